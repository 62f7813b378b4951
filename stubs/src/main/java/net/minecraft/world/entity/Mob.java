// Stand-in for Minecraft: a living entity with goals, a target, move/look controls and navigation, written from how mechafauna calls it.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = this.m_6037_(level);
        if (!level.f_46443_) {
            this.m_8099_();
        }
    }

    /** registerGoals: called on the server from the constructor. */
    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    /** Server AI: targets, goals, navigation, move and look controls. */
    @Override
    protected final void m_6140_() {
        // A mob with no AI still travels and falls here; in Minecraft such a mob does not move on
        // its own at all.
        if (this.noAi || this.m_21224_()) {
            this.f_20900_ = 0.0F;
            this.f_20901_ = 0.0F;
            this.f_20902_ = 0.0F;
            return;
        }
        this.f_21346_.m_25373_();
        this.f_21345_.m_25373_();
        this.f_21344_.m_7638_();
        this.f_21342_.m_8126_();
        this.f_21365_.m_8128_();
        this.f_20883_ = this.m_146908_();
    }

    public LivingEntity m_5448_() {
        return this.target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation m_21573_() {
        return this.f_21344_;
    }

    public LookControl m_21563_() {
        return this.f_21365_;
    }

    public MoveControl m_21566_() {
        return this.f_21342_;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    public void m_21567_(float yya) {
        this.f_20901_ = yya;
    }

    /** Sets the speed and walks forward at it. */
    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        this.m_21564_(speed);
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public final InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!this.m_6084_()) {
            return InteractionResult.PASS;
        }
        // Leads, name tags and spawn eggs are not handled before m_6071_ here, unlike Minecraft's
        // interact.
        return this.m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** doHurtTarget: attack damage, then attack knockback along the mob's facing. */
    public boolean m_7327_(Entity target) {
        // Weapon enchantment bonuses, fire aspect and recording the last mob hurt are left out
        // here, unlike Minecraft.
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        AttributeInstance knockbackAttribute = this.m_21051_(Attributes.f_22282_);
        float knockback = knockbackAttribute == null ? 0.0F : (float) knockbackAttribute.m_22135_();
        boolean hurt = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (hurt && knockback > 0.0F && target instanceof LivingEntity living) {
            double yawRadians = Math.toRadians(this.m_146908_());
            living.m_147240_(knockback * 0.5F, Math.sin(yawRadians), -Math.cos(yawRadians));
            this.m_20256_(this.m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
        }
        return hurt;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", this.persistenceRequired);
        tag.m_128379_("NoAI", this.noAi);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
