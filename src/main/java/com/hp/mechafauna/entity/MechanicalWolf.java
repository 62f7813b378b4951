/*
 * Sets the stats, animations and bite timing of the base wolf mech. RideableMechanicalWolf extends
 * it and inherits its BITE key, reach check, timings, hold distance and chase speed, overriding
 * only stats, animations and riding. An action runs 12 ticks, then a 20-tick cooldown.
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
 * Melee mech with one action, a bite: 12 ticks, the jaws close at tick 6 on a target still within
 * reach.
 */
public class MechanicalWolf extends MechanicalMob {
    protected static final String BITE = "bite";
    /**
     * Compared squared: 2.2 × 2.2 = 4.84.
     */
    private static final double BITE_REACH = 2.2D;
    private static final int BITE_HIT_TICK = 6;
    private static final Logger LOGGER = LogUtils.getLogger();

    public MechanicalWolf(EntityType<? extends MechanicalWolf> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(30.0D, 0.32D, 4.0D, 24.0D, 0.2D)
                .m_22268_(Attributes.f_22281_, 5.0D);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.mechanical_wolf.walk";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(BITE, "animation.mechanical_wolf.bite");
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // The bite is offered only within reach. Farther out the empty list means the wolf has
        // nothing to start.
        return distanceSquared <= BITE_REACH * BITE_REACH ? List.of(BITE) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        // The same 12 ticks for any action name, since the bite is the only one.
        return 12;
    }

    @Override
    public int getActionCooldown(String action) {
        return 20;
    }

    /**
     * Holds at 1.8, inside the 2.2 reach, so a held wolf can always bite.
     */
    @Override
    public double getCombatHoldDistance() {
        return 1.8D;
    }

    @Override
    public double getChaseSpeed() {
        // Returned as is for chasing, separate from the 0.32 given in createAttributes.
        return 1.2D;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        LOGGER.debug("Mechanical wolf bite started entity={} type={} target={}",
                this.m_19879_(), this.m_6095_(), target.m_19879_());
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // A target that stepped out of reach during the windup is missed.
        if (BITE.equals(action) && actionTick == BITE_HIT_TICK
                && this.m_20280_(target) <= BITE_REACH * BITE_REACH) {
            this.m_7327_(target);
        }
    }
}
