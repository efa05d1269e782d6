// Stand-in for Sable's physics system: one a level. A step moves each ship by its velocity and carries the entities inside and aboard it;
// there are no forces, gravity or collisions.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;

public class SubLevelPhysicsSystem {
	private static final Map<ServerLevel, SubLevelPhysicsSystem> SYSTEMS = new HashMap<>();
	private final ServerLevel level;
	private final PhysicsPipeline pipeline = new PhysicsPipeline();

	private SubLevelPhysicsSystem(ServerLevel level) {
		this.level = level;
	}

	public static SubLevelPhysicsSystem require(ServerLevel level) {
		return SYSTEMS.computeIfAbsent(level, SubLevelPhysicsSystem::new);
	}

	public ServerLevel getLevel() {
		return level;
	}

	public PhysicsPipeline getPipeline() {
		return pipeline;
	}

	public RigidBodyHandle getPhysicsHandle(ServerSubLevel ship) {
		return new RigidBodyHandle(ship, level);
	}

	/** One physics step of timeStep seconds; velocities are in blocks per second. */
	public void step(double timeStep) {
		NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(this, timeStep));
		for (ServerSubLevel ship : List.copyOf(SubLevelContainer.getContainer(level).getAllSubLevels())) {
			Vector3d velocity = pipeline.getLinearVelocity(ship, new Vector3d());
			Vec3 shift = new Vec3(velocity.x * timeStep, velocity.y * timeStep, velocity.z * timeStep);
			ship.updateLastPose();
			ship.logicalPose().position().add(shift.x, shift.y, shift.z);
			ship.updateBoundingBox();
			ship.latestLinearVelocity.set(velocity);
			Set<Entity> carried = new LinkedHashSet<>();
			ship.inside.forEach(e -> carried.add(e.getRootVehicle()));
			ship.aboard.forEach(e -> carried.add(e.getRootVehicle()));
			carried.forEach(e -> e.move(shift));
		}
		NeoForge.EVENT_BUS.post(new ForgeSablePostPhysicsTickEvent(this, timeStep));
	}
}
