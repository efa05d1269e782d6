// Stand-in for Minecraft's ClientLevel: the dimension the local player is in, and the time of day from the server's clock.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final ServerPlayer source;

	public ClientLevel(ServerPlayer source) {
		super(source.level().dimension());
		this.source = source;
	}

	@Override
	public ResourceKey<Level> dimension() {
		return source.level().dimension();
	}

	public float getTimeOfDay(float partialTick) {
		return (source.serverLevel().getServer().getTickCount() + partialTick) % 24000 / 24000f;
	}
}
