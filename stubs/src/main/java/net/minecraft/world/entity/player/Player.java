// Stand-in for Minecraft: a player (a named living entity walking by its input, never creative or spectating here), written from how mechafauna calls it.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        // Players walk at 0.1 (the attribute supplier they share with monsters says otherwise).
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
        return false;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    /** getScoreboardName */
    public String m_6302_() {
        return this.name;
    }

    /** Stand-in name for getScoreboardName. */
    public String getScoreboardName() {
        return this.name;
    }

    @Override
    public String toString() {
        return "Player[" + this.name + " id=" + this.m_19879_()
                + String.format(" x=%.2f y=%.2f z=%.2f]", this.m_20185_(), this.m_20186_(), this.m_20189_());
    }
}
