/*
 * Abstracts the ship hooks that the transit code calls on each tick, for each entity and around
 * each transfer, with defaults so an implementation can skip ship handling. NONE does nothing on
 * tick, claims no entity and runs any transfer it is given directly.
 */
package com.syvinex.lunartransit;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

interface ShipAccess {
	void tick(List<ServerLevel> levels, long tickCount);

	boolean handleEntity(Entity entity, LunarTransit.Route route, long tickCount);

	Entity allowTransfer(Entity root, Supplier<Entity> transfer);

	/** NaN when entity transfer is disabled. */
	default double ascentAltitude(Entity entity) {
		return TransitConfig.ENTITIES.get() ? entity.getY() : Double.NaN;
	}

	default boolean usesShipPhysics(Entity entity) {
		return false;
	}

	/**
	 * Used when no ship support is wired in; it never intercepts an entity.
	 */
	ShipAccess NONE = new ShipAccess() {
		@Override
		public void tick(List<ServerLevel> levels, long tickCount) {
		}

		@Override
		public boolean handleEntity(Entity entity, LunarTransit.Route route, long tickCount) {
			return false;
		}

		@Override
		public Entity allowTransfer(Entity root, Supplier<Entity> transfer) {
			return transfer.get();
		}
	};
}
