/*
 * Caps the upward speed of free-moving living entities and vehicles once their next position
 * reaches the slowdown height. It runs at lowest priority both before and after each entity tick,
 * so the cap applies after other listeners have changed velocity. Passengers, spectators,
 * ship-borne entities and entities in levels without a route are left alone.
 */
package com.syvinex.lunartransit;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

final class AscentLimiter {

	private final LunarTransit transit;
	private final ShipAccess ships;

	AscentLimiter(LunarTransit transit, ShipAccess ships) {
		this.transit = transit;
		this.ships = ships;
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (EntityTickEvent.Post e) -> this.limit(e.getEntity()));
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (EntityTickEvent.Pre e) -> this.limit(e.getEntity()));
	}

	private void limit(Entity entity) {
		if (
			!TransitConfig.ENABLED.get()
				|| !TransitConfig.LIMIT_ASCENT.get()
				|| !TransitConfig.ENTITIES.get()
				|| !(entity.level() instanceof ServerLevel level)
				|| entity.isPassenger()
				|| entity.isRemoved()
				|| !(entity instanceof LivingEntity || entity instanceof VehicleEntity || entity.isVehicle())
				|| entity instanceof Player p && p.isSpectator()
				|| this.ships.usesShipPhysics(entity)
				|| this.transit.route(level) == null
		) {
			return;
		}
		Vec3 v = entity.getDeltaMovement();
		// ASCENT_SPEED is per second and a tick is a twentieth of one: 40 blocks per second gives
		// 2.0 per tick.
		double cap = TransitConfig.ASCENT_SPEED.get() / 20.0;
		// Testing the next position starts the cap one tick before SLOWDOWN_START is crossed;
		// falling or slower motion is never changed.
		if (v.y > cap && entity.getY() + v.y >= TransitConfig.SLOWDOWN_START.get()) {
			entity.setDeltaMovement(v.x, cap, v.z);
			// hurtMarked makes the server send the changed velocity to the client.
			entity.hurtMarked = true;
			entity.hasImpulse = true;
		}
	}
}
