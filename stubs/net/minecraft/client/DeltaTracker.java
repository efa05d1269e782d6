// Stand-in for Minecraft's DeltaTracker: how far the frame lies between two ticks.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
	float getGameTimeDeltaPartialTick(boolean runsNormally);
}
