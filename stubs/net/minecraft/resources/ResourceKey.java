// Stand-in for Minecraft's ResourceKey: an id within a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
	public static <T> ResourceKey<T> create(ResourceKey<?> registryKey, ResourceLocation location) {
		return new ResourceKey<>(registryKey.location(), location);
	}
}
