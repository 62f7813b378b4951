// Stand-in for Minecraft: moves a flying mob in 3D toward the point it wants to reach, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

public class FlyingMoveControl extends MoveControl {
    private final int maxTurn;
    private final boolean hoversInPlace;

    /** {@code maxTurn}: degrees of pitch change a tick; {@code hoversInPlace}: stays without gravity when idle. */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
        this.maxTurn = maxTurn;
        this.hoversInPlace = hoversInPlace;
    }

    @Override
    public void m_8126_() {
        if (this.f_24981_ != MoveControl.Operation.MOVE_TO) {
            this.f_24981_ = MoveControl.Operation.WAIT;
            if (!this.hoversInPlace) {
                this.f_24974_.m_20242_(false);
            }
            this.f_24974_.m_21567_(0.0F);
            this.f_24974_.m_21564_(0.0F);
            return;
        }

        this.f_24981_ = MoveControl.Operation.WAIT;
        this.f_24974_.m_20242_(true);
        double dx = this.f_24975_ - this.f_24974_.m_20185_();
        double dy = this.f_24976_ - this.f_24974_.m_20186_();
        double dz = this.f_24977_ - this.f_24974_.m_20189_();
        if (dx * dx + dy * dy + dz * dz < REACHED_DISTANCE_SQR) {
            this.f_24974_.m_21567_(0.0F);
            this.f_24974_.m_21564_(0.0F);
            return;
        }

        this.f_24974_.m_146922_(turnToward(this.f_24974_.m_146908_(), dx, dz, MAX_TURN));
        // This stub always prefers flying speed; Minecraft uses movement speed while the mob
        // stands on the ground.
        float speed = (float) (this.f_24978_ * attributeValue(this.f_24974_, true));
        this.f_24974_.m_7910_(speed);

        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float wantedPitch = (float) -(Mth.m_14136_(dy, horizontal) * (180.0D / Math.PI));
        this.f_24974_.m_146926_(Mth.m_14148_(this.f_24974_.m_146909_(), wantedPitch, this.maxTurn));
        // Easing off within a block lets the mob settle instead of circling.
        this.f_24974_.m_21567_((float) (speed * Mth.m_14008_(dy, -1.0D, 1.0D)));
        this.f_24974_.m_21564_((float) (speed * Math.min(1.0D, horizontal)));
    }
}
