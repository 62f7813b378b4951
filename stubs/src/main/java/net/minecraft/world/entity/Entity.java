// Stand-in for Minecraft: the base entity (id, UUID, position, motion, box, block collision, riding, fire, save/load), written from how mechafauna calls it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public abstract class Entity {
    /** Protected (as in Forge) so multipart entities can reserve ids for their parts. */
    protected static final AtomicInteger f_19843_ = new AtomicInteger();
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY =
            SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final double COLLISION_EPSILON = 1.0E-7D;

    private final EntityType<?> type;
    private final Level level;
    private int id;
    private UUID uuid;
    protected final RandomSource f_19796_;
    protected final SynchedEntityData f_19804_;
    private EntityDimensions dimensions;

    private double x;
    private double y;
    private double z;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private int remainingFireTicks;
    private Entity.RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    /** xo, yo, zo: the position at the start of this tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** xOld, zOld */
    public double f_19790_;
    public double f_19792_;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime: hurt cooldown, counted down by living entities. */
    public int f_19802_;
    /** fallDistance */
    public float f_19789_;
    /** noPhysics: moves through blocks. */
    public boolean f_19794_;
    /** noCulling: rendered even outside the view. */
    public boolean f_19811_;
    /** horizontalCollision: the last move was stopped sideways by a block. */
    public boolean f_19862_;
    /** hurtMarked: the motion changed in a way the client should be told. */
    public boolean f_19864_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.id = f_19843_.incrementAndGet();
        this.uuid = UUID.randomUUID();
        this.f_19796_ = RandomSource.m_216327_();
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        // Only no-gravity is synced here, while Minecraft also defines shared flags, air supply,
        // custom name, silence, pose and frozen ticks.
        this.f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        this.m_8097_();
        this.m_6034_(0.0D, 0.0D, 0.0D);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // ---- identity ----

    public int m_19879_() {
        return this.id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return this.uuid;
    }

    public EntityType<?> m_6095_() {
        return this.type;
    }

    public Level m_9236_() {
        return this.level;
    }

    public DamageSources m_269291_() {
        return this.level.m_269111_();
    }

    /** is: whether the other entity is this one (parts answer for their parent). */
    public boolean m_7306_(Entity entity) {
        return this == entity;
    }

    /** isAlliedTo: there are no teams here. */
    public boolean m_7307_(Entity entity) {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    /** isInvulnerable: nothing is, here. */
    public boolean m_20147_() {
        return false;
    }

    /** Forge: whether this entity is made of parts that take hits for it. */
    public boolean isMultipartEntity() {
        return false;
    }

    /** Forge: the parts of a multipart entity. */
    public PartEntity<?>[] getParts() {
        return null;
    }

    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    // ---- position, rotation, box ----

    public double m_20185_() {
        return this.x;
    }

    public double m_20186_() {
        return this.y;
    }

    public double m_20189_() {
        return this.z;
    }

    public Vec3 m_20182_() {
        return this.position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(this.x, this.y, this.z);
    }

    /** getPosition: between the old and the current position. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(this.f_19854_ + (this.x - this.f_19854_) * partialTick,
                this.f_19855_ + (this.y - this.f_19855_) * partialTick,
                this.f_19856_ + (this.z - this.f_19856_) * partialTick);
    }

    /** setPos: moves the entity and rebuilds its box through m_142242_. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.position = new Vec3(x, y, z);
        this.m_20011_(this.m_142242_());
    }

    /** moveTo: places and turns the entity, and makes that its old position and rotation too. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_146922_(yRot);
        this.m_146926_(xRot);
        this.m_6034_(x, y, z);
        this.m_146867_();
    }

    /** setOldPosAndRot */
    public void m_146867_() {
        this.f_19854_ = this.x;
        this.f_19855_ = this.y;
        this.f_19856_ = this.z;
        this.f_19790_ = this.x;
        this.f_19792_ = this.z;
    }

    public float m_146908_() {
        return this.yRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public float m_146909_() {
        return this.xRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) {
            this.xRot = xRot;
        }
    }

    /** setYHeadRot: plain entities have no head. */
    public void m_5616_(float yHeadRot) {
    }

    /** setYBodyRot: plain entities have no body rotation. */
    public void m_5618_(float yBodyRot) {
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(this.xRot, this.yRot);
    }

    /** getEyeHeight */
    public float m_20192_() {
        return this.dimensions.f_20378_ * 0.85F;
    }

    /** getEyeY */
    public double m_20188_() {
        return this.y + this.m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(this.x, this.m_20188_(), this.z);
    }

    public AABB m_20191_() {
        return this.bb;
    }

    public void m_20011_(AABB bb) {
        this.bb = bb;
    }

    /** makeBoundingBox: the dimensions' box at the position. */
    protected AABB m_142242_() {
        return this.dimensions.m_20393_(this.position);
    }

    /** getDimensions for a pose: the type's size unless overridden. */
    public EntityDimensions m_6972_(Pose pose) {
        return this.type.m_20680_();
    }

    public float m_20205_() {
        return this.dimensions.f_20377_;
    }

    public float m_20206_() {
        return this.dimensions.f_20378_;
    }

    public AABB m_6921_() {
        return this.m_20191_();
    }

    /** shouldRender from a camera position: by the squared distance. */
    public boolean m_6000_(double x, double y, double z) {
        return this.m_6783_(this.m_20275_(x, y, z));
    }

    /** shouldRenderAtSqrDistance: up to 64 times the box size. */
    public boolean m_6783_(double distanceSqr) {
        double size = this.m_20191_().m_82309_();
        if (Double.isNaN(size)) {
            size = 1.0D;
        }
        size *= 64.0D;
        return distanceSqr < size * size;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 point) {
        return this.m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    public double m_20280_(Entity other) {
        return this.m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(this.m_20280_(other));
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return this.deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        this.m_20256_(new Vec3(x, y, z));
    }

    public boolean m_20096_() {
        return this.onGround;
    }

    public boolean m_20068_() {
        return this.f_19804_.m_135370_(DATA_NO_GRAVITY);
    }

    public void m_20242_(boolean noGravity) {
        this.f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity);
    }

    /**
     * Never in water here, while Minecraft tracks fluid contact every tick.
     */
    public boolean m_20069_() {
        return false;
    }

    /** move: stopped by solid blocks axis by axis (y, x, z); a blocked axis loses its motion. No gravity here. */
    public void m_6478_(MoverType type, Vec3 motion) {
        // Entities never step up onto blocks here, unlike Minecraft, which lifts a blocked
        // sideways move by the entity's step height.
        if (this.f_19794_) {
            this.m_6034_(this.x + motion.f_82479_, this.y + motion.f_82480_, this.z + motion.f_82481_);
            this.f_19862_ = false;
            this.onGround = false;
            return;
        }
        Vec3 allowed = this.collide(motion);
        if (allowed.m_82556_() > COLLISION_EPSILON) {
            this.m_6034_(this.x + allowed.f_82479_, this.y + allowed.f_82480_, this.z + allowed.f_82481_);
        }
        boolean blockedX = Math.abs(motion.f_82479_ - allowed.f_82479_) >= 1.0E-5D;
        boolean blockedY = Math.abs(motion.f_82480_ - allowed.f_82480_) >= 1.0E-5D;
        boolean blockedZ = Math.abs(motion.f_82481_ - allowed.f_82481_) >= 1.0E-5D;
        this.f_19862_ = blockedX || blockedZ;
        this.onGround = blockedY && motion.f_82480_ < 0.0D;
        if (this.onGround) {
            this.f_19789_ = 0.0F;
        } else if (allowed.f_82480_ < 0.0D) {
            this.f_19789_ -= (float) allowed.f_82480_;
        }
        if (blockedX || blockedY || blockedZ) {
            Vec3 current = this.deltaMovement;
            this.deltaMovement = new Vec3(blockedX ? 0.0D : current.f_82479_, blockedY ? 0.0D : current.f_82480_,
                    blockedZ ? 0.0D : current.f_82481_);
        }
    }

    /** The part of the motion the solid blocks around the box allow. */
    private Vec3 collide(Vec3 motion) {
        AABB box = this.m_20191_();
        List<AABB> blocks = this.level.blockBoxes(box.m_82369_(motion).m_82400_(COLLISION_EPSILON));
        if (blocks.isEmpty()) {
            return motion;
        }
        double dy = motion.f_82480_;
        for (AABB block : blocks) {
            dy = clipAxis(1, block, box, dy);
        }
        box = box.m_82383_(new Vec3(0.0D, dy, 0.0D));
        double dx = motion.f_82479_;
        for (AABB block : blocks) {
            dx = clipAxis(0, block, box, dx);
        }
        box = box.m_82383_(new Vec3(dx, 0.0D, 0.0D));
        double dz = motion.f_82481_;
        for (AABB block : blocks) {
            dz = clipAxis(2, block, box, dz);
        }
        return new Vec3(dx, dy, dz);
    }

    /** How far the box may move along one axis (0 x, 1 y, 2 z) before it meets the block. */
    private static double clipAxis(int axis, AABB block, AABB box, double delta) {
        if (delta == 0.0D) {
            return 0.0D;
        }
        for (int other = 0; other < 3; other++) {
            if (other != axis && (max(block, other) <= min(box, other) + COLLISION_EPSILON
                    || min(block, other) >= max(box, other) - COLLISION_EPSILON)) {
                return delta;
            }
        }
        if (delta > 0.0D && min(block, axis) >= max(box, axis) - COLLISION_EPSILON) {
            return Math.min(delta, Math.max(0.0D, min(block, axis) - max(box, axis)));
        }
        if (delta < 0.0D && max(block, axis) <= min(box, axis) + COLLISION_EPSILON) {
            return Math.max(delta, Math.min(0.0D, max(block, axis) - min(box, axis)));
        }
        return delta;
    }

    private static double min(AABB box, int axis) {
        return axis == 0 ? box.f_82288_ : axis == 1 ? box.f_82289_ : box.f_82290_;
    }

    private static double max(AABB box, int axis) {
        return axis == 0 ? box.f_82291_ : axis == 1 ? box.f_82292_ : box.f_82293_;
    }

    // ---- ticking, fire, damage ----

    public void m_8119_() {
        this.m_6075_();
    }

    /** baseTick: burning entities take 1 damage a second (on_fire). */
    public void m_6075_() {
        // Minecraft's baseTick also puts fire out in water, and it burns fire-immune entities out
        // four ticks at a time without damage, which does not happen here.
        if (this.remainingFireTicks > 0) {
            if (this.remainingFireTicks % 20 == 0) {
                this.m_6469_(this.m_269291_().m_269387_(), 1.0F);
            }
            this.remainingFireTicks--;
        }
    }

    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        // No fire protection lowers the ticks here, unlike Minecraft, which reduces them for
        // living entities.
        if (this.remainingFireTicks < ticks) {
            this.remainingFireTicks = ticks;
        }
    }

    /**
     * Fire-immune entities count as burning here, while Minecraft's isOnFire answers false for
     * them.
     */
    public boolean m_6060_() {
        return this.remainingFireTicks > 0;
    }

    /**
     * Only removal makes an entity immune here, while Minecraft also checks the invulnerable flag,
     * and fire immunity against fire damage.
     */
    public boolean m_6673_(DamageSource source) {
        return this.m_213877_();
    }

    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source)) {
            return false;
        }
        this.f_19864_ = true;
        return false;
    }

    public boolean m_6084_() {
        return !this.m_213877_();
    }

    // ---- removal ----

    public boolean m_213877_() {
        return this.removalReason != null;
    }

    public void m_142687_(Entity.RemovalReason reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        for (Entity passenger : new ArrayList<>(this.passengers)) {
            passenger.m_8127_();
        }
        this.m_8127_();
    }

    public void m_146870_() {
        this.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    /** shouldBeSaved: alive in the world and of a type that saves. */
    public boolean m_142391_() {
        return !this.m_213877_() && this.type.m_20584_();
    }

    // ---- players ----

    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    /** interact: nothing happens unless a subclass says so. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- riding ----

    /** startRiding: this entity becomes the passenger of the vehicle (one passenger each). */
    public boolean m_20329_(Entity vehicle) {
        // There is no boarding cooldown here, while in Minecraft an entity that leaves a vehicle
        // can't ride again for 60 ticks.
        if (vehicle == this || vehicle == this.vehicle || vehicle.m_213877_() || this.m_213877_()
                || !vehicle.passengers.isEmpty()) {
            return false;
        }
        for (Entity above = vehicle.vehicle; above != null; above = above.vehicle) {
            if (above == this) {
                return false;
            }
        }
        this.m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_7332_(this);
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (this.vehicle != null) {
            Entity old = this.vehicle;
            this.vehicle = null;
            old.passengers.remove(this);
        }
    }

    public List<Entity> m_20197_() {
        return Collections.unmodifiableList(this.passengers);
    }

    public Entity m_146895_() {
        return this.passengers.isEmpty() ? null : this.passengers.get(0);
    }

    public Entity m_20202_() {
        return this.vehicle;
    }

    public boolean m_20159_() {
        return this.vehicle != null;
    }

    public boolean m_20160_() {
        return !this.passengers.isEmpty();
    }

    /** getRootVehicle */
    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) {
            root = root.vehicle;
        }
        return root;
    }

    /** getControllingPassenger: none unless a subclass lets a rider steer. */
    public LivingEntity m_6688_() {
        return null;
    }

    /** positionRider: puts the passenger on top of this entity. */
    public void m_7332_(Entity passenger) {
        if (this.passengers.contains(passenger)) {
            passenger.m_6034_(this.x, this.y + this.m_20206_() * 0.75D, this.z);
        }
    }

    /** rideTick: a passenger's tick; the vehicle then places it. */
    public void m_6083_() {
        this.m_20256_(Vec3.f_82478_);
        this.m_8119_();
        if (this.vehicle != null) {
            this.vehicle.m_7332_(this);
        }
    }

    // ---- save / load ----

    /** saveWithoutId: Pos, Motion, Rotation, UUID, Fire and the rest, then m_7380_. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Pos and Motion are compounds with X, Y and Z here, and Rotation is a compound with Yaw
        // and Pitch, while Minecraft writes all three as lists of numbers.
        tag.m_128365_("Pos", vector(this.x, this.y, this.z));
        tag.m_128365_("Motion", vector(this.deltaMovement.f_82479_, this.deltaMovement.f_82480_,
                this.deltaMovement.f_82481_));
        CompoundTag rotation = new CompoundTag();
        rotation.m_128350_("Yaw", this.yRot);
        rotation.m_128350_("Pitch", this.xRot);
        tag.m_128365_("Rotation", rotation);
        tag.m_128362_("UUID", this.uuid);
        tag.m_128405_("Fire", this.remainingFireTicks);
        tag.m_128350_("FallDistance", this.f_19789_);
        tag.m_128379_("OnGround", this.onGround);
        if (this.m_20068_()) {
            tag.m_128379_("NoGravity", true);
        }
        this.m_7380_(tag);
        return tag;
    }

    /** load: reads what m_20240_ wrote, then m_7378_. */
    public void m_20258_(CompoundTag tag) {
        CompoundTag pos = tag.m_128469_("Pos");
        CompoundTag motion = tag.m_128469_("Motion");
        CompoundTag rotation = tag.m_128469_("Rotation");
        // Motion is taken as stored here, while Minecraft's load zeroes any component larger than
        // 10 in size.
        this.m_20334_(motion.m_128459_("X"), motion.m_128459_("Y"), motion.m_128459_("Z"));
        this.m_146922_(rotation.m_128457_("Yaw"));
        this.m_146926_(rotation.m_128457_("Pitch"));
        this.m_5616_(this.yRot);
        this.m_5618_(this.yRot);
        this.m_6034_(pos.m_128459_("X"), pos.m_128459_("Y"), pos.m_128459_("Z"));
        this.m_146867_();
        if (tag.m_128403_("UUID")) {
            this.uuid = tag.m_128342_("UUID");
        }
        this.remainingFireTicks = tag.m_128451_("Fire");
        this.f_19789_ = tag.m_128457_("FallDistance");
        this.onGround = tag.m_128471_("OnGround");
        this.m_20242_(tag.m_128471_("NoGravity"));
        this.m_7378_(tag);
    }

    private static CompoundTag vector(double x, double y, double z) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        return tag;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[" + this.m_6095_() + " id=" + this.id
                + String.format(" x=%.2f y=%.2f z=%.2f]", this.x, this.y, this.z);
    }

    /**
     * Minecraft also has UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER and CHANGED_DIMENSION.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
