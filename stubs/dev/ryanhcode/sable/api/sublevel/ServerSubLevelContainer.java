// Stand-in for Sable's ServerSubLevelContainer: the ships of one server level, by id.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ServerSubLevelContainer extends SubLevelContainer {
	private final Map<UUID, ServerSubLevel> ships = new LinkedHashMap<>();

	public Collection<ServerSubLevel> getAllSubLevels() {
		return ships.values();
	}

	public ServerSubLevel getSubLevel(UUID id) {
		return ships.get(id);
	}

	public void add(ServerSubLevel ship) {
		ships.put(ship.getUniqueId(), ship);
	}

	public void remove(ServerSubLevel ship) {
		ships.remove(ship.getUniqueId());
	}
}
