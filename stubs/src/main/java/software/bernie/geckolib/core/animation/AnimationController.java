// Stand-in for GeckoLib: a named animation channel whose handler picks the animation on each render, written from how mechafauna calls it.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final int transitionTickTime;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private double animationStartTick;
    private double tick;
    private boolean needsReset;

    public AnimationController(T animatable, String name, int transitionTickTime,
            AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTickTime = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return this.name;
    }

    public int getTransitionTickTime() {
        return this.transitionTickTime;
    }

    /** The animation last set and still playing; null when stopped. */
    public RawAnimation getCurrentRawAnimation() {
        return this.currentAnimation;
    }

    /** Stand-in: the animation clock (see GeoAnimatable.getTick, plus partial tick) when the current animation began. */
    public double getAnimationStartTick() {
        return this.animationStartTick;
    }

    /** Keeps the playing animation when it is the same one; a different one (or one after a reset) starts now. */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            this.stop();
            return;
        }
        if (this.needsReset || !animation.equals(this.currentAnimation)) {
            this.currentAnimation = animation;
            this.animationStartTick = this.tick;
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
        this.tick = this.animatable.getTick(this.animatable) + state.getPartialTick();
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
