// Stand-in for Minecraft: the segment and options of a block ray cast, written from how mechafauna calls it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() {
        return this.from;
    }

    public Vec3 m_45693_() {
        return this.to;
    }

    /** Stand-in getter: which block shapes stop the ray. */
    public ClipContext.Block block() {
        return this.block;
    }

    /** Stand-in getter: which fluids stop the ray. */
    public ClipContext.Fluid fluid() {
        return this.fluid;
    }

    /** Stand-in getter: the entity casting the ray (may be null). */
    public Entity entity() {
        return this.entity;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE,
        ANY
    }
}
