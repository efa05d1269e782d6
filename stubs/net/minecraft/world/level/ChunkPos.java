// Stand-in for Minecraft's ChunkPos: the 16x16 column that holds a block.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
	public ChunkPos(BlockPos pos) {
		this(pos.x() >> 4, pos.z() >> 4);
	}
}
