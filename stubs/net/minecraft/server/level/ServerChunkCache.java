// Stand-in for Minecraft's ServerChunkCache: the stand-in world has no chunks to load, so a ticket changes nothing.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
	public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
	}
}
