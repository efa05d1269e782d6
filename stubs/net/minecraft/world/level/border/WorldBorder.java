// Stand-in for Minecraft's WorldBorder: a square centred on 0,0.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
	private double size = 59_999_968;

	public void setSize(double size) {
		this.size = size;
	}

	public boolean isWithinBounds(BlockPos pos) {
		double half = size / 2;
		return pos.x() >= -half && pos.x() + 1 <= half && pos.z() >= -half && pos.z() + 1 <= half;
	}
}
