/*
 * Defines a wolf mech that players can ride. It reuses the wolf's bite and timings with its own
 * stats and animations, and registers no hunting goals. Mounting happens in the interaction
 * handler. Once a player rides, the controlling-passenger override makes that player the driver,
 * the m_6779_ override refuses every target, and travel turns the rider's input into movement
 * while dropping any target.
 */
package com.hp.mechafauna.entity;

import com.mojang.logging.LogUtils;

import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * A mechanical wolf that hunts no player: it bites only what hurts it, and a player with an empty
 * hand can ride it. Ridden, it forgets its target and walks by the rider's input.
 */
public final class RideableMechanicalWolf extends MechanicalWolf {
    private static final Logger LOGGER = LogUtils.getLogger();

    public RideableMechanicalWolf(EntityType<? extends RideableMechanicalWolf> entityType, Level level) {
        super(entityType, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAttributes(40.0D, 0.32D, 6.0D, 16.0D, 0.3D)
                .m_22268_(Attributes.f_22281_, 5.0D);
    }

    /** Of the targets only the retaliation one: no nearest-player target. */
    @Override
    protected void registerHuntingGoals() {
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Mounting needs both an empty hand and no passenger; anything else falls through to the
        // normal interaction.
        if (player.m_21120_(hand).m_41619_() && !this.m_20160_()) {
            // Mounting runs on the server only; the client just returns its result.
            if (!this.m_9236_().f_46443_ && player.m_20329_(this)) {
                LOGGER.debug("Rideable mechanical wolf mounted entity={} rider={}",
                        this.m_19879_(), player.m_19879_());
            }
            // The result is chosen from the client-side flag, so each side answers the same click
            // on its own.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return super.m_6071_(player, hand);
    }

    /**
     * Ridden, the wolf may attack nothing, so its retaliation goal lets go of its target instead
     * of setting it again.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        // Checked against the controlling passenger, so even a target held before mounting becomes
        // unattackable once a player rides.
        return !(this.m_6688_() instanceof Player) && super.m_6779_(target);
    }

    @Override
    public LivingEntity m_6688_() {
        // Only a player as the first passenger drives. Any other passenger falls back to the
        // inherited rule.
        return this.m_146895_() instanceof Player rider ? rider : super.m_6688_();
    }

    /**
     * Ridden, the wolf drops its target, turns to the rider's yaw and walks by the rider's
     * strafe and forward input at its movement speed.
     */
    @Override
    public void m_7023_(Vec3 travelVector) {
        if (this.m_6084_() && this.m_6688_() instanceof Player rider) {
            if (this.m_5448_() != null) {
                // The setter runs only when a target is set, not on every ridden tick.
                this.m_6710_(null);
            }
            this.m_146922_(rider.m_146908_());
            // Body and head yaw are copied as well, so the model faces the way the rider looks.
            this.f_20883_ = this.m_146908_();
            this.f_20885_ = this.m_146908_();
            this.m_7910_((float) this.m_21133_(Attributes.f_22279_));
            // Only strafe and forward input are passed on; vertical input is always zero.
            super.m_7023_(new Vec3(rider.f_20900_, 0.0D, rider.f_20902_));
            return;
        }
        // Unridden or dead, the wolf moves as its AI directs.
        super.m_7023_(travelVector);
    }

    @Override
    protected String getMovementAnimation() {
        return "animation.rideable_mechanical_wolf.walk";
    }

    @Override
    protected Map<String, String> getActionAnimations() {
        return Map.of(BITE, "animation.rideable_mechanical_wolf.bite");
    }
}
