// Stand-in for FML's ModList: the ids of the mods the host loaded.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
	private static ModList instance = new ModList(List.of());
	private final Set<String> ids;

	private ModList(List<String> ids) {
		this.ids = new LinkedHashSet<>(ids);
	}

	public static ModList of(List<String> ids) {
		instance = new ModList(ids);
		return instance;
	}

	public static ModList get() {
		return instance;
	}

	public boolean isLoaded(String id) {
		return ids.contains(id);
	}

	public Set<String> ids() {
		return ids;
	}
}
