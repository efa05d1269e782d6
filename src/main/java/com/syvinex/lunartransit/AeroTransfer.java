/*
 * Moves a ship and everything connected to it to another dimension, keeping x and z and replacing
 * only the height, then carries loose riders along and reports the move. move refuses the whole
 * group if any member is removed, held after an earlier arrival, or on cooldown, or if any member
 * would land outside the destination world border. It then puts every nearby entity and each ship
 * on cooldown, records non-player riders by root vehicle, and collects the players aboard. Only
 * after the ship teleport succeeds are the arrived ships held, the riders moved by the same offset
 * and the completion effects fired.
 */
package com.syvinex.lunartransit;

import com.breakinblocks.aeroportals.api.PortalDestination;
import com.breakinblocks.aeroportals.portal.PortalTeleport;
import com.breakinblocks.aeroportals.portal.TransferTravelScope;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.entity.EntitySubLevelUtil;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

final class AeroTransfer {

	private final LunarTransit transit;
	private final ShipArrivalHold arrivalHold = new ShipArrivalHold();

	AeroTransfer(LunarTransit transit) {
		this.transit = transit;
	}

	/**
	 * Runs the action inside the portal library's transfer scope; LunarTransit.transferEntity goes
	 * through here for riders moved with a ship.
	 */
	public Entity allowTransfer(Entity entity, Supplier<Entity> action) {
		return TransferTravelScope.allow(entity, action);
	}

	public boolean held(ServerSubLevel ship) {
		return this.arrivalHold.active(ship);
	}

	/**
	 * Uses the route's fixed arrival height as the new y of the ship origin.
	 */
	public void move(ServerSubLevel sub, LunarTransit.Route route, long now) {
		this.move(sub, route, now, route.arrivalY());
	}

	/**
	 * arrivalOriginY is the destination y for the origin of sub; AeronauticsAccess passes a
	 * shifted value so that a triggering entity, not the ship origin, lands at the arrival height.
	 */
	public void move(ServerSubLevel sub, LunarTransit.Route route, long now, double arrivalOriginY) {
		ServerLevel source = sub.getLevel();
		Vector3d p = sub.logicalPose().position();
		Vec3 original = new Vec3(p.x(), p.y(), p.z());
		Vec3 target = new Vec3(p.x(), arrivalOriginY, p.z());
		List<ServerSubLevel> group = PortalTeleport.transferGroup(source, sub);
		// The whole connected group moves together or not at all.
		if (
			group.stream()
				.anyMatch(
					s -> s.isRemoved()
						|| this.held(s)
						|| this.transit.onCooldown(s.getUniqueId(), now)
				)
		) {
			return;
		}
		// Each member keeps its own x and z and takes arrivalOriginY, so one member outside the
		// destination border cancels the move before anything is marked.
		for (ServerSubLevel member : group) {
			Vector3d memberPos = member.logicalPose().position();
			if (
				!route.destination()
					.getWorldBorder()
					.isWithinBounds(BlockPos.containing(memberPos.x(), arrivalOriginY, memberPos.z()))
			) {
				return;
			}
		}
		Map<UUID, ExtraRider> extra = new LinkedHashMap<>();
		Set<UUID> players = new LinkedHashSet<>();
		Set<UUID> shipIds = new HashSet<>();
		group.forEach(s -> shipIds.add(s.getUniqueId()));
		// Capture entities at their departure-side positions before teleporting the ship
		for (ServerSubLevel member : group) {
			// The bounding box is refreshed so the scan matches the ship's current pose, then
			// widened by one block to catch entities standing on or just beside it.
			member.updateBoundingBox();
			for (Entity entity : source.getEntities(null, member.boundingBox().toMojang().inflate(1.0))) {
				// Every entity near the ship goes on cooldown, carried or not, so the per-entity
				// loop in LunarTransit does not also send it on its own this tick.
				this.transit.mark(entity.getUUID(), now);
				if (entity instanceof Player) {
					players.add(entity.getUUID());
				}
				// Non-player entities that Sable would kick are keyed by their root vehicle's
				// UUID, so a vehicle with several passengers is recorded once, with its departure
				// position.
				if (!(entity instanceof Player) && EntitySubLevelUtil.shouldKick(entity)) {
					Entity root = entity.getRootVehicle();
					extra.putIfAbsent(root.getUUID(), new ExtraRider(root.getUUID(), root.position()));
				}
			}
			this.transit.mark(member.getUniqueId(), now);
		}
		// Players attached to a ship by containment or tracking are added even when the box scan
		// missed them, so they still get the completion effects.
		for (ServerPlayer player : source.players()) {
			SubLevel containing = Sable.HELPER.getContaining(player);
			SubLevel tracking = Sable.HELPER.getTrackingOrVehicleSubLevel(player);
			if (containing != null && shipIds.contains(containing.getUniqueId())
				|| tracking != null && shipIds.contains(tracking.getUniqueId())) {
				players.add(player.getUUID());
			}
		}
		boolean moved = PortalTeleport.dispatchResult(
			source, sub, PortalDestination.of(route.destination(), target, false, "lunar_transit")
		);
		// On failure nothing is held and no rider moves, but the ships and nearby entities stay
		// marked on cooldown.
		if (!moved) {
			return;
		}
		ServerSubLevelContainer destinationShips = SubLevelContainer.getContainer(route.destination());
		var arrived = new ArrayList<ServerSubLevel>();
		// Members are looked up by UUID in the destination container; any not found there are left
		// out of the hold.
		for (ServerSubLevel member : group) {
			if (destinationShips.getSubLevel(member.getUniqueId()) instanceof ServerSubLevel ship) {
				arrived.add(ship);
			}
		}
		this.arrivalHold.arrive(arrived, now);
		// Riders shift by the ship origin's offset: origin y 300 moving to 80 gives (0, -220, 0),
		// so a rider at y 302 lands at 82.
		Vec3 translation = target.subtract(original);
		for (ExtraRider rider : extra.values()) {
			Entity entity = source.getEntity(rider.id);
			if (entity != null && !entity.isRemoved()) {
				// aboard=true sends the change through allowTransfer and skips the rider's own
				// effects, because one completed effect is sent below for the whole ship.
				this.transit.transferEntity(entity, route.destination(), rider.position.add(translation), now, true);
			}
		}
		this.transit.effects.completed(source, route.destination(), original, target, players, true);
		LunarTransit.LOGGER
			.info(
				"Lunar Transit moved ship {} from {} to {} at ({}, {}, {}).",
				sub.getUniqueId(),
				source.dimension().location(),
				route.destination().dimension().location(),
				target.x,
				target.y,
				target.z
			);
	}

	/**
	 * Root vehicle UUID and its position, captured before the ship leaves.
	 */
	private record ExtraRider(UUID id, Vec3 position) {
	}
}
