// Stand-in for Minecraft's PlayerList: the players in every level of the server.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Gathers the players anew from every level on each call, whereas Minecraft's PlayerList keeps its
 * own list.
 */
public class PlayerList {
	private final MinecraftServer server;

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return server.getAllLevels().stream().flatMap(level -> level.players().stream()).toList();
	}

	public ServerPlayer getPlayer(UUID id) {
		return getPlayers().stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
	}
}
