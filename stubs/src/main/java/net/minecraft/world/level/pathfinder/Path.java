// Stand-in for Minecraft: a planned path, here one straight line to its end point, written from how mechafauna calls it.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.phys.Vec3;

public class Path {
    private final Vec3 endPoint;
    private final boolean reachesEnd;

    /** Stand-in constructor: the end point and whether the straight line to it is clear. */
    public Path(Vec3 endPoint, boolean reachesEnd) {
        this.endPoint = endPoint;
        this.reachesEnd = reachesEnd;
    }

    /** Whether the mob can get to the end along the line (no block in the way). */
    public boolean m_77403_() {
        return this.reachesEnd;
    }

    /** Stand-in accessor: the point the path leads to. */
    public Vec3 endPoint() {
        return this.endPoint;
    }

    @Override
    public String toString() {
        return "Path{end=" + this.endPoint + ", reach=" + this.reachesEnd + "}";
    }
}
