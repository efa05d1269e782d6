// Stand-in for FML's ModContainer: a mod's config folder. A registered config is loaded at once from its TOML file there.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final Path configDir;

	public ModContainer(Path configDir) {
		this.configDir = configDir;
	}

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
		spec.load(configDir.resolve(fileName));
	}
}
