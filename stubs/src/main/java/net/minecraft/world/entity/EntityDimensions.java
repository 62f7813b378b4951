// Stand-in for Minecraft: an entity's width and height and the box they give, written from how mechafauna calls it.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    /**
     * The fixed flag is dropped here, unlike Minecraft, where fixed sizes ignore scaling.
     */
    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** fixed */
    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    /** makeBoundingBox: centred on x/z, standing on y. */
    public AABB m_20393_(Vec3 position) {
        return this.m_20384_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** makeBoundingBox */
    public AABB m_20384_(double x, double y, double z) {
        double half = this.f_20377_ / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + this.f_20378_, z + half);
    }
}
