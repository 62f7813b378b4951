// Stand-in for GeckoLib: the animatable interface of entities, written from how mechafauna calls it.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    /** An entity's animation clock is its tick count. */
    @Override
    default double getTick(Object entity) {
        return entity instanceof Entity ticking ? ticking.f_19797_ : 0.0D;
    }
}
