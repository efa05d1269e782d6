// Stand-in for Minecraft's ParticleTypes: the particles the mod shows, by id.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
	public static final ResourceLocation END_ROD = ResourceLocation.parse("end_rod");
	public static final ResourceLocation REVERSE_PORTAL = ResourceLocation.parse("reverse_portal");
}
