// Stand-in for Minecraft: a projectile with an owner (kept by UUID), shooting and hit dispatch, written from how mechafauna calls it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    /** Until clear of its owner, the projectile cannot hit it. */
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner: the owner while it is in the world (looked up by UUID on the server), else null. */
    public Entity m_19749_() {
        if (this.cachedOwner != null && !this.cachedOwner.m_213877_()) {
            return this.cachedOwner;
        }
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel level) {
            this.cachedOwner = level.m_8791_(this.ownerUUID);
            return this.cachedOwner;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        if (!this.leftOwner) {
            this.leftOwner = this.checkLeftOwner();
        }
        super.m_8119_();
    }

    /** Clear of the owner once nothing of the owner's riding group is within a block of this tick's path. */
    private boolean checkLeftOwner() {
        Entity owner = this.m_19749_();
        if (owner == null) {
            return true;
        }
        Entity root = owner.m_20201_();
        return this.m_9236_().m_6249_(this, this.m_20191_().m_82369_(this.m_20184_()).m_82400_(1.0D),
                entity -> !entity.m_5833_() && entity.m_6087_()).stream()
                .noneMatch(entity -> entity.m_20201_() == root);
    }

    /** shoot: motion along (x, y, z) at the velocity, spread by the inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        if (inaccuracy != 0.0F) {
            direction = direction.m_82520_(this.f_19796_.m_188583_() * 0.0075D * inaccuracy,
                    this.f_19796_.m_188583_() * 0.0075D * inaccuracy,
                    this.f_19796_.m_188583_() * 0.0075D * inaccuracy);
        }
        Vec3 motion = direction.m_82490_(velocity);
        this.m_20256_(motion);
        this.faceAlong(motion);
    }

    /** Turns the projectile to point along the motion. */
    protected void faceAlong(Vec3 motion) {
        double horizontal = motion.m_165924_();
        if (horizontal > 1.0E-9D || Math.abs(motion.f_82480_) > 1.0E-9D) {
            this.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI)));
            this.m_146926_((float) (Mth.m_14136_(motion.f_82480_, horizontal) * (180.0D / Math.PI)));
        }
    }

    /** canHitEntity: live, pickable, not spectating; the owner's riding group only once left. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) {
            return false;
        }
        Entity owner = this.m_19749_();
        return owner == null || this.leftOwner
                || (owner.m_20201_() != target.m_20201_() && !target.m_7306_(owner));
    }

    /** onHit: entity hits go to m_5790_. */
    protected void m_6532_(HitResult result) {
        // Only entity hits are passed on here; in Minecraft onHit also sends block hits to
        // onHitBlock.
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult) result);
        }
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
        if (this.leftOwner) {
            tag.m_128379_("LeftOwner", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.cachedOwner = null;
        }
        this.leftOwner = tag.m_128471_("LeftOwner");
    }
}
