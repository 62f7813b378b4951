// Stand-in for GeckoLib: helper that makes an animatable's instance cache, written from how mechafauna calls it.
package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
    /** Nothing is registered yet: the controllers are made when a manager is first asked for. */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        // GeckoLib returns a singleton or an instanced cache subclass depending on the animatable,
        // while this stub has only one kind.
        return new AnimatableInstanceCache(animatable);
    }
}
