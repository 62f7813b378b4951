// Stand-in for GeckoLib: a named animation channel whose handler picks the animation on each render, written from how mechafauna calls it.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private boolean needsReset;

    public AnimationController(T animatable, String name, int transitionTickTime,
            AnimationStateHandler<T> stateHandler) {
        // The animatable and transitionTickTime are ignored here, while GeckoLib uses the tick
        // time to blend from the previous pose over that many ticks.
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return this.name;
    }

    /** Keeps the playing animation when it is the same one; a different one (or one after a reset) starts now. */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            this.stop();
            return;
        }
        if (this.needsReset || !animation.equals(this.currentAnimation)) {
            this.currentAnimation = animation;
            this.needsReset = false;
        }
    }

    /** The next setAnimation starts from the beginning even when it names the same animation. */
    public void forceAnimationReset() {
        this.needsReset = true;
    }

    public void stop() {
        this.currentAnimation = null;
    }

    /** Stand-in: one render's step, running the handler; STOP stops the controller. */
    public PlayState process(AnimationState<T> state) {
        PlayState result = this.stateHandler.handle(state.withController(this));
        if (result == PlayState.STOP) {
            this.stop();
        }
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
