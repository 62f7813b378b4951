// Stand-in for Minecraft: turns a mob toward the point it wants to reach and sets its walking input, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    /** Squared distance under which the wanted point counts as reached. */
    protected static final double REACHED_DISTANCE_SQR = 5.0E-4D;
    /** Degrees a mob may turn toward the wanted point in one tick. */
    protected static final float MAX_TURN = 90.0F;

    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected MoveControl.Operation f_24981_ = MoveControl.Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        this.f_24981_ = MoveControl.Operation.MOVE_TO;
    }

    /** MOVE_TO lasts one tick; the navigation renews it while it still wants to move. */
    public void m_8126_() {
        if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
            this.f_24981_ = MoveControl.Operation.WAIT;
            double dx = this.f_24975_ - this.f_24974_.m_20185_();
            double dy = this.f_24976_ - this.f_24974_.m_20186_();
            double dz = this.f_24977_ - this.f_24974_.m_20189_();
            if (dx * dx + dy * dy + dz * dz < REACHED_DISTANCE_SQR) {
                this.f_24974_.m_21564_(0.0F);
                return;
            }
            this.f_24974_.m_146922_(turnToward(this.f_24974_.m_146908_(), dx, dz, MAX_TURN));
            this.f_24974_.m_7910_((float) (this.f_24978_ * attributeValue(this.f_24974_, false)));
        } else {
            // This stub has no strafing and never jumps, so JUMPING ends like WAIT; Minecraft
            // handles both.
            this.f_24981_ = MoveControl.Operation.WAIT;
            this.f_24974_.m_21564_(0.0F);
        }
    }

    /** The yaw turned toward (dx, dz) by at most maxTurn degrees. */
    protected static float turnToward(float currentYaw, double dx, double dz, float maxTurn) {
        if (dx * dx + dz * dz < 1.0E-12D) {
            return currentYaw;
        }
        float wantedYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
        return Mth.m_14148_(currentYaw, wantedYaw, maxTurn);
    }

    /** The mob's movement speed attribute, or its flying speed when asked and it has one. */
    protected static double attributeValue(Mob mob, boolean preferFlying) {
        if (preferFlying) {
            AttributeInstance flying = mob.m_21051_(Attributes.f_22280_);
            if (flying != null) {
                return flying.m_22135_();
            }
        }
        AttributeInstance speed = mob.m_21051_(Attributes.f_22279_);
        return speed == null ? 0.0D : speed.m_22135_();
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        JUMPING
    }
}
