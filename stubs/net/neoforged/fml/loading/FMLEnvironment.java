// Stand-in for FML's FMLEnvironment: the side, set by the host before mods are built.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
	public static Dist dist = Dist.DEDICATED_SERVER;
}
