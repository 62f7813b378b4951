// Stand-in for GeckoLib: an object that owns animation controllers and their instance cache, written from how mechafauna calls it.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

/**
 * GeckoLib's GeoAnimatable also declares getTick, which is absent here.
 */
public interface GeoAnimatable {
    /** Called once per instance, when its manager is first asked for. */
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();
}
