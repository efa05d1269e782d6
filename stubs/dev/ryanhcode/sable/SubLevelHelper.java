// Stand-in for Sable's helper: which ship an entity is inside, stands on, or last stood on. Ships keep these entities themselves.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class SubLevelHelper {
	private final Map<Entity, SubLevel> lastTracking = new WeakHashMap<>();

	private static SubLevel find(Entity entity, Function<ServerSubLevel, Set<Entity>> members) {
		if (!(entity.level() instanceof ServerLevel level)) return null;
		Entity root = entity.getRootVehicle();
		for (ServerSubLevel ship : SubLevelContainer.getContainer(level).getAllSubLevels()) {
			Set<Entity> held = members.apply(ship);
			if (held.contains(entity) || held.contains(root)) return ship;
		}
		return null;
	}

	public SubLevel getContaining(Entity entity) {
		return find(entity, ship -> ship.inside);
	}

	public SubLevel getTrackingOrVehicleSubLevel(Entity entity) {
		return find(entity, ship -> ship.aboard);
	}

	public SubLevel getLastTrackingSubLevel(Entity entity) {
		return lastTracking.get(entity);
	}

	/** Called when an entity steps off a ship. */
	public void left(Entity entity, SubLevel ship) {
		lastTracking.put(entity, ship);
	}
}
