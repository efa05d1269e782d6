// Stand-in for AeroPortals' TransferTravelScope: runs an entity's transfer as part of a ship move. The stand-in has no
// portal rules to lift, so it only runs it.
package com.breakinblocks.aeroportals.portal;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

public final class TransferTravelScope {
	public static Entity allow(Entity entity, Supplier<Entity> transfer) {
		return transfer.get();
	}
}
