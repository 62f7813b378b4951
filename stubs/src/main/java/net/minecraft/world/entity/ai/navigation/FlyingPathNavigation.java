// Stand-in for Minecraft: straight-line paths in 3D for a flying mob, written from how mechafauna calls it.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {

    public FlyingPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** Within reach of the end in 3D. */
    @Override
    protected boolean hasArrived(Vec3 end) {
        double reach = this.arrivalDistance();
        return this.mob.m_20182_().m_82557_(end) < reach * reach;
    }
}
