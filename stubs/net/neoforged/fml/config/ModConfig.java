// Stand-in for FML's ModConfig: only the kinds of config file.
package net.neoforged.fml.config;

public final class ModConfig {
	public enum Type {
		CLIENT, SERVER
	}
}
