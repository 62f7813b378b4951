// Stand-in for GeckoLib: what an animation state handler answers, written from how mechafauna calls it.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
