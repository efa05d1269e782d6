// Stand-in for Minecraft's Registries: only the dimension registry's key.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registries {
	public static final ResourceKey<Void> DIMENSION =
		new ResourceKey<>(ResourceLocation.parse("root"), ResourceLocation.parse("dimension"));
}
