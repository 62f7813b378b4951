/*
 * A short-lived strike marker: spawn places it on the ground under a requested point and stores
 * style, delay and radius in synced entity data. On the client it scatters telegraph particles
 * around the ring until the delay ends. On the server it plays a warning sound FALL_TICKS before
 * the delay, runs impact on the delay tick, and removes itself AFTERMATH_TICKS later. impact
 * damages living entities inside a vertical cylinder, with linear falloff, then emits particles
 * and sound. Owner, damage and knockback live only in server fields that spawn sets.
 */
package com.hp.mechafauna.entity;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.hp.mechafauna.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Tracked strike zone produced by mechs. It telegraphs the impact on the client
 * and decides who takes the impact damage on the server.
 */
public final class MechStrikeZone extends Entity {
    /**
     * Only STYLE_MORTAR is tested; orbital and plasma zones get the same particles and sounds.
     */
    public static final int STYLE_ORBITAL = 0;
    public static final int STYLE_MORTAR = 1;
    public static final int STYLE_PLASMA = 2;
    /** Ticks the zone lingers after impact before it is removed. */
    public static final int AFTERMATH_TICKS = 14;
    /** Ticks before impact at which the incoming sound plays. */
    public static final int FALL_TICKS = 7;
    /** Vertical reach of the render bounds above and below the zone. */
    public static final double FALL_HEIGHT = 26.0D;

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final EntityDataAccessor<Integer> DATA_STYLE =
        SynchedEntityData.<Integer>m_135353_(MechStrikeZone.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DELAY =
        SynchedEntityData.<Integer>m_135353_(MechStrikeZone.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
        SynchedEntityData.<Float>m_135353_(MechStrikeZone.class, EntityDataSerializers.f_135029_);

    /**
     * Looked up again at impact; if no LivingEntity with this id is found, the owner exclusion,
     * ally filter and saucer scaling are all skipped.
     */
    private UUID ownerId;
    private float damage;
    private double knockback;

    public MechStrikeZone(EntityType<? extends MechStrikeZone> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawn(LivingEntity owner, Vec3 at, int style, int delay, float radius,
                             float damage, double knockback) {
        Level level = owner.m_9236_();
        // If m_20615_ returns null, nothing is spawned and the call returns silently.
        MechStrikeZone zone = ModEntities.MECH_STRIKE_ZONE.get().m_20615_(level);
        if (zone == null) {
            return;
        }
        // Snap the zone to the actual ground under the requested point.
        Vec3 top = at.m_82520_(0.0D, 4.0D, 0.0D);
        HitResult ground = level.m_45547_(new ClipContext(top, at.m_82492_(0.0D, 12.0D, 0.0D),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, owner));
        Vec3 impact = ground.m_6662_() == HitResult.Type.MISS ? at : ground.m_82450_();
        zone.m_7678_(impact.f_82479_, impact.f_82480_, impact.f_82481_, 0.0F, 0.0F);
        zone.ownerId = owner.m_20148_();
        zone.damage = damage;
        zone.knockback = knockback;
        zone.f_19804_.m_135381_(DATA_STYLE, style);
        // The floor of 8 keeps delay minus FALL_TICKS at 1 or more; a requested 3 becomes 8, with
        // the sound at tick 1 and impact at tick 8.
        zone.f_19804_.m_135381_(DATA_DELAY, Math.max(8, delay));
        zone.f_19804_.m_135381_(DATA_RADIUS, radius);
        level.m_7967_(zone);
    }

    public int getStyle() {
        return f_19804_.m_135370_(DATA_STYLE);
    }

    public int getDelay() {
        return f_19804_.m_135370_(DATA_DELAY);
    }

    public float getRadius() {
        return f_19804_.m_135370_(DATA_RADIUS);
    }

    @Override
    protected void m_8097_() {
        // These defaults apply only to zones not configured through spawn: orbital style, delay
        // 30, radius 2.5.
        this.f_19804_.m_135372_(DATA_STYLE, STYLE_ORBITAL);
        this.f_19804_.m_135372_(DATA_DELAY, 30);
        this.f_19804_.m_135372_(DATA_RADIUS, 2.5F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        int delay = getDelay();
        if (m_9236_().f_46443_) {
            // Telegraph: sparks scattered around the ring until impact.
            if (f_19797_ < delay && f_19797_ % 3 == 0) {
                double angle = f_19796_.m_188500_() * Math.PI * 2.0D;
                // Spawn distance is 60 to 100 percent of the radius; radius 2.5 gives 1.5 to 2.5.
                double distance = getRadius() * (0.6D + f_19796_.m_188500_() * 0.4D);
                m_9236_().m_7106_(getStyle() == STYLE_MORTAR ? ParticleTypes.f_175834_
                        : ParticleTypes.f_175830_,
                    m_20185_() + Math.cos(angle) * distance, m_20186_() + 0.1D,
                    m_20189_() + Math.sin(angle) * distance, 0.0D, 0.04D, 0.0D);
            }
            return;
        }
        // Equality checks, so the sound and impact each fire once.
        if (f_19797_ == delay - FALL_TICKS) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                getStyle() == STYLE_MORTAR ? SoundEvents.f_11687_ : SoundEvents.f_11931_,
                SoundSource.HOSTILE, 1.4F, 0.6F);
        }
        if (f_19797_ == delay) {
            impact();
        }
        // With delay 30 the zone is removed at tick 45, the first tick past 30 plus 14.
        if (f_19797_ > delay + AFTERMATH_TICKS) {
            m_146870_();
        }
    }

    private void impact() {
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The owner is resolved through the ServerLevel by UUID on every impact.
        LivingEntity owner = ownerId != null && level.m_8791_(ownerId) instanceof LivingEntity living
            ? living : null;
        float radius = getRadius();
        double radiusSquared = radius * radius;
        int hits = 0;
        // The box reaches radius horizontally and 2.5 up and down; the distance check below trims
        // its corners to a cylinder. The owner, its allies and entities for which
        // isIgnoredByOtherMechs is true are filtered out.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(m_20182_(), m_20182_()).m_82377_(radius, 2.5D, radius),
                entity -> entity.m_6084_() && entity != owner
                    && !AnimatedHostileMob.isIgnoredByOtherMechs(entity)
                    && (owner == null || !owner.m_7307_(entity)))) {
            double dx = target.m_20185_() - m_20185_();
            double dz = target.m_20189_() - m_20189_();
            if (dx * dx + dz * dz > radiusSquared) {
                continue;
            }
            // Damage falls off toward the edge of the blast.
            double falloff = 1.0D - 0.4D * Math.sqrt(dx * dx + dz * dz) / radius;
            float dealt = (float) (damage * falloff);
            if (owner instanceof FlyingSaucerBoss saucer) {
                dealt = saucer.withPercentDamage(target, dealt);
            }
            // Knockback and the hit count apply only when m_6469_ returns true; the negated
            // offsets direct the knockback away from the centre.
            if (target.m_6469_(m_269291_().m_269036_(this, owner), dealt)) {
                target.m_147240_(knockback, -dx, -dz);
                hits++;
            }
        }
        // Layered impact: explosion flash, style-dependent burst, smoke.
        level.m_8767_(new ExplosionParticleOptions(radius * 0.9F),
            m_20185_(), m_20186_() + 0.4D, m_20189_(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(getStyle() == STYLE_MORTAR ? ParticleTypes.f_123756_ : ParticleTypes.f_175830_,
            m_20185_(), m_20186_() + 0.3D, m_20189_(), 18, radius * 0.4D, 0.2D, radius * 0.4D, 0.4D);
        level.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 0.5D, m_20189_(), 10,
            radius * 0.35D, 0.3D, radius * 0.35D, 0.03D);
        // Ground-material shards kicked up by the detonation.
        BlockState ground = level.m_8055_(BlockPos.m_274561_(m_20185_(), m_20186_() - 0.1D, m_20189_()));
        if (!ground.m_60795_()) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                m_20185_(), m_20186_() + 0.1D, m_20189_(), 22,
                radius * 0.45D, 0.1D, radius * 0.45D, 0.25D);
        }
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_,
            SoundSource.HOSTILE, 1.6F, 0.85F + f_19796_.m_188501_() * 0.25F);
        LOGGER.debug("Mech strike zone impact zone={} style={} owner={} radius={} damage={} hits={}",
            this.m_19879_(), this.getStyle(), owner == null ? -1 : owner.m_19879_(), radius, damage, hits);
    }

    @Override
    public boolean m_6000_(double x, double y, double z) {
        // Squared distance compared with 96 squared, 9216, so the zone renders within 96 blocks.
        return m_20275_(x, y, z) < 96.0D * 96.0D;
    }

    @Override
    public AABB m_6921_() {
        // Radius 2.5 widens the bounds by 4.5 horizontally and by FALL_HEIGHT, 26, up and down.
        return m_20191_().m_82377_(getRadius() + 2.0D, FALL_HEIGHT, getRadius() + 2.0D);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
