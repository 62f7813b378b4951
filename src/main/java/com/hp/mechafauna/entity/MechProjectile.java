/*
 * A throwable projectile whose kind is stored only in the item stack picked at construction: prism
 * laser, cyan laser, missile or a default shot. The is* queries read that stack back, so the kind
 * survives save and load with the stack. Laser tracers deal impactDamage on an entity hit, may
 * ignite, and are discarded without exploding. Other kinds deal a fixed 4 or 8, then m_6532_ runs
 * ExplosionEffects at their position. Damage from a FlyingSaucerBoss owner passes through its
 * percent scaling, and m_5603_ keeps shots off their owner's parts and allies.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.entity.PartEntity;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class MechProjectile extends ThrowableItemProjectile implements GeoEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Used only when bypassHurtCooldown is set; reinforcedBulletDamage chooses between this key
     * and REINFORCED_BULLET.
     */
    private static final ResourceKey<DamageType> MILITARY_DRONE = ResourceKey.m_135785_(Registries.f_268580_,
        new ResourceLocation("mechafauna", "military_drone"));
    private static final ResourceKey<DamageType> REINFORCED_BULLET = ResourceKey.m_135785_(Registries.f_268580_,
        new ResourceLocation("mechafauna", "reinforced_bullet"));

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Read only by laser tracers; stays 0 for instances built by the two-argument constructor
     * unless a saved tag supplies it.
     */
    private float impactDamage;
    private boolean bypassHurtCooldown;
    private boolean reinforcedBulletDamage;
    private boolean igniteOnHit;

    public MechProjectile(EntityType<? extends MechProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public MechProjectile(EntityType<? extends MechProjectile> entityType, Level level, LivingEntity shooter,
                          boolean missile, boolean laserTracer, float impactDamage) {
        // Same as the full constructor with prismLaser false, so only the cyan laser, missile or
        // default item can result.
        this(entityType, level, shooter, missile, laserTracer, false, impactDamage);
    }

    public MechProjectile(EntityType<? extends MechProjectile> entityType, Level level, LivingEntity shooter,
                          boolean missile, boolean laserTracer, boolean prismLaser, float impactDamage) {
        super(entityType, shooter, level);
        this.impactDamage = impactDamage;
        // Precedence is prism, then laser, then missile, then default; with missile and
        // laserTracer both true the laser item wins and isMissile returns false.
        m_37446_(new ItemStack(prismLaser ? Items.f_151049_
            : laserTracer ? Items.f_42451_ : missile ? Items.f_42688_ : Items.f_42749_));
    }

    public boolean isMissile() {
        return m_7846_().m_150930_(Items.f_42688_);
    }

    public boolean isLaserTracer() {
        // True for either laser item; m_5790_ and m_6532_ use it to choose the laser path.
        return isCyanLaserTracer() || isPrismLaserTracer();
    }

    public boolean isCyanLaserTracer() {
        return m_7846_().m_150930_(Items.f_42451_);
    }

    public boolean isPrismLaserTracer() {
        return m_7846_().m_150930_(Items.f_151049_);
    }

    /**
     * Read in impactSource at hit time, so it must be set before the first collision.
     */
    public void setBypassHurtCooldown(boolean bypassHurtCooldown) {
        this.bypassHurtCooldown = bypassHurtCooldown;
    }

    /**
     * Takes effect only for laser tracers whose damage call returned true.
     */
    public void setIgniteOnHit(boolean igniteOnHit) {
        this.igniteOnHit = igniteOnHit;
    }

    public void setReinforcedBulletDamage(boolean reinforcedBulletDamage) {
        this.reinforcedBulletDamage = reinforcedBulletDamage;
    }

    /**
     * Write and read must use the same four keys; a tag missing a key reads back as false or 0.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("BypassCooldown", bypassHurtCooldown);
        tag.m_128379_("ReinforcedBulletDamage", reinforcedBulletDamage);
        tag.m_128379_("IgniteOnHit", igniteOnHit);
        tag.m_128350_("ImpactDamage", impactDamage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        bypassHurtCooldown = tag.m_128471_("BypassCooldown");
        reinforcedBulletDamage = tag.m_128471_("ReinforcedBulletDamage");
        igniteOnHit = tag.m_128471_("IgniteOnHit");
        impactDamage = tag.m_128457_("ImpactDamage");
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Dividing by the drag factor cancels it: a speed of 1.0 reduced to 0.99 in air, or to 0.8
        // when m_20069_ holds, is scaled back to 1.0.
        if (!m_213877_()) {
            // Undo the per-tick drag so the projectile keeps its speed.
            float drag = m_20069_() ? 0.8F : 0.99F;
            m_20256_(m_20184_().m_82490_(1.0D / drag));
        }
        // Discarded once f_19797_ passes 100, whether or not it has hit anything.
        if (f_19797_ > 100) {
            m_146870_();
        }
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // A FlyingSaucerBoss's own part entities are never hit by its shots.
        if (m_19749_() instanceof FlyingSaucerBoss && target instanceof PartEntity<?> part
            && part.getParent() == m_19749_()) {
            return false;
        }
        if (m_19749_() instanceof MechanicalDrone drone && drone.m_7307_(target)) {
            return false;
        }
        // MilitaryDrone shots also pass through every Player and every other MilitaryDrone, not
        // only allies.
        if (m_19749_() instanceof MilitaryDrone drone
            && (drone.m_7307_(target) || target instanceof Player || target instanceof MilitaryDrone)) {
            return false;
        }
        return super.m_5603_(target);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42749_;
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // Laser tracers return early, so the fixed-damage path below never applies to them.
        if (isLaserTracer()) {
            if (!m_9236_().f_46443_) {
                boolean damageApplied = false;
                Entity target = hit.m_82443_();
                // SaucerDamagePart targets are damaged although they are not LivingEntity.
                if (target instanceof LivingEntity || target instanceof SaucerDamagePart) {
                    damageApplied = target.m_6469_(impactSource(), ownerPercentDamage(target, impactDamage));
                }
                // Ignition depends on m_6469_ returning true, so a hit the target rejects does not
                // set it alight.
                if (damageApplied && igniteOnHit) {
                    // A part entity has fire applied to its parent instead, and only if that
                    // parent is a LivingEntity.
                    Entity burningTarget = target instanceof PartEntity<?> part ? part.getParent() : target;
                    if (burningTarget instanceof LivingEntity livingTarget) {
                        livingTarget.m_20254_(2);
                    }
                }
                LOGGER.debug("Mech laser collision projectile={} target={} damage={} applied={}",
                    this.m_19879_(), hit.m_82443_().m_19879_(), impactDamage, damageApplied);
                // The laser is discarded on its first entity hit on the server, so it never passes
                // through to a second target.
                m_146870_();
            }
            return;
        }
        if (!m_9236_().f_46443_) {
            Entity target = hit.m_82443_();
            if (target instanceof LivingEntity || target instanceof SaucerDamagePart) {
                // Missiles deal 4 and default shots 8; impactDamage is ignored here.
                float damage = isMissile() ? 4.0F : 8.0F;
                target.m_6469_(impactSource(), ownerPercentDamage(target, damage));
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The super call comes first, so m_5790_ has already applied any entity damage before this
        // point.
        super.m_6532_(result);
        if (!m_9236_().f_46443_) {
            // Laser tracers are discarded without an explosion, whether the hit was a block or an
            // entity.
            if (isLaserTracer()) {
                m_146870_();
                return;
            }
            // Missiles get the smaller radius, 2.4 against 2.7 for default shots.
            float radius = isMissile() ? 2.4F : 2.7F;
            // Falls back to the projectile itself when the owner is null.
            Entity explosionSource = m_19749_() == null ? this : m_19749_();
            // The policy accepts every entity and returns the constants 1.0 and 0.5 for each.
            ExplosionEffects.Policy policy = new ExplosionEffects.Policy(entity -> true,
                entity -> 1.0D, entity -> 0.5D);
            ExplosionEffects.explode(m_9236_(), explosionSource,
                m_269291_().m_269036_(this, m_19749_()),
                this.m_20185_(), this.m_20186_(), this.m_20189_(), radius, policy);
            m_146870_();
        }
    }

    private float ownerPercentDamage(Entity target, float damage) {
        // Only a FlyingSaucerBoss owner rescales damage; any other owner, or none, leaves it
        // unchanged.
        return m_19749_() instanceof FlyingSaucerBoss saucer ? saucer.withPercentDamage(target, damage) : damage;
    }

    private DamageSource impactSource() {
        if (bypassHurtCooldown) {
            // Builds the source from the level's damage type registry, with this projectile as
            // direct entity and the owner as cause.
            ResourceKey<DamageType> damageType = reinforcedBulletDamage ? REINFORCED_BULLET : MILITARY_DRONE;
            return new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(damageType),
                this, m_19749_());
        }
        return m_269291_().m_269390_(this, m_19749_());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
