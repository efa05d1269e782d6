// Stand-in for Sable's EntitySubLevelUtil.
package dev.ryanhcode.sable.api.entity;

import dev.ryanhcode.sable.Sable;

import net.minecraft.world.entity.Entity;

public final class EntitySubLevelUtil {
	/** An entity aboard a ship but not inside it is left behind when the ship leaves. */
	public static boolean shouldKick(Entity entity) {
		return Sable.HELPER.getContaining(entity) == null && Sable.HELPER.getTrackingOrVehicleSubLevel(entity) != null;
	}
}
