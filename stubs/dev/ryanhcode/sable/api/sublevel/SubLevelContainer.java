// Stand-in for Sable's SubLevelContainer: one container of ships a level.
package dev.ryanhcode.sable.api.sublevel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public class SubLevelContainer {
	private static final Map<ServerLevel, ServerSubLevelContainer> CONTAINERS = new HashMap<>();

	public static ServerSubLevelContainer getContainer(ServerLevel level) {
		return CONTAINERS.computeIfAbsent(level, ignored -> new ServerSubLevelContainer());
	}
}
