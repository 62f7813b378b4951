// Stand-in for Minecraft: a world (flat stone below y=0 plus placed blocks, ray clips, the entity list and its queries; sounds and particles are dropped), written from how mechafauna calls it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** Placed blocks; below y=0 air entries are holes in the ground. */
    private final Map<Long, BlockState> placedBlocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private RegistryAccess registryAccess;
    private DamageSources damageSources;

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public RegistryAccess m_9598_() {
        if (this.registryAccess == null) {
            this.registryAccess = new RegistryAccess();
        }
        return this.registryAccess;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        if (this.damageSources == null) {
            this.damageSources = new DamageSources(this.m_9598_());
        }
        return this.damageSources;
    }

    // ---- blocks ----

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    /** getBlockState: a placed block, else stone below y=0 and air above. */
    public BlockState m_8055_(BlockPos pos) {
        return this.blockAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private BlockState blockAt(int x, int y, int z) {
        BlockState placed = this.placedBlocks.get(key(x, y, z));
        if (placed != null) {
            return placed;
        }
        return y < 0 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    private boolean isSolid(int x, int y, int z) {
        return !this.blockAt(x, y, z).m_60795_();
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        // This returns true for every position and keeps no height limit, unlike Minecraft, where
        // setBlock returns false outside the build height.
        long key = key(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (state.m_60795_() && pos.m_123342_() >= 0) {
            this.placedBlocks.remove(key);
        } else {
            this.placedBlocks.put(key, state);
        }
        return true;
    }

    /** Stand-in helper for collision: boxes of the solid blocks in the area. */
    public List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int minX = (int) Math.floor(area.f_82288_);
        int minY = (int) Math.floor(area.f_82289_);
        int minZ = (int) Math.floor(area.f_82290_);
        int maxX = (int) Math.floor(area.f_82291_);
        int maxY = (int) Math.floor(area.f_82292_);
        int maxZ = (int) Math.floor(area.f_82293_);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    if (this.isSolid(x, y, z)) {
                        boxes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                    }
                }
            }
        }
        return boxes;
    }

    /** clip: walks the segment block by block to the first solid block face; no fluids. */
    public BlockHitResult m_45547_(ClipContext context) {
        // The context's block and fluid options play no part; every solid block is hit as a full
        // cube, unlike Minecraft, which clips against each block's shape.
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = {(int) Math.floor(start[0]), (int) Math.floor(start[1]), (int) Math.floor(start[2])};
        if (this.isSolid(cell[0], cell[1], cell[2])) {
            return new BlockHitResult(from, false);
        }
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] > 0.0D) {
                step[axis] = 1;
                tMax[axis] = (cell[axis] + 1 - start[axis]) / delta[axis];
                tDelta[axis] = 1.0D / delta[axis];
            } else if (delta[axis] < 0.0D) {
                step[axis] = -1;
                tMax[axis] = (cell[axis] - start[axis]) / delta[axis];
                tDelta[axis] = -1.0D / delta[axis];
            } else {
                tMax[axis] = Double.POSITIVE_INFINITY;
                tDelta[axis] = Double.POSITIVE_INFINITY;
            }
        }
        while (true) {
            int axis = tMax[0] <= tMax[1] ? (tMax[0] <= tMax[2] ? 0 : 2) : (tMax[1] <= tMax[2] ? 1 : 2);
            double t = tMax[axis];
            if (t > 1.0D) {
                break;
            }
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
            if (this.isSolid(cell[0], cell[1], cell[2])) {
                double[] hit = {start[0] + delta[0] * t, start[1] + delta[1] * t, start[2] + delta[2] * t};
                // The face plane, exactly.
                hit[axis] = step[axis] > 0 ? cell[axis] : cell[axis] + 1;
                return new BlockHitResult(new Vec3(hit[0], hit[1], hit[2]), false);
            }
        }
        return new BlockHitResult(to, true);
    }

    // ---- entities ----

    /** addFreshEntity: adds the entity (not twice). */
    public boolean m_7967_(Entity entity) {
        if (this.entities.contains(entity)) {
            return false;
        }
        this.entities.add(entity);
        return true;
    }

    /** getEntity by id: live entities and their parts. */
    public Entity m_6815_(int id) {
        for (Entity entity : this.entities) {
            if (entity.m_213877_()) {
                continue;
            }
            if (entity.m_19879_() == id) {
                return entity;
            }
            if (entity.isMultipartEntity() && entity.getParts() != null) {
                for (PartEntity<?> part : entity.getParts()) {
                    if (part != null && part.m_19879_() == id) {
                        return part;
                    }
                }
            }
        }
        return null;
    }

    /** getEntitiesOfClass: live entities and parts. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(this.entities)) {
            if (entity.m_213877_()) {
                continue;
            }
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
            if (entity.isMultipartEntity() && entity.getParts() != null) {
                for (PartEntity<?> part : entity.getParts()) {
                    if (part != null && type.isInstance(part) && part.m_20191_().m_82381_(area)
                            && predicate.test(type.cast(part))) {
                        found.add(type.cast(part));
                    }
                }
            }
        }
        return found;
    }

    /** getEntities: live entities and parts, except the given one. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(this.entities)) {
            if (entity.m_213877_() || entity == except) {
                continue;
            }
            if (entity.m_20191_().m_82381_(area) && predicate.test(entity)) {
                found.add(entity);
            }
            if (entity.isMultipartEntity() && entity.getParts() != null) {
                for (PartEntity<?> part : entity.getParts()) {
                    if (part != null && part != except && part.m_20191_().m_82381_(area) && predicate.test(part)) {
                        found.add(part);
                    }
                }
            }
        }
        return found;
    }

    // ---- sounds, particles, entity events: accepted and dropped ----

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z,
                        double dx, double dy, double dz) {
    }

    public void m_7605_(Entity entity, byte event) {
    }
}
