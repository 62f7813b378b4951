// Stand-in for Minecraft: straight-line paths in 3D for a flying mob, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors;

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** Kept for callers; there are no doors in this stand-in's world. */
    public void m_26440_(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    /** Kept for callers; there are no doors in this stand-in's world. */
    public void m_26443_(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }

    /** Within max(0.5, half the mob's width) of the end in 3D. */
    @Override
    protected boolean hasArrived(Vec3 end) {
        double reach = this.arrivalDistance();
        return this.mob.m_20182_().m_82557_(end) < reach * reach;
    }
}
