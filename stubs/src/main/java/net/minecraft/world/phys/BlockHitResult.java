// Stand-in for Minecraft: a hit (or miss) on a block face, written from how mechafauna calls it.
package net.minecraft.world.phys;

/**
 * Keeps no hit face or block position, unlike Minecraft's BlockHitResult.
 */
public class BlockHitResult extends HitResult {
    private final boolean miss;

    /** Stand-in constructor: the hit point, or the segment's end for a miss. */
    public BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.miss = miss;
    }

    @Override
    public HitResult.Type m_6662_() {
        return this.miss ? HitResult.Type.MISS : HitResult.Type.BLOCK;
    }
}
