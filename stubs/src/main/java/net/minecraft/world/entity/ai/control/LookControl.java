// Stand-in for Minecraft: turns a mob's head toward the point it wants to look at, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private static final float MAX_HEAD_TURN = 75.0F;
    private static final float RETURN_SPEED = 10.0F;

    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    /** A look request holds for two ticks unless renewed. */
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** Looks at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        Vec3 eyes = entity.m_146892_();
        this.m_24950_(eyes.f_82479_, eyes.f_82480_, eyes.f_82481_, yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void m_8128_() {
        // Minecraft first zeroes the pitch every tick; this stub leaves it, so the last pitch
        // stays after a look ends.
        float bodyYaw = this.mob.f_20883_;
        if (this.lookAtCooldown > 0) {
            --this.lookAtCooldown;
            Vec3 eyes = this.mob.m_146892_();
            double dx = this.wantedX - eyes.f_82479_;
            double dy = this.wantedY - eyes.f_82480_;
            double dz = this.wantedZ - eyes.f_82481_;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1.0E-5D || Math.abs(dy) > 1.0E-5D) {
                float wantedYaw = (float) (Mth.m_14136_(dz, dx) * (180.0D / Math.PI)) - 90.0F;
                float wantedPitch = (float) -(Mth.m_14136_(dy, horizontal) * (180.0D / Math.PI));
                this.mob.f_20885_ = Mth.m_14148_(this.mob.f_20885_, wantedYaw, this.yMaxRotSpeed);
                this.mob.m_146926_(Mth.m_14148_(this.mob.m_146909_(), wantedPitch, this.xMaxRotAngle));
            }
        } else {
            this.mob.f_20885_ = Mth.m_14148_(this.mob.f_20885_, bodyYaw, RETURN_SPEED);
        }
        // This stub always clamps at a fixed 75 degrees; Minecraft clamps only while the mob's
        // navigation is moving, using the mob's own maximum head yaw.
        float offset = Mth.m_14118_(bodyYaw, this.mob.f_20885_);
        if (Math.abs(offset) > MAX_HEAD_TURN) {
            this.mob.f_20885_ = bodyYaw + Math.copySign(MAX_HEAD_TURN, offset);
        }
    }
}
