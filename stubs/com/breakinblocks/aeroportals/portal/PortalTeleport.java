// Stand-in for AeroPortals' ship teleport: moves a ship with every ship linked to it, and the entities inside them and the players aboard.
package com.breakinblocks.aeroportals.portal;

import com.breakinblocks.aeroportals.api.PortalDestination;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class PortalTeleport {
	/** The ship and every ship linked to it, directly or through others. */
	public static List<ServerSubLevel> transferGroup(ServerLevel level, ServerSubLevel ship) {
		List<ServerSubLevel> group = new ArrayList<>(List.of(ship));
		for (int i = 0; i < group.size(); i++) {
			for (ServerSubLevel linked : group.get(i).links) {
				if (!group.contains(linked)) group.add(linked);
			}
		}
		return group;
	}

	/** Moves the group so that the ship lands at the destination and the others keep their offsets. */
	public static boolean dispatchResult(ServerLevel source, ServerSubLevel ship, PortalDestination destination) {
		List<ServerSubLevel> group = transferGroup(source, ship);
		if (group.stream().anyMatch(s -> s.isRemoved() || s.getLevel() != source)) return false;
		ServerLevel target = destination.level();
		Vector3d origin = ship.logicalPose().position();
		Vec3 shift = destination.position().subtract(new Vec3(origin.x, origin.y, origin.z));
		PhysicsPipeline from = SubLevelPhysicsSystem.require(source).getPipeline();
		for (ServerSubLevel member : group) {
			Vector3d velocity = from.getLinearVelocity(member, new Vector3d());
			from.resetVelocity(member);
			if (destination.keepVelocity()) {
				SubLevelPhysicsSystem.require(target).getPipeline().addLinearAndAngularVelocity(member, velocity, new Vector3d());
			}
			SubLevelContainer.getContainer(source).remove(member);
			member.setLevel(target);
			member.logicalPose().position().add(shift.x, shift.y, shift.z);
			member.updateBoundingBox();
			SubLevelContainer.getContainer(target).add(member);
			member.inside.forEach(entity -> carry(entity, target, shift));
			for (Entity entity : List.copyOf(member.aboard)) {
				if (entity instanceof Player) carry(entity, target, shift);
				else member.leave(entity);
			}
		}
		return true;
	}

	private static void carry(Entity entity, ServerLevel target, Vec3 shift) {
		Entity root = entity.getRootVehicle();
		if (root.level() != target) {
			root.changeDimension(new DimensionTransition(target, root.position().add(shift), root.getDeltaMovement(),
				root.getYRot(), root.getXRot(), moved -> {}));
		}
	}
}
