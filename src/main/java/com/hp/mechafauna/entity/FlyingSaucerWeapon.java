/*
 * Names the saucer's four rim weapons and builds a WeaponMount for each from positions in
 * Blockbench pixels, deriving every bone name from one base name. The left and right weapons
 * differ only in the sign of X. Gatlings and missile pods differ in Z, in muzzle reach and in
 * whether they have a barrel bone.
 */
package com.hp.mechafauna.entity;

/**
 * The saucer's four rim weapons, in the order of its synced lists. Gatlings sit at the front of
 * each side and spin a barrel bone that carries their six muzzles; missile pods sit at the back
 * with six fixed muzzles. Bone names follow geo/flying_saucer_boss.geo.json: &lt;name&gt;_yaw,
 * _pitch, _barrel, _muzzle_0.._5. "Left" is the saucer's left (+X in Blockbench).
 */
public enum FlyingSaucerWeapon {
    GATLING_LEFT("gatling_left", false, 1.0D, -22.0D),
    GATLING_RIGHT("gatling_right", false, -1.0D, -22.0D),
    MISSILE_LEFT("missile_left", true, 1.0D, 22.0D),
    MISSILE_RIGHT("missile_right", true, -1.0D, 22.0D);

    private final String bone;
    private final boolean missile;
    private final WeaponMount mount;

    /** The barrels point outward along X from a yaw pivot 50 px out at the given side and Z. */
    FlyingSaucerWeapon(String bone, boolean missile, double side, double z) {
        this.bone = bone;
        this.missile = missile;
        // All three points share the side's X sign and z. The first sits at height 40, the other
        // two at 36, and the last reaches 68 px out for gatlings or 62 for pods; for example,
        // GATLING_RIGHT's last point is (-68, 36, -22).
        this.mount = new WeaponMount(bone + "_yaw", bone + "_pitch",
                WeaponMount.point(side * 50.0D, 40.0D, z), WeaponMount.point(side * 50.0D, 36.0D, z),
                WeaponMount.point(side * (missile ? 62.0D : 68.0D), 36.0D, z));
    }

    public WeaponMount mount() {
        return this.mount;
    }

    public String yawBone() {
        return this.mount.yawBone();
    }

    public String pitchBone() {
        return this.mount.pitchBone();
    }

    /** Null for the missile pods, which have no spinning barrel. */
    public String barrelBone() {
        return this.missile ? null : this.bone + "_barrel";
    }

    public String muzzleBone(int index) {
        // Any index builds a name; nothing here limits it to the six muzzles.
        return this.bone + "_muzzle_" + index;
    }

    public boolean isMissile() {
        return this.missile;
    }
}
