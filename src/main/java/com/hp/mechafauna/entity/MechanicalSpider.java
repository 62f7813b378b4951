/*
 * Defines a small biting mech. Its single action runs 12 ticks with a 20-tick cooldown and lands
 * at tick 6 if the target is still within 1.8 blocks. The summoner UUID comes in through
 * setMechSummoner, is written to and read from saved data under the MechSummoner key, and is
 * compared in isSummonedBy, which lets a summoner pick out its own spiders.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Small melee mech with the wolf's bite at a shorter reach. A tank tags the spiders it summons
 * with its UUID, which is saved, so the tank's cap still counts them after a reload.
 */
public final class MechanicalSpider extends MechanicalMob {
    private static final String BITE = "bite";
    /**
     * Reach is compared squared, 1.8 × 1.8 = 3.24, both when the bite is offered and when it
     * lands.
     */
    private static final double BITE_REACH = 1.8D;
    private static final int BITE_HIT_TICK = 6;
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The summoning tank's UUID; null for a spider nobody summoned. */
    private UUID mechSummoner;

    public MechanicalSpider(EntityType<? extends MechanicalSpider> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(16.0D, 0.30D, 2.0D, 16.0D, 0.0D)
                .m_22268_(Attributes.f_22281_, 3.0D);
    }

    public void setMechSummoner(UUID summoner) {
        this.mechSummoner = summoner;
    }

    public boolean isSummonedBy(UUID summoner) {
        // A spider with no summoner matches no UUID, and a null argument never matches either.
        return this.mechSummoner != null && this.mechSummoner.equals(summoner);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.mechSummoner != null) {
            // The key is written only when the field is set, so an unsummoned spider saves no
            // MechSummoner entry.
            tag.m_128362_("MechSummoner", this.mechSummoner);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key clears the field, so loading data never leaves a stale summoner behind.
        this.mechSummoner = tag.m_128403_("MechSummoner") ? tag.m_128342_("MechSummoner") : null;
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.mechanical_spider.walk";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(BITE, "animation.mechanical_spider.bite");
    }

    @Override
    public List<String> getAvailableActions(LivingEntity target, double distanceSquared) {
        // The bite is offered only within reach. Outside it the list is empty and no action can
        // start.
        return distanceSquared <= BITE_REACH * BITE_REACH ? List.of(BITE) : List.of();
    }

    @Override
    public int getActionDuration(String action) {
        // Bite is the only action, so the duration and cooldown ignore the argument.
        return 12;
    }

    @Override
    public int getActionCooldown(String action) {
        return 20;
    }

    @Override
    protected void onActionStarted(String action, LivingEntity target) {
        LOGGER.debug("Mechanical spider bite started entity={} target={} summoner={}",
                this.m_19879_(), target.m_19879_(), this.mechSummoner);
    }

    @Override
    protected void onActionTick(String action, int actionTick, LivingEntity target) {
        // Reach is checked only once, at tick 6 of 12, so a target that left reach during the
        // windup is missed.
        if (BITE.equals(action) && actionTick == BITE_HIT_TICK
                && this.m_20280_(target) <= BITE_REACH * BITE_REACH) {
            this.m_7327_(target);
        }
    }
}
