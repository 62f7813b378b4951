// Stand-in for GeckoLib: a list of named animation stages, each played once or looped, written from how mechafauna calls it.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        // Stages keep a boolean loop flag in this stub, while GeckoLib's stages keep a LoopType
        // and a wait time.
        this.stages.add(new Stage(animationName, false));
        return this;
    }

    public RawAnimation thenLoop(String animationName) {
        this.stages.add(new Stage(animationName, true));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(this.stages);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RawAnimation raw && this.stages.equals(raw.stages);
    }

    @Override
    public int hashCode() {
        return this.stages.hashCode();
    }

    /** One animation by name; loop plays it again and again. */
    public record Stage(String animationName, boolean loop) {
    }
}
