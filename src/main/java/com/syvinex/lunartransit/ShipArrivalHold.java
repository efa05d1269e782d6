/*
 * Pins newly arrived ships at their arrival pose for HOLD_TICKS server ticks, which is 100 ticks
 * or 5 seconds at 20 ticks per second. arrive snapshots each ship's pose and pins it at once.
 * Lowest-priority listeners then re-pin it before and after every physics step of its level and
 * after every server tick. A hold is dropped once the ship is removed, its entry now belongs to a
 * different ship object, or the tick count reaches until. The map is emptied when the server
 * stops.
 */
package com.syvinex.lunartransit;

import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Holds freshly arrived ships in place for a short time, resetting their
 * pose and velocity before and after every physics pass and after each tick.
 */
final class ShipArrivalHold {
	private static final int HOLD_TICKS = 100;
	/**
	 * Keyed by ship UUID, so a ship that arrives again replaces its earlier hold and restarts the
	 * timer.
	 */
	private final Map<UUID, Hold> held = new HashMap<>();

	ShipArrivalHold() {
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::beforePhysics);
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::afterPhysics);
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, this::afterTick);
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> held.clear());
	}

	void arrive(List<ServerSubLevel> ships, long now) {
		for (var ship : ships) {
			var pose = ship.logicalPose();
			// Copies the pose vectors because the live pose is overwritten by physics; for
			// example, an arrival at tick 500 gives until = 600, and the hold is active through
			// tick 599.
			var hold = new Hold(ship, new Vector3d(pose.position()), new Quaterniond(pose.orientation()), now + HOLD_TICKS);
			held.put(ship.getUniqueId(), hold);
			pin(hold, SubLevelPhysicsSystem.require(ship.getLevel()));
		}
	}

	boolean active(ServerSubLevel ship) {
		var hold = held.get(ship.getUniqueId());
		// The identity check means a different ship object with the same UUID is not treated as
		// held.
		return hold != null && hold.ship == ship && !ship.isRemoved()
				&& ship.getLevel().getServer().getTickCount() < hold.until;
	}

	private void beforePhysics(ForgeSablePrePhysicsTickEvent event) {
		hold(event.getPhysicsSystem());
	}

	private void afterPhysics(ForgeSablePostPhysicsTickEvent event) {
		hold(event.getPhysicsSystem());
	}

	private void hold(SubLevelPhysicsSystem system) {
		long now = system.getLevel().getServer().getTickCount();
		var iterator = held.values().iterator();
		while (iterator.hasNext()) {
			var hold = iterator.next();
			if (hold.ship.isRemoved()) {
				iterator.remove();
				continue;
			}
			// Physics events fire per level, so holds in other levels wait for their own system's
			// event; their expiry is handled there or in afterTick.
			if (hold.ship.getLevel() != system.getLevel()) continue;
			if (now >= hold.until) {
				iterator.remove();
				continue;
			}
			pin(hold, system);
		}
	}

	private void afterTick(ServerTickEvent.Post event) {
		// Iterates over a copy because expired holds are removed from the map inside the loop.
		for (var hold : List.copyOf(held.values())) {
			if (active(hold.ship)) pin(hold, SubLevelPhysicsSystem.require(hold.ship.getLevel()));
			else held.remove(hold.ship.getUniqueId());
		}
	}

	private static void pin(Hold hold, SubLevelPhysicsSystem system) {
		var ship = hold.ship;
		var pipeline = system.getPipeline();
		// Clears momentum and moves the physics body first, then writes the same pose into the
		// game-side pose, last pose, velocities and bounding box, so the two sides agree.
		pipeline.resetVelocity(ship);
		pipeline.teleport(ship, hold.position, hold.orientation);
		ship.logicalPose().position().set(hold.position);
		ship.logicalPose().orientation().set(hold.orientation);
		ship.updateLastPose();
		ship.latestLinearVelocity.zero();
		ship.latestAngularVelocity.zero();
		ship.updateBoundingBox();
	}

	private record Hold(ServerSubLevel ship, Vector3d position, Quaterniond orientation, long until) {}
}
