// Stand-in for Minecraft: an immutable axis-aligned box, written from how mechafauna calls it.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    /** The box between two corners, given in any order. */
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 corner1, Vec3 corner2) {
        this(corner1.f_82479_, corner1.f_82480_, corner1.f_82481_, corner2.f_82479_, corner2.f_82480_, corner2.f_82481_);
    }

    /** inflate */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(this.f_82288_ - x, this.f_82289_ - y, this.f_82290_ - z,
            this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
    }

    public AABB m_82400_(double amount) {
        return this.m_82377_(amount, amount, amount);
    }

    /** expandTowards */
    public AABB m_82369_(Vec3 delta) {
        double minX = this.f_82288_ + Math.min(0.0D, delta.f_82479_);
        double minY = this.f_82289_ + Math.min(0.0D, delta.f_82480_);
        double minZ = this.f_82290_ + Math.min(0.0D, delta.f_82481_);
        double maxX = this.f_82291_ + Math.max(0.0D, delta.f_82479_);
        double maxY = this.f_82292_ + Math.max(0.0D, delta.f_82480_);
        double maxZ = this.f_82293_ + Math.max(0.0D, delta.f_82481_);
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AABB m_82383_(Vec3 delta) {
        return new AABB(this.f_82288_ + delta.f_82479_, this.f_82289_ + delta.f_82480_, this.f_82290_ + delta.f_82481_,
            this.f_82291_ + delta.f_82479_, this.f_82292_ + delta.f_82480_, this.f_82293_ + delta.f_82481_);
    }

    /** intersects: touching faces do not count. */
    public boolean m_82381_(AABB other) {
        return this.f_82288_ < other.f_82291_ && this.f_82291_ > other.f_82288_
            && this.f_82289_ < other.f_82292_ && this.f_82292_ > other.f_82289_
            && this.f_82290_ < other.f_82293_ && this.f_82293_ > other.f_82290_;
    }

    /** Minimum faces inclusive, maximum faces exclusive. */
    public boolean m_82390_(Vec3 point) {
        return point.f_82479_ >= this.f_82288_ && point.f_82479_ < this.f_82291_
            && point.f_82480_ >= this.f_82289_ && point.f_82480_ < this.f_82292_
            && point.f_82481_ >= this.f_82290_ && point.f_82481_ < this.f_82293_;
    }

    public Vec3 m_82399_() {
        return new Vec3((this.f_82288_ + this.f_82291_) / 2.0D, (this.f_82289_ + this.f_82292_) / 2.0D,
            (this.f_82290_ + this.f_82293_) / 2.0D);
    }

    /** Mean edge length. */
    public double m_82309_() {
        return ((this.f_82291_ - this.f_82288_) + (this.f_82292_ - this.f_82289_) + (this.f_82293_ - this.f_82290_)) / 3.0D;
    }

    /** clip: where the segment first meets the box; empty on a miss. */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {this.f_82288_, this.f_82289_, this.f_82290_};
        double[] max = {this.f_82291_, this.f_82292_, this.f_82293_};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            // A zero-length segment is parallel on all three axes, so here it returns the start
            // point when that lies in the box, where Minecraft's clip returns empty.
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return Optional.empty();
            }
        }
        // A segment that starts inside the box keeps enter at 0 and gets its own start point back,
        // where Minecraft's clip tests only the faces the segment enters through and finds no hit.
        return Optional.of(new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }
}
