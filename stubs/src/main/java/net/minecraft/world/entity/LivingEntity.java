// Stand-in for Minecraft: a living entity (attributes, synced health, hurt cooldown, death, knockback, effects, walking and flying, line of sight), written from how mechafauna calls it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    /** Hurt cooldown starts at 20; above 10 only a stronger hit lands. */
    private static final int HURT_COOLDOWN = 20;
    private static final int HURT_WINDOW_END = 10;
    /** Ticks after which the last attacker is forgotten. */
    private static final int LAST_HURT_MEMORY = 100;
    private static final float GRAVITY = 0.08F;
    private static final float GROUND_FRICTION = 0.546F;
    private static final float AIR_DRAG = 0.91F;
    private static final float AIR_SPEED = 0.02F;
    private static final UUID SLOWNESS_EFFECT_ID = UUID.fromString("7107de5e-7ce8-4030-940e-514c1f160890");

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float speed;
    private float lastHurtAmount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected boolean f_20890_;

    /** yBodyRot, yBodyRotO */
    public float f_20883_;
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** xxa (strafe), yya (up), zza (forward): the movement input. */
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    /** hurtTime: counts down from 10 after a hit. */
    public int f_20916_;
    /** deathTime: counts up while dead; removed at 20. */
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.m_21153_(this.m_21233_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return this.attributes.m_22181_(attribute);
    }

    public float m_21223_() {
        return this.f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    /** setHealth: clamped to 0..max. */
    public void m_21153_(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, this.m_21233_()));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    public boolean m_21224_() {
        return this.m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    public RandomSource m_217043_() {
        return this.f_19796_;
    }

    /** getItemInHand: stand-in entities hold nothing. */
    public ItemStack m_21120_(InteractionHand hand) {
        return ItemStack.f_41583_;
    }

    // ---- rotation ----

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    // ---- movement ----

    public float m_6113_() {
        return this.speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    /** serverAiStep: nothing here; mobs think in it. */
    protected void m_6140_() {
    }

    /** aiStep: drops tiny motion, thinks on the server, then travels unless riding. */
    public void m_8107_() {
        Vec3 motion = this.m_20184_();
        this.m_20334_(Math.abs(motion.f_82479_) < 0.003D ? 0.0D : motion.f_82479_,
                Math.abs(motion.f_82480_) < 0.003D ? 0.0D : motion.f_82480_,
                Math.abs(motion.f_82481_) < 0.003D ? 0.0D : motion.f_82481_);
        if (this.m_21224_()) {
            this.f_20900_ = 0.0F;
            this.f_20901_ = 0.0F;
            this.f_20902_ = 0.0F;
        } else if (!this.m_9236_().f_46443_) {
            this.m_6140_();
        }
        if (!this.m_20159_()) {
            this.m_7023_(new Vec3(this.f_20900_, this.f_20901_, this.f_20902_));
        }
    }

    /** travel: input turned by the yaw accelerates the entity, then it moves; friction and gravity follow. */
    public void m_7023_(Vec3 input) {
        // Water, lava and elytra travel are absent here; every entity moves by the plain land and
        // air rules below.
        boolean grounded = this.m_20096_();
        this.moveRelative(grounded ? this.m_6113_() : AIR_SPEED, input);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 motion = this.m_20184_();
        // With no gravity, every axis is scaled by 0.91 here, while Minecraft keeps 0.98
        // vertically and its usual ground or air friction horizontally.
        if (this.m_20068_()) {
            this.m_20256_(motion.m_82490_(AIR_DRAG));
        } else {
            // Ground friction is fixed at 0.546 on every block, and walking speed is used as it
            // is, whereas Minecraft takes friction from the block below and scales walking speed
            // by it.
            float friction = grounded ? GROUND_FRICTION : AIR_DRAG;
            this.m_20334_(motion.f_82479_ * friction, (motion.f_82480_ - GRAVITY) * 0.98D, motion.f_82481_ * friction);
        }
    }

    /** Adds the input (at most length 1), scaled and turned by the yaw, to the motion. */
    private void moveRelative(float factor, Vec3 input) {
        double lengthSqr = input.m_82556_();
        if (lengthSqr < 1.0E-7D) {
            return;
        }
        Vec3 scaled = (lengthSqr > 1.0D ? input.m_82541_() : input).m_82490_(factor);
        double radians = Math.toRadians(this.m_146908_());
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        this.m_20256_(this.m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_,
                scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.tickEffects();
        this.m_8107_();
        this.turnBody();
    }

    /** baseTick: fire, hurt timers, forgetting the attacker, death ticking. */
    @Override
    public void m_6075_() {
        this.f_20884_ = this.f_20883_;
        super.m_6075_();
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        if (this.f_19802_ > 0) {
            this.f_19802_--;
        }
        if (this.lastHurtByMob != null && (!this.lastHurtByMob.m_6084_()
                || this.f_19797_ - this.lastHurtByMobTimestamp > LAST_HURT_MEMORY)) {
            this.lastHurtByMob = null;
        }
        if (this.m_21224_()) {
            this.m_6153_();
        }
    }

    /** The body keeps within 50 degrees of the yaw, and turns to it while the entity moves. */
    private void turnBody() {
        double dx = this.m_20185_() - this.f_19854_;
        double dz = this.m_20189_() - this.f_19856_;
        if (dx * dx + dz * dz > 0.0025D) {
            this.f_20883_ = Mth.m_14148_(this.f_20883_, this.m_146908_(), 30.0F);
        }
        float offset = Mth.m_14177_(this.m_146908_() - this.f_20883_);
        if (Math.abs(offset) > 50.0F) {
            this.f_20883_ += offset - Math.copySign(50.0F, offset);
        }
    }

    // ---- damage and death ----

    /** hurt: within the cooldown window only the excess of a stronger hit lands, unless it bypasses cooldown. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_6673_(source) || this.m_9236_().f_46443_ || this.m_21224_()) {
            return false;
        }
        if (this.f_19802_ > HURT_WINDOW_END && !source.m_269533_(DamageTypeTags.f_273918_)) {
            if (amount <= this.lastHurtAmount) {
                return false;
            }
            this.m_6475_(source, amount - this.lastHurtAmount);
            this.lastHurtAmount = amount;
        } else {
            this.lastHurtAmount = amount;
            this.f_19802_ = HURT_COOLDOWN;
            this.f_20916_ = 10;
            this.m_6475_(source, amount);
        }
        // Unlike Minecraft, hurt itself gives no knockback away from the attacker.
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            this.m_6703_(attacker);
        }
        this.m_9236_().m_7605_(this, (byte) 2);
        if (this.m_21224_()) {
            this.m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: takes the amount off the health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (this.m_6673_(source) || amount <= 0.0F) {
            return;
        }
        // Armor, protection enchantments and absorption are not applied here, unlike Minecraft, so
        // the whole amount comes off the health.
        this.m_21153_(this.m_21223_() - amount);
    }

    /** die: once; the body stays until m_6153_ removes it. */
    public void m_6667_(DamageSource source) {
        if (this.m_213877_() || this.f_20890_) {
            return;
        }
        // No loot is dropped and no kill is credited here, unlike Minecraft's die.
        this.f_20890_ = true;
        this.m_9236_().m_7605_(this, (byte) 3);
    }

    /** tickDeath: removed once deathTime reaches 20. */
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ >= 20 && !this.m_9236_().f_46443_ && !this.m_213877_()) {
            this.m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    public LivingEntity m_21188_() {
        return this.lastHurtByMob;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return this.lastHurtByMobTimestamp;
    }

    /** knockback: pushes away from (x, z), scaled by 1 - knockback resistance; lifts when on the ground. */
    public void m_147240_(double strength, double x, double z) {
        AttributeInstance resistance = this.m_21051_(Attributes.f_22278_);
        strength *= 1.0D - (resistance == null ? 0.0D : resistance.m_22135_());
        if (strength <= 0.0D || x * x + z * z < 1.0E-10D) {
            return;
        }
        this.f_19864_ = true;
        Vec3 motion = this.m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        this.m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                this.m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    /** canAttack: not an invulnerable, dead, spectating or creative target. */
    public boolean m_6779_(LivingEntity target) {
        if (target == null || target.m_20147_() || !target.m_6084_() || target.m_5833_()) {
            return false;
        }
        return !(target instanceof Player player && player.m_7500_());
    }

    /** hasLineOfSight: no solid block between the two eye positions, within 128 blocks. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) {
            return false;
        }
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (to.m_82557_(from) > 128.0D * 128.0D) {
            return false;
        }
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    // ---- effects ----

    public boolean m_7301_(MobEffectInstance effect) {
        // Every effect is accepted here; Minecraft refuses some, such as poison and regeneration
        // on undead mobs.
        return true;
    }

    /** addEffect: a new effect, or one stronger or longer than the current one, takes its place. */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        if (!this.m_7301_(effect)) {
            return false;
        }
        MobEffectInstance current = this.activeEffects.get(effect.m_19544_());
        // A weaker effect is simply refused here; Minecraft keeps it hidden under the stronger one
        // and restores it when that one ends.
        if (current != null && (current.m_19564_() > effect.m_19564_()
                || current.m_19564_() == effect.m_19564_() && current.m_19557_() >= effect.m_19557_())) {
            return false;
        }
        this.activeEffects.put(effect.m_19544_(), effect);
        this.applyEffectModifier(effect.m_19544_(), effect.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        if (this.activeEffects.remove(effect) == null) {
            return false;
        }
        this.applyEffectModifier(effect, -1);
        return true;
    }

    /** Effects count down; an effect that runs out is removed. */
    private void tickEffects() {
        List<MobEffect> expired = new ArrayList<>();
        for (MobEffectInstance effect : new ArrayList<>(this.activeEffects.values())) {
            if (!effect.m_19552_(this, () -> { })) {
                expired.add(effect.m_19544_());
            }
        }
        for (MobEffect effect : expired) {
            this.m_21195_(effect);
        }
    }

    /** Slowness: -15% movement speed per level; an amplifier of -1 removes it. */
    private void applyEffectModifier(MobEffect effect, int amplifier) {
        // Only slowness changes an attribute here; in Minecraft every effect applies its own
        // attribute modifiers, such as speed or strength.
        AttributeInstance movement = this.m_21051_(Attributes.f_22279_);
        if (effect != MobEffects.f_19597_ || movement == null) {
            return;
        }
        movement.m_22120_(SLOWNESS_EFFECT_ID);
        if (amplifier >= 0) {
            movement.m_22118_(new AttributeModifier(SLOWNESS_EFFECT_ID, "effect.movement_speed",
                    -0.15D * (amplifier + 1), AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    // ---- save / load ----

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health, hurt time and death time are written here; Minecraft also saves attributes,
        // active effects and the last hurt timestamp, so those reset on load here.
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128405_("HurtTime", this.f_20916_);
        tag.m_128405_("DeathTime", this.f_20919_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            this.m_21153_(tag.m_128457_("Health"));
        }
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
    }
}
