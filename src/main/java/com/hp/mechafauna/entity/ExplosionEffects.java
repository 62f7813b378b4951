/*
 * Carries out blasts that break no blocks. A caller-supplied Policy decides which nearby entities
 * are hurt and pushed: its predicate filters candidates inside the entity query, and its two scale
 * functions set damage and knockback per entity. Each blast then plays one sound and sends a
 * single ExplosionParticleOptions particle sized by the radius. Calls made on the client return at
 * once and do nothing.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.mojang.logging.LogUtils;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Explosions that break no blocks: only the entities the policy accepts are hurt and pushed.
 */
public final class ExplosionEffects {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Which entities the blast affects, and per entity a factor on its damage and on its
     * knockback.
     */
    public record Policy(Predicate<Entity> affects, ToDoubleFunction<Entity> damageScale,
            ToDoubleFunction<Entity> knockbackScale) {
    }

    private ExplosionEffects() {
    }

    /**
     * Every entity within the radius of (x, y, z), other than the source and its parts, that the
     * policy accepts takes falloff × (radius × 4 + 1) × damageScale damage, where falloff is
     * 1 - distance / radius (a radius 2.7 blast deals 11.8 at its centre), and is pushed away from
     * the centre with strength falloff × knockbackScale. Runs on the server only.
     */
    public static void explode(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
            float radius, Policy policy) {
        if (level.f_46443_) {
            return;
        }
        Vec3 center = new Vec3(x, y, z);
        // The query box is a cube; the distance check below trims its corners so that only a
        // sphere of the radius is affected.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        int hits = 0;
        for (Entity entity : level.m_6443_(Entity.class, area,
                entity -> entity.m_6084_() && (source == null || !entity.m_7306_(source))
                        && policy.affects().test(entity))) {
            double distance = Math.sqrt(entity.m_20238_(center));
            if (distance > radius) {
                continue;
            }
            double falloff = 1.0D - distance / radius;
            // For example, a radius of 4 and an entity 1 away give a falloff of 0.75, so 0.75 × 17
            // = 12.75 damage before damageScale. A scale of 0 or below skips the hurt call
            // entirely.
            float damage = (float) (falloff * (radius * 4.0D + 1.0D) * policy.damageScale().applyAsDouble(entity));
            if (damage > 0.0F && entity.m_6469_(damageSource, damage)) {
                // hits counts only the entities whose hurt call returned true, and feeds the debug
                // log.
                hits++;
            }
            double knockback = falloff * policy.knockbackScale().applyAsDouble(entity);
            // Knockback is applied even when the hurt call failed, so a policy with a damageScale
            // of 0 can push without harming.
            if (knockback > 0.0D) {
                push(entity, center, knockback);
            }
        }
        level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.HOSTILE, 4.0F,
                (1.0F + (level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.2F) * 0.7F);
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(new ExplosionParticleOptions(radius), x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        LOGGER.debug("Mech explosion source={} radius={} center={} hits={}",
                source == null ? -1 : source.m_19879_(), radius, center, hits);
    }

    private static void push(Entity entity, Vec3 center, double strength) {
        double dx = entity.m_20185_() - center.f_82479_;
        double dz = entity.m_20189_() - center.f_82481_;
        if (entity instanceof LivingEntity living) {
            // knockback pushes against the given direction, so the centre-ward vector is passed.
            living.m_147240_(strength, -dx, -dz);
            return;
        }
        // A non-living entity gets the push added straight to its motion, as the unit direction
        // away from the centre times the strength. One standing exactly on the centre gets no
        // push.
        Vec3 away = entity.m_20182_().m_82546_(center);
        if (away.m_82556_() < 1.0E-6D) {
            return;
        }
        entity.m_20256_(entity.m_20184_().m_82549_(away.m_82541_().m_82490_(strength)));
    }
}
