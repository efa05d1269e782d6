/*
 * Caps the upward speed of fast ships near departure altitude, on every pre- and post-physics step
 * of a level that has a route. A ship is limited only when it climbs faster than ASCENT_SPEED and
 * its predicted next Y reaches SLOWDOWN_START. The correction is then applied to every member of
 * that ship's transfer group, at most once per sub-level in each pass.
 */
package com.syvinex.lunartransit;

import com.breakinblocks.aeroportals.portal.PortalTeleport;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePostPhysicsTickEvent;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;

/**
 * Limits only the upward component of an unusually fast ascent.
 * Horizontal movement and slower vehicles are left untouched.
 */
final class ShipAscentLimiter {
	private final LunarTransit transit;

	ShipAscentLimiter(LunarTransit transit) {
		this.transit = transit;
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST,
				(ForgeSablePrePhysicsTickEvent event) -> limit(event.getPhysicsSystem(), event.getTimeStep()));
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST,
				(ForgeSablePostPhysicsTickEvent event) -> limit(event.getPhysicsSystem(), event.getTimeStep()));
	}

	private void limit(SubLevelPhysicsSystem system, double timeStep) {
		// Does nothing unless the transit, the limiter and ship travel are all enabled and this
		// level has a route.
		if (!TransitConfig.ENABLED.get() || !TransitConfig.LIMIT_ASCENT.get()
				|| !TransitConfig.SHIPS.get() || transit.route(system.getLevel()) == null) return;
		ServerSubLevelContainer container = SubLevelContainer.getContainer(system.getLevel());
		if (container == null) return;

		PhysicsPipeline pipeline = system.getPipeline();
		// Records corrected sub-levels so a group member reached again on its own later in the
		// loop is not checked twice.
		var processed = new HashSet<UUID>();
		double start = TransitConfig.SLOWDOWN_START.get();
		double max = TransitConfig.ASCENT_SPEED.get();
		// Iterate over a snapshot of the current sub-levels.
		for (ServerSubLevel sublevel : List.copyOf(container.getAllSubLevels())) {
			if (sublevel.isRemoved() || processed.contains(sublevel.getUniqueId())) continue;
			RigidBodyHandle handle = system.getPhysicsHandle(sublevel);
			if (handle == null || !handle.isValid()) continue;
			Vector3d speed = pipeline.getLinearVelocity(sublevel, new Vector3d());
			// Prediction catches ships that would jump the band in one step: at Y 840 with 150
			// blocks per second, a 0.05 step predicts 847.5 and is skipped, while a 0.1 step
			// predicts 855 and is limited.
			double predictedY = sublevel.logicalPose().position().y() + speed.y * timeStep;
			// Only the lead sub-level is tested against altitude; group members are capped
			// whatever their own height, but only if they too exceed max.
			if (speed.y <= max || predictedY < start) continue;
			// Apply the correction to the whole transfer group.
			for (ServerSubLevel member : PortalTeleport.transferGroup(system.getLevel(), sublevel)) {
				if (member.isRemoved() || !processed.add(member.getUniqueId())) continue;
				handle = system.getPhysicsHandle(member);
				if (handle == null || !handle.isValid()) continue;
				speed = pipeline.getLinearVelocity(member, new Vector3d());
				if (!Double.isFinite(speed.y) || speed.y <= max) continue;
				// Remove only the excess vertical velocity.
				pipeline.addLinearAndAngularVelocity(member, new Vector3d(0, max - speed.y, 0), new Vector3d());
				// Mirrors the cap on the game-side velocity so it matches the physics body.
				member.latestLinearVelocity.y = max;
			}
		}
	}
}
