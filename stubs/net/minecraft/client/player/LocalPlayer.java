// Stand-in for Minecraft's LocalPlayer: the client's view of its server player. What it rides, and a velocity set on that, are the server's.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
	private final ServerPlayer source;

	public LocalPlayer(ServerPlayer source) {
		super(null);
		this.source = source;
	}

	@Override
	public boolean isSpectator() {
		return source.isSpectator();
	}

	@Override
	public Entity getRootVehicle() {
		return source.getRootVehicle();
	}
}
