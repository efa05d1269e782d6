// Stand-in for Minecraft's Camera: the stand-in world has no fluids, so the camera is always in air.
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;

public class Camera {
	public FogType getFluidInCamera() {
		return FogType.NONE;
	}
}
