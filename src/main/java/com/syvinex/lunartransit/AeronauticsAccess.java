/*
 * Connects transit to Sable ships. Each tick it snapshots every ship in the routed levels and
 * moves any whose origin has reached the trigger height. For a single entity it decides whether a
 * ship owns it, and it also works out the altitude that feeds the HUD. Whole-ship moves need the
 * aeroportals flag; without it transfer is null, ship travel logs a one-time warning, and entities
 * tied to ships are still claimed so they are never sent alone.
 */
package com.syvinex.lunartransit;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

final class AeronauticsAccess implements ShipAccess {

	private final LunarTransit transit;
	private final AeroTransfer transfer;
	/**
	 * Set after the first warning, so the message is logged once per instance.
	 */
	private boolean warned;

	AeronauticsAccess(LunarTransit transit, boolean aeroportals) {
		this.transit = transit;
		// transfer stays null without aeroportals, and each method that could move a ship checks
		// it first.
		this.transfer = aeroportals ? new AeroTransfer(transit) : null;
		if (aeroportals) {
			new ShipAscentLimiter(transit);
		}
	}

	@Override
	public void tick(List<ServerLevel> levels, long now) {
		if (this.transfer == null) {
			this.warn();
			return;
		}
		// All ships are snapshotted before any of them moves; the removed, held and cooldown
		// checks below skip any that a move in this pass has already handled.
		ArrayList<ServerSubLevel> present = new ArrayList<>();
		for (ServerLevel level : levels) {
			ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
			if (container != null) {
				present.addAll(List.copyOf(container.getAllSubLevels()));
			}
		}
		for (ServerSubLevel sub : present) {
			if (
				!sub.isRemoved()
					&& !this.transfer.held(sub)
					&& !this.transit.onCooldown(sub.getUniqueId(), now)
			) {
				LunarTransit.Route route = this.transit.route(sub.getLevel());
				// A ship triggers on the y of its origin, not on any rider or block height.
				if (route != null && sub.logicalPose().position().y() >= route.triggerY()) {
					this.transfer.move(sub, route, now);
				}
			}
		}
	}

	@Override
	public boolean handleEntity(Entity entity, LunarTransit.Route route, long now) {
		SubLevel sub = Sable.HELPER.getContaining(entity);
		if (sub != null) {
			return true;
		} else {
			sub = Sable.HELPER.getTrackingOrVehicleSubLevel(entity);
			if (sub == null) {
				// With no current tracking ship, the last tracked ship still counts if its box,
				// widened by one block, touches the entity.
				SubLevel last = Sable.HELPER.getLastTrackingSubLevel(entity);
				if (last != null && !last.isRemoved() && last.boundingBox().toMojang().inflate(1.0).intersects(entity.getBoundingBox())) {
					sub = last;
				}
			}
			if (sub instanceof ServerSubLevel ship && !ship.isRemoved()) {
				// The origin y is chosen so the entity lands at the arrival height: ship at 300,
				// entity at 310 and arrival 80 give 300 + 80 - 310 = 70.
				if (entity.getY() >= route.triggerY() && TransitConfig.SHIPS.get() && !this.transit.onCooldown(ship.getUniqueId(), now)) {
					if (this.transfer != null) {
						this.transfer
							.move(
								ship,
								route,
								now,
								ship.logicalPose().position().y() + route.arrivalY() - entity.getY()
							);
					} else {
						this.warn();
					}
				}
				// Claimed even when nothing moves (below trigger, ships off, or on cooldown), so
				// the entity waits for its ship.
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public Entity allowTransfer(Entity entity, Supplier<Entity> action) {
		return this.transfer == null ? action.get() : this.transfer.allowTransfer(entity, action);
	}

	@Override
	public double ascentAltitude(Entity entity) {
		return worldAltitude(entity, this.transfer != null);
	}

	/**
	 * Returns NaN when the entity cannot travel (entities off, ship removed, or ship travel
	 * unavailable), and AscentPayload.valid then hides the HUD. An entity inside a ship reports
	 * the ship origin; a rider reports the higher of its own y and the origin.
	 */
	private static double worldAltitude(Entity entity, boolean canMoveShips) {
		SubLevel containing = Sable.HELPER.getContaining(entity);
		SubLevel sub = containing != null ? containing : Sable.HELPER.getTrackingOrVehicleSubLevel(entity);
		if (sub == null) {
			SubLevel last = Sable.HELPER.getLastTrackingSubLevel(entity);
			if (last != null && !last.isRemoved() && last.boundingBox().toMojang().inflate(1.0).intersects(entity.getBoundingBox())) {
				sub = last;
			}
		}
		if (sub == null) return TransitConfig.ENTITIES.get() ? entity.getY() : Double.NaN;
		if (sub.isRemoved() || !canMoveShips || !TransitConfig.SHIPS.get()) return Double.NaN;
		return containing != null
				? sub.logicalPose().position().y()
				: Math.max(entity.getY(), sub.logicalPose().position().y());
	}

	@Override
	public boolean usesShipPhysics(Entity entity) {
		return Sable.HELPER.getContaining(entity) != null || Sable.HELPER.getTrackingOrVehicleSubLevel(entity) != null;
	}

	private void warn() {
		if (!this.warned) {
			this.warned = true;
			LunarTransit.LOGGER
				.warn("Install AeroPortals 1.3.3 to enable whole-ship Lunar Transit. Ship passengers will stay with their ship.");
		}
	}
}
