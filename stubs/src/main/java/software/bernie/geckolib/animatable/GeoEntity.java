// Stand-in for GeckoLib: the animatable interface of entities, written from how mechafauna calls it.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * This interface is empty here, while GeckoLib's GeoEntity adds default methods such as getTick.
 */
public interface GeoEntity extends GeoAnimatable {
}
