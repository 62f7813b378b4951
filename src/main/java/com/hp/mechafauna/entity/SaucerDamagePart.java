/*
 * Defines a box-shaped hit target owned by one FlyingSaucerBoss. The owner moves it through
 * setPartPosition. Its box is built around that centre from the fixed width and height given at
 * construction. Damage is handed to the owner's hurt with the part itself as the first argument,
 * so the owner can tell from weaponIndex whether a weapon or the body was struck.
 */
package com.hp.mechafauna.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.entity.PartEntity;

/**
 * Hit box of the flying saucer: the body (weapon index -1) or one of its weapons. Hits go to the
 * saucer, which decides what they cost; the part itself holds no state and is never saved.
 */
public final class SaucerDamagePart extends PartEntity<FlyingSaucerBoss> {
    private final int weaponIndex;
    private final float width;
    private final float height;

    public SaucerDamagePart(FlyingSaucerBoss parent, int weaponIndex, float width, float height) {
        super(parent);
        this.weaponIndex = weaponIndex;
        this.width = width;
        this.height = height;
    }

    /** -1 for the body, else the FlyingSaucerWeapon ordinal. */
    public int weaponIndex() {
        return this.weaponIndex;
    }

    /** The position is the centre of the box, vertically too. */
    public void setPartPosition(double x, double y, double z) {
        this.m_6034_(x, y, z);
    }

    @Override
    protected AABB m_142242_() {
        // With width 2 and height 1 at (0, 10, 0), the box spans -1 to 1 in x and z and 9.5 to
        // 10.5 in y, so it is centred vertically rather than standing on its position.
        double halfWidth = this.width / 2.0D;
        double halfHeight = this.height / 2.0D;
        return new AABB(this.m_20185_() - halfWidth, this.m_20186_() - halfHeight, this.m_20189_() - halfWidth,
                this.m_20185_() + halfWidth, this.m_20186_() + halfHeight, this.m_20189_() + halfWidth);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20398_(this.width, this.height);
    }

    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // Returns whatever the owner decides, so a hit the owner refuses counts as a failure here
        // too.
        return this.getParent().hurt(this, damageSource, amount);
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_7306_(Entity entity) {
        // Counts the owner as the same entity, so checks that skip "self" treat the boss and its
        // parts alike.
        return this == entity || this.getParent() == entity;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
    }

    @Override
    public void m_7380_(CompoundTag tag) {
    }
}
