// Stand-in for Minecraft's ServerPlayer: a player on the server with its connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public final ServerGamePacketListenerImpl connection;

	/** hasMod: whether the player's client has this mod, and so its channels. */
	public ServerPlayer(ServerLevel level, boolean hasMod) {
		super(level);
		this.connection = new ServerGamePacketListenerImpl(hasMod);
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) level();
	}
}
