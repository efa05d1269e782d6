// Stand-in for Minecraft's ServerChunkCache: keeps the tickets it is given; there are no chunks to load.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
	public final List<ChunkPos> tickets = new ArrayList<>();

	public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
		tickets.add(pos);
	}
}
