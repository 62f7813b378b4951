// Stand-in for Minecraft: the vanilla status effects mechafauna applies, written from how mechafauna calls it.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect();
}
