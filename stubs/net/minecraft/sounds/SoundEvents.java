// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Makes only three sounds directly, without registering them as Minecraft does.
 */
public final class SoundEvents {
	public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent(ResourceLocation.parse("block.amethyst_block.chime"));
	public static final SoundEvent ENDERMAN_TELEPORT = new SoundEvent(ResourceLocation.parse("entity.enderman.teleport"));
	public static final Holder<SoundEvent> AMBIENT_SOUL_SAND_VALLEY_LOOP =
		new Holder<>(new SoundEvent(ResourceLocation.parse("ambient.soul_sand_valley.loop")));
}
