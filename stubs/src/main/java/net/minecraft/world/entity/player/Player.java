// Stand-in for Minecraft: a player (a named living entity walking by its input, never creative or spectating here), written from how mechafauna calls it.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        // Players walk at 0.1, unlike the monster defaults they get.
        AttributeInstance movement = this.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            movement.m_22100_(0.1D);
        }
    }

    /** getSpeed: the movement speed attribute. */
    @Override
    public float m_6113_() {
        AttributeInstance movement = this.m_21051_(Attributes.f_22279_);
        return movement == null ? 0.1F : (float) movement.m_22135_();
    }

    /** The head looks where the player faces. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        this.f_20885_ = this.m_146908_();
    }

    @Override
    public float m_20192_() {
        return 1.62F;
    }

    /** isCreative */
    public boolean m_7500_() {
        // isCreative is always false in this stub, unlike Minecraft, where it is true for a player
        // in creative mode.
        return false;
    }
}
