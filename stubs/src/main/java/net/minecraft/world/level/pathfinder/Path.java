// Stand-in for Minecraft: a planned path, here one straight line to its end point, written from how mechafauna calls it.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

public class Path {
    private final Vec3 endPoint;
    private final boolean reachesEnd;

    /** Stand-in constructor. */
    public Path(Vec3 endPoint, boolean reachesEnd) {
        this.endPoint = endPoint;
        this.reachesEnd = reachesEnd;
    }

    /** canReach: no block on the line to the end. */
    public boolean m_77403_() {
        return this.reachesEnd;
    }

    /** Stand-in accessor: the end point. */
    public Vec3 endPoint() {
        return this.endPoint;
    }
}
