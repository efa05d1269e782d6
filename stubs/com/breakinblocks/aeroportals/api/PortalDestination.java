// Stand-in for AeroPortals' PortalDestination: where a ship is sent, whether it keeps its velocity, and who sent it.
package com.breakinblocks.aeroportals.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public record PortalDestination(ServerLevel level, Vec3 position, boolean keepVelocity, String cause) {
	public static PortalDestination of(ServerLevel level, Vec3 position, boolean keepVelocity, String cause) {
		return new PortalDestination(level, position, keepVelocity, cause);
	}
}
