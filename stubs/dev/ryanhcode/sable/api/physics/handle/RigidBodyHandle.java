// Stand-in for Sable's RigidBodyHandle: valid while the ship is in the handle's level.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.server.level.ServerLevel;

public record RigidBodyHandle(ServerSubLevel ship, ServerLevel level) {
	public boolean isValid() {
		return !ship.isRemoved() && ship.getLevel() == level;
	}
}
