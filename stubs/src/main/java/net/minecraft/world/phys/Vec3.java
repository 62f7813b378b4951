// Stand-in for Minecraft: an immutable 3D vector of doubles, written from how mechafauna calls it.
package net.minecraft.world.phys;

import org.joml.Vector3f;

/**
 * Does not override equals or hashCode, so two vectors with the same components are equal only
 * when they are the same object, unlike Minecraft's Vec3.
 */
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    /** directionFromRotation: yaw 0 faces +Z, yaw 90 faces -X; positive pitch looks down. */
    public static Vec3 m_82498_(float xRot, float yRot) {
        // Uses exact double trigonometry, while Minecraft's version goes through Mth's float sine
        // table, so components can differ slightly.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 m_82549_(Vec3 other) {
        return this.m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(this.f_82479_ + x, this.f_82480_ + y, this.f_82481_ + z);
    }

    public Vec3 m_82546_(Vec3 other) {
        return this.m_82492_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    public Vec3 m_82492_(double x, double y, double z) {
        return this.m_82520_(-x, -y, -z);
    }

    public Vec3 m_82490_(double factor) {
        return this.m_82542_(factor, factor, factor);
    }

    public Vec3 m_82542_(double x, double y, double z) {
        return new Vec3(this.f_82479_ * x, this.f_82480_ * y, this.f_82481_ * z);
    }

    public double m_82526_(Vec3 other) {
        return this.f_82479_ * other.f_82479_ + this.f_82480_ * other.f_82480_ + this.f_82481_ * other.f_82481_;
    }

    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(this.f_82480_ * other.f_82481_ - this.f_82481_ * other.f_82480_,
            this.f_82481_ * other.f_82479_ - this.f_82479_ * other.f_82481_,
            this.f_82479_ * other.f_82480_ - this.f_82480_ * other.f_82479_);
    }

    /** Unit vector in the same direction; a (near) zero vector stays zero. */
    public Vec3 m_82541_() {
        double length = this.m_82553_();
        return length < 1.0E-4D ? f_82478_ : this.m_82490_(1.0D / length);
    }

    public double m_82553_() {
        return Math.sqrt(this.m_82556_());
    }

    public double m_82556_() {
        return this.m_82526_(this);
    }

    public double m_165924_() {
        return Math.sqrt(this.m_165925_());
    }

    public double m_165925_() {
        return this.f_82479_ * this.f_82479_ + this.f_82481_ * this.f_82481_;
    }

    public double m_82554_(Vec3 other) {
        return Math.sqrt(this.m_82557_(other));
    }

    public double m_82557_(Vec3 other) {
        return this.m_82546_(other).m_82556_();
    }

    /** lerp */
    public Vec3 m_165921_(Vec3 to, double delta) {
        return this.m_82549_(to.m_82546_(this).m_82490_(delta));
    }

    public Vector3f m_252839_() {
        return new Vector3f((float) this.f_82479_, (float) this.f_82480_, (float) this.f_82481_);
    }

    @Override
    public String toString() {
        return "(" + this.f_82479_ + ", " + this.f_82480_ + ", " + this.f_82481_ + ")";
    }
}
