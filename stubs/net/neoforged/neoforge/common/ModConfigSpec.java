// Stand-in for NeoForge's ModConfigSpec: typed values in TOML sections. Loading writes missing keys with their defaults and comments;
// a value of the wrong type or out of range falls back to its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Collects typed values under section paths and fills them from a single TOML file when it loads.
 */
public class ModConfigSpec {
	private final List<ConfigValue<?>> values;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = List.copyOf(values);
	}

	public void load(Path file) {
		file.getParent().toFile().mkdirs();
		try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
			if (file.toFile().exists()) config.load();
			boolean added = false;
			for (ConfigValue<?> value : values) {
				if (!config.contains(value.path)) {
					config.set(value.path, value.def);
					config.setComment(value.path, value.comment);
					added = true;
				}
				value.read(config.get(value.path));
			}
			// Saves only when a key was added, so a wrong or out-of-range value stays in the file,
			// whereas NeoForge corrects the value and saves it.
			if (added) config.save();
		}
	}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private final List<String> section = new ArrayList<>();
		private String comment;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder push(String name) {
			section.add(name);
			return this;
		}

		public Builder pop() {
			section.removeLast();
			return this;
		}

		private <V extends ConfigValue<?>> V add(V value) {
			values.add(value);
			comment = null;
			return value;
		}

		private List<String> path(String key) {
			List<String> path = new ArrayList<>(section);
			path.add(key);
			return path;
		}

		public BooleanValue define(String key, boolean def) {
			return add(new BooleanValue(path(key), comment, def));
		}

		public IntValue defineInRange(String key, int def, int min, int max) {
			return add(new IntValue(path(key), comment, def, min, max));
		}

		public DoubleValue defineInRange(String key, double def, double min, double max) {
			return add(new DoubleValue(path(key), comment, def, min, max));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}

	public static class ConfigValue<T> {
		private final List<String> path;
		private final String comment;
		private final T def;
		private final Function<Object, T> check;
		private T value;

		ConfigValue(List<String> path, String comment, T def, Function<Object, T> check) {
			this.path = path;
			this.comment = comment;
			this.def = def;
			this.check = check;
			this.value = def;
		}

		void read(Object raw) {
			T checked = check.apply(raw);
			value = checked == null ? def : checked;
		}

		/**
		 * Returns the default before any load, whereas NeoForge's get throws until the config is
		 * loaded.
		 */
		public T get() {
			return value;
		}

		/**
		 * Changes only the held value, whereas NeoForge's set also writes it into the loaded
		 * config.
		 */
		public void set(T value) {
			this.value = value;
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(List<String> path, String comment, boolean def) {
			super(path, comment, def, raw -> raw instanceof Boolean b ? b : null);
		}
	}

	public static class IntValue extends ConfigValue<Integer> {
		IntValue(List<String> path, String comment, int def, int min, int max) {
			super(path, comment, def, raw -> raw instanceof Integer || raw instanceof Long
				? (((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null) : null);
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(List<String> path, String comment, double def, double min, double max) {
			super(path, comment, def, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max
				? n.doubleValue() : null);
		}
	}
}
