// Stand-in for Forge: the side the game was started on (set by the stand-in ModLoader), written from how mechafauna calls it.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
