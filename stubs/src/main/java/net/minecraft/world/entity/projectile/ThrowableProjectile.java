// Stand-in for Minecraft: a thrown projectile that flies by its motion, hits what lies on this tick's path, and slows and falls, written from how mechafauna calls it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /** Starts at the shooter's eyes less 0.1, owned by the shooter. */
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1D, shooter.m_20189_());
        this.m_5602_(shooter);
    }

    /** tick: hit test along this tick's motion (block, then nearest entity before it), move, drag, gravity. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        EntityHitResult entityHit = this.findHitEntity(from, to, motion);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_,
                this.m_20189_() + motion.f_82481_);
        // Rotation snaps to the motion here, unlike Minecraft, where the tick eases it toward the
        // motion a fifth of the way each tick.
        this.faceAlong(motion);
        double drag = this.m_20069_() ? 0.8D : 0.99D;
        Vec3 slowed = motion.m_82490_(drag);
        if (!this.m_20068_()) {
            slowed = slowed.m_82520_(0.0D, -this.m_7139_(), 0.0D);
        }
        this.m_20256_(slowed);
    }

    /** The nearest entity whose box, grown by 0.3, the segment crosses. */
    private EntityHitResult findHitEntity(Vec3 from, Vec3 to, Vec3 motion) {
        Entity nearest = null;
        Vec3 nearestPoint = null;
        double best = Double.MAX_VALUE;
        AABB searched = this.m_20191_().m_82369_(motion).m_82400_(1.0D);
        for (Entity entity : this.m_9236_().m_6249_(this, searched, this::m_5603_)) {
            AABB grown = entity.m_20191_().m_82400_(0.3D);
            Vec3 point = grown.m_82390_(from) ? from : grown.m_82371_(from, to).orElse(null);
            if (point == null) {
                continue;
            }
            double distance = from.m_82557_(point);
            if (distance < best) {
                best = distance;
                nearest = entity;
                nearestPoint = point;
            }
        }
        return nearest == null ? null : new EntityHitResult(nearest, nearestPoint);
    }

    /** getGravity */
    protected float m_7139_() {
        return 0.03F;
    }
}
