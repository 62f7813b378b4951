// Stand-in for Minecraft: the vanilla particle types mechafauna spawns, registered under their minecraft ids, written from how mechafauna calls it.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = simple("flame", false);
    public static final SimpleParticleType f_123747_ = simple("flash", false);
    public static final SimpleParticleType f_123755_ = simple("large_smoke", false);
    public static final SimpleParticleType f_123756_ = simple("lava", false);
    public static final SimpleParticleType f_123762_ = simple("smoke", false);
    public static final SimpleParticleType f_123789_ = simple("reverse_portal", false);
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new BlockType());
    public static final SimpleParticleType f_123796_ = simple("cloud", false);
    public static final SimpleParticleType f_123797_ = simple("crit", false);
    public static final SimpleParticleType f_123810_ = simple("end_rod", false);
    public static final SimpleParticleType f_123812_ = simple("explosion_emitter", true);
    public static final SimpleParticleType f_123813_ = simple("explosion", true);
    public static final SimpleParticleType f_123815_ = simple("firework", false);
    public static final SimpleParticleType f_175830_ = simple("electric_spark", false);
    public static final SimpleParticleType f_175834_ = simple("small_flame", false);

    private static SimpleParticleType simple(String name, boolean overrideLimiter) {
        return register(name, new SimpleParticleType(overrideLimiter));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", name), type);
    }

    /** Stand-in: block states have no text or network form here. */
    private static final class BlockType extends ParticleType<BlockParticleOption> {
        BlockType() {
            super(false, new ParticleOptions.Deserializer<>() {
                @Override
                public BlockParticleOption m_5739_(ParticleType<BlockParticleOption> type, StringReader reader) {
                    throw new UnsupportedOperationException("Stand-in: block particles are not read from commands");
                }

                @Override
                public BlockParticleOption m_6507_(ParticleType<BlockParticleOption> type, FriendlyByteBuf buffer) {
                    throw new UnsupportedOperationException("Stand-in: block particles are not read from the network");
                }
            });
        }

        @Override
        public Codec<BlockParticleOption> m_7652_() {
            // Minecraft builds this codec from the block state codec, but here any use of it
            // throws.
            throw new UnsupportedOperationException("Stand-in: block particles have no codec");
        }
    }
}
