// Stand-in for Minecraft: now and then a mob looks at a nearby entity of a class for a few seconds, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // A 2% chance a tick to look for something.
        if (this.mob.m_217043_().m_188501_() >= 0.02F) {
            return false;
        }
        if (this.mob.m_5448_() != null) {
            this.lookAt = this.mob.m_5448_();
        } else {
            this.lookAt = this.findNearest();
        }
        return this.lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return this.lookAt != null && this.lookAt.m_6084_()
                && this.mob.m_20280_(this.lookAt) <= (double) (this.lookDistance * this.lookDistance)
                && this.lookTime > 0;
    }

    @Override
    public void m_8056_() {
        this.lookTime = 40 + this.mob.m_217043_().m_188503_(40);
    }

    @Override
    public void m_8041_() {
        this.lookAt = null;
    }

    @Override
    public void m_8037_() {
        if (this.lookAt != null && this.lookAt.m_6084_()) {
            this.mob.m_21563_().m_24960_(this.lookAt, 10.0F, 40.0F);
        }
        --this.lookTime;
    }

    private Entity findNearest() {
        double range = this.lookDistance;
        // When looking for players, Minecraft also skips anyone riding on the mob; this stub has
        // no such check.
        List<? extends LivingEntity> candidates = this.mob.m_9236_().m_6443_(this.lookAtType,
                this.mob.m_20191_().m_82377_(range, 3.0D, range),
                entity -> entity != this.mob && entity.m_6084_()
                        && !(entity instanceof Player player && player.m_5833_()));
        Entity nearest = null;
        double nearestDistance = range * range;
        for (LivingEntity candidate : candidates) {
            double distance = this.mob.m_20280_(candidate);
            if (distance <= nearestDistance) {
                nearest = candidate;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
