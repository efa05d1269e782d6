// Stand-in for Minecraft's server: its levels and the tick loop. With Sable loaded, each level takes a physics step first.
package net.minecraft.server;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private int tickCount;

	public void addLevel(ServerLevel level) {
		levels.put(level.dimension(), level);
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public List<ServerLevel> getAllLevels() {
		return new ArrayList<>(levels.values());
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public int getTickCount() {
		return tickCount;
	}

	/**
	 * Runs one tick only when called; NeoForge's ServerTickEvent.Pre is not posted, only Post.
	 */
	public void tickServer() {
		tickCount++;
		for (ServerLevel level : getAllLevels()) {
			if (ModList.get().isLoaded("sable")) SubLevelPhysicsSystem.require(level).step(0.05);
			level.tick();
		}
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
	}

	/**
	 * Saves and stops nothing; only ServerStoppedEvent is posted.
	 */
	public void stopServer() {
		NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
	}
}
