// Stand-in for Minecraft: plans straight-line paths for a walking mob and feeds them to its move control, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** A straight path to the point (null inside a solid block); it reaches if the line at mid-height is clear. */
    public Path m_26524_(double x, double y, double z, int accuracy) {
        if (this.level.m_8055_(BlockPos.m_274561_(x, y, z)).m_280296_()) {
            return null;
        }
        double midHeight = this.mob.m_20206_() / 2.0D;
        Vec3 from = this.mob.m_20182_().m_82520_(0.0D, midHeight, 0.0D);
        Vec3 to = new Vec3(x, y + midHeight, z);
        boolean clear = from.m_82557_(to) < 1.0E-8D || this.level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this.mob)).m_6662_() == HitResult.Type.MISS;
        return new Path(new Vec3(x, y, z), clear);
    }

    public boolean m_5624_(Entity entity, double speed) {
        return this.m_26536_(this.m_26524_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 1), speed);
    }

    /** Follows the path, even one that does not reach; false for null. */
    public boolean m_26536_(Path path, double speed) {
        if (path == null) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speed;
        return true;
    }

    public boolean m_26571_() {
        return this.path == null;
    }

    public void m_26573_() {
        this.path = null;
    }

    /** tick: steers the move control to the path's end until the mob arrives. */
    public void m_7638_() {
        if (this.path == null) {
            return;
        }
        Vec3 end = this.path.endPoint();
        if (this.hasArrived(end)) {
            this.path = null;
            return;
        }
        this.mob.m_21566_().m_6849_(end.f_82479_, end.f_82480_, end.f_82481_, this.speedModifier);
    }

    /** Horizontally within max(0.5, half the mob's width) of the end. */
    protected boolean hasArrived(Vec3 end) {
        double dx = end.f_82479_ - this.mob.m_20185_();
        double dz = end.f_82481_ - this.mob.m_20189_();
        double reach = this.arrivalDistance();
        return dx * dx + dz * dz < reach * reach;
    }

    protected double arrivalDistance() {
        // Minecraft's waypoint reach is half the width for mobs wider than 0.75, else 0.75 minus
        // half the width, so a 0.6-wide mob gets 0.45 there and 0.5 here.
        return Math.max(0.5D, this.mob.m_20205_() / 2.0D);
    }
}
