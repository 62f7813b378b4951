/*
 * Defines a crawling mech whose only action, the flamethrower, is offered when the target is
 * within 9. It lasts 30 ticks and has a 50-tick cooldown. On the allowed ticks, onActionTick
 * launches a tracer through launchCyanLaser from the FLAME_CRAWLER mount toward the centre of the
 * target's box, then flags it to ignite what it hits. All other timing comes from the action loop
 * in AnimatedHostileMob.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Heavy crawler with a flamethrower: within 9 blocks it sprays ten slow tracers, one every two
 * ticks from tick 6 to 24, each setting what it hits on fire.
 */
public final class FlameCrawler extends MechanicalMob {
    private static final String FLAMETHROWER = "flamethrower";
    private static final double FLAME_RANGE = 9.0D;
    private static final int FIRST_FLAME_TICK = 6;
    private static final int LAST_FLAME_TICK = 24;
    private static final double FLAME_SPEED = 0.9D;
    private static final Logger LOGGER = LogUtils.getLogger();

    public FlameCrawler(EntityType<? extends FlameCrawler> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The arguments are health 60, speed 0.25, armor 8, follow range 24 and knockback
        // resistance 0.5. The added 3.0 is read back in onActionTick as each tracer's damage.
        return createAttributes(60.0D, 0.25D, 8.0D, 24.0D, 0.5D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.flame_crawler.walk";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(FLAMETHROWER, "animation.flame_crawler.flamethrower");
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // Squared values are compared: 9 squared is 81, so a target at exactly 9 still qualifies.
        return distanceSquared <= FLAME_RANGE * FLAME_RANGE ? List.of(FLAMETHROWER) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        // Every action name gets the same 30 ticks; since the last flame fires on tick 24, the
        // final six ticks fire nothing.
        return 30;
    }

    @Override
    public int getActionCooldown(String action) {
        return 50;
    }

    @Override
    public double getCombatHoldDistance() {
        // The hold distance of 6 lies inside the flame range of 9.
        return 6.0D;
    }

    @Override
    public double getChaseSpeed() {
        return 0.9D;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        LOGGER.debug("Flame crawler flamethrower started entity={} target={}", this.m_19879_(), target.m_19879_());
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Ticks 6, 8 … 24: ten tracers.
        if (FLAMETHROWER.equals(action) && actionTick >= FIRST_FLAME_TICK && actionTick <= LAST_FLAME_TICK
                && (actionTick - FIRST_FLAME_TICK) % 2 == 0) {
            // shouldContinueAction is checked before this hook, so an action ended on tick 10 has
            // fired only the tracers of ticks 6 and 8. It leaves round(50 × 10 / 30) = 17 cooldown
            // ticks.
            MechProjectile flame = this.launchCyanLaser(target, WeaponMount.FLAME_CRAWLER,
                    WeaponMount.FLAME_CRAWLER.muzzle(), target.m_20191_().m_82399_(), FLAME_SPEED,
                    (float) this.m_21133_(Attributes.f_22281_));
            flame.setIgniteOnHit(true);
        }
    }
}
