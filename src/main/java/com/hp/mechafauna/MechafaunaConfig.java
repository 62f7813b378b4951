/*
 * Builds a single ForgeConfigSpec in the static block, with three sections pushed and popped in
 * turn, and keeps a static handle for each value it defines. Every handle is assigned before
 * build() runs, so all of them belong to SPEC. get returns the loaded value once SPEC is loaded
 * and the default before that, and flyingSaucerMaxHealth is a shortcut for one such read.
 */
package com.hp.mechafauna;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The server config (serverconfig/mechafauna-server.toml), with the sections heavyMech,
 * mechanicalTank and flyingSaucer. Entities read it through get(), which falls back to the
 * defaults while no world has loaded the config yet. Defaults marked "picked" have no number in
 * the entity code; the rest repeat the code's own numbers.
 */
public final class MechafaunaConfig {
    public static final ForgeConfigSpec SPEC;

    /**
     * heavyMech section handles; read them through get so that reads made before loading still
     * return a value.
     */
    public static final ForgeConfigSpec.DoubleValue HEAVY_MECH_MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue HEAVY_MECH_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue HEAVY_MECH_OVERLOAD;
    public static final ForgeConfigSpec.DoubleValue HEAVY_MECH_OVERLOAD_HEALTH_RATIO;
    public static final ForgeConfigSpec.IntValue HEAVY_MECH_OVERLOAD_DURATION;
    public static final ForgeConfigSpec.DoubleValue HEAVY_MECH_OVERLOAD_PULSE_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue HEAVY_MECH_ROCKET_CHARGE;
    public static final ForgeConfigSpec.IntValue HEAVY_MECH_ROCKET_CHARGE_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue HEAVY_MECH_ROCKET_CHARGE_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue HEAVY_MECH_ORBITAL_BARRAGE;
    public static final ForgeConfigSpec.IntValue HEAVY_MECH_ORBITAL_BARRAGE_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue HEAVY_MECH_ORBITAL_BARRAGE_MULTIPLIER;

    /**
     * mechanicalTank section handles, defined in the same order as in the static block.
     */
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue MECHANICAL_TANK_SHIELD;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_SHIELD_FIRST_RATIO;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_SHIELD_SECOND_RATIO;
    public static final ForgeConfigSpec.IntValue MECHANICAL_TANK_SHIELD_DURATION;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_SHIELD_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_SHIELD_BURST_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue MECHANICAL_TANK_RAILGUN;
    public static final ForgeConfigSpec.IntValue MECHANICAL_TANK_RAILGUN_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_RAILGUN_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue MECHANICAL_TANK_CLUSTER_MORTAR;
    public static final ForgeConfigSpec.IntValue MECHANICAL_TANK_CLUSTER_MORTAR_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue MECHANICAL_TANK_CLUSTER_MORTAR_MULTIPLIER;

    /**
     * flyingSaucer section handles.
     */
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_MAX_HEALTH;
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue FLYING_SAUCER_PERCENT_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_PERCENT_PER_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_RAGE_REDUCTION;
    public static final ForgeConfigSpec.IntValue FLYING_SAUCER_SKILL_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue FLYING_SAUCER_GRAVITY_WELL;
    public static final ForgeConfigSpec.IntValue FLYING_SAUCER_GRAVITY_WELL_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_GRAVITY_WELL_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue FLYING_SAUCER_HALO_SWEEP;
    public static final ForgeConfigSpec.IntValue FLYING_SAUCER_HALO_SWEEP_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_HALO_SWEEP_MULTIPLIER;
    public static final ForgeConfigSpec.BooleanValue FLYING_SAUCER_PLASMA_RAIN;
    public static final ForgeConfigSpec.IntValue FLYING_SAUCER_PLASMA_RAIN_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue FLYING_SAUCER_PLASMA_RAIN_MULTIPLIER;

    /** Longest cooldown or duration accepted, in ticks: one hour. */
    private static final int MAX_TICKS = 72000;
    /** Highest multiplier of the attack value accepted. */
    private static final double MAX_MULTIPLIER = 100.0D;

    static {
        // Each push opens a TOML section and each pop closes it; the defines between them land in
        // that section, and a missing pop would nest the next section inside it.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("heavyMech");
        // The lower bound of 1.0 keeps maximum health positive in every section.
        HEAVY_MECH_MAX_HEALTH = builder.comment("Maximum health.")
                .defineInRange("maxHealth", 180.0D, 1.0D, 1024.0D);
        // Attack may be 0, which makes every skill product 0. With the default 8, the rocket
        // charge hit is 8 x 2 = 16.
        HEAVY_MECH_ATTACK_DAMAGE = builder.comment("Attack value; skill damage is this times a skill multiplier.")
                .defineInRange("attackDamage", 8.0D, 0.0D, 2048.0D);
        HEAVY_MECH_OVERLOAD = builder.comment("Enables the one-time overload at low health.")
                .define("overload", true);
        // With the defaults, 180 x 0.3 = 54 health.
        HEAVY_MECH_OVERLOAD_HEALTH_RATIO = builder.comment("Share of max health at or below which the overload arms (picked).")
                .defineInRange("overloadHealthRatio", 0.3D, 0.0D, 1.0D);
        // 200 ticks is 10 seconds.
        HEAVY_MECH_OVERLOAD_DURATION = builder.comment("Ticks the overload lasts after its pulse (picked).")
                .defineInRange("overloadDuration", 200, 0, MAX_TICKS);
        HEAVY_MECH_OVERLOAD_PULSE_MULTIPLIER = builder.comment("Overload shockwave damage, times attack (picked).")
                .defineInRange("overloadPulseMultiplier", 2.0D, 0.0D, MAX_MULTIPLIER);
        HEAVY_MECH_ROCKET_CHARGE = builder.comment("Enables the rocket charge dash.")
                .define("rocketCharge", true);
        // 160 ticks is 8 seconds.
        HEAVY_MECH_ROCKET_CHARGE_COOLDOWN = builder.comment("Rocket charge cooldown in ticks (picked).")
                .defineInRange("rocketChargeCooldown", 160, 0, MAX_TICKS);
        HEAVY_MECH_ROCKET_CHARGE_MULTIPLIER = builder.comment("Rocket charge hit damage, times attack (picked).")
                .defineInRange("rocketChargeMultiplier", 2.0D, 0.0D, MAX_MULTIPLIER);
        HEAVY_MECH_ORBITAL_BARRAGE = builder.comment("Enables the orbital barrage.")
                .define("orbitalBarrage", true);
        // 200 ticks is 10 seconds.
        HEAVY_MECH_ORBITAL_BARRAGE_COOLDOWN = builder.comment("Orbital barrage cooldown in ticks (picked).")
                .defineInRange("orbitalBarrageCooldown", 200, 0, MAX_TICKS);
        HEAVY_MECH_ORBITAL_BARRAGE_MULTIPLIER = builder.comment("Damage of each barrage strike, times attack (8 x 1.5 = 12).")
                .defineInRange("orbitalBarrageMultiplier", 1.5D, 0.0D, MAX_MULTIPLIER);
        builder.pop();

        builder.push("mechanicalTank");
        MECHANICAL_TANK_MAX_HEALTH = builder.comment("Maximum health.")
                .defineInRange("maxHealth", 105.0D, 1.0D, 1024.0D);
        MECHANICAL_TANK_ATTACK_DAMAGE = builder.comment("Attack value; skill damage is this times a skill multiplier.")
                .defineInRange("attackDamage", 6.0D, 0.0D, 2048.0D);
        MECHANICAL_TANK_SHIELD = builder.comment("Enables the health-triggered shields.")
                .define("shield", true);
        // With 105 maximum health, the first shield ratio gives 52.5 and the second 105 x 0.25 =
        // 26.25.
        MECHANICAL_TANK_SHIELD_FIRST_RATIO = builder.comment("Share of max health that raises the first shield.")
                .defineInRange("shieldFirstRatio", 0.5D, 0.0D, 1.0D);
        MECHANICAL_TANK_SHIELD_SECOND_RATIO = builder.comment("Share of max health that raises the second shield; 0 disables it.")
                .defineInRange("shieldSecondRatio", 0.25D, 0.0D, 1.0D);
        // 100 ticks is 5 seconds.
        MECHANICAL_TANK_SHIELD_DURATION = builder.comment("Ticks a shield lasts before it bursts; 0 means no shield (picked).")
                .defineInRange("shieldDuration", 100, 0, MAX_TICKS);
        MECHANICAL_TANK_SHIELD_REDUCTION = builder.comment("Share of incoming damage a shield removes (0.6 turns 10 into 4).")
                .defineInRange("shieldReduction", 0.6D, 0.0D, 1.0D);
        // 6 x 1.5 = 9 with the default attack.
        MECHANICAL_TANK_SHIELD_BURST_MULTIPLIER = builder.comment("Shield burst damage, times attack (picked).")
                .defineInRange("shieldBurstMultiplier", 1.5D, 0.0D, MAX_MULTIPLIER);
        MECHANICAL_TANK_RAILGUN = builder.comment("Enables the charged railgun.")
                .define("railgun", true);
        // 160 ticks is 8 seconds.
        MECHANICAL_TANK_RAILGUN_COOLDOWN = builder.comment("Railgun cooldown in ticks (picked).")
                .defineInRange("railgunCooldown", 160, 0, MAX_TICKS);
        MECHANICAL_TANK_RAILGUN_MULTIPLIER = builder.comment("Railgun beam damage, times attack (6 x 2.5 = 15).")
                .defineInRange("railgunMultiplier", 2.5D, 0.0D, MAX_MULTIPLIER);
        MECHANICAL_TANK_CLUSTER_MORTAR = builder.comment("Enables the cluster mortar.")
                .define("clusterMortar", true);
        // 140 ticks is 7 seconds.
        MECHANICAL_TANK_CLUSTER_MORTAR_COOLDOWN = builder.comment("Cluster mortar cooldown in ticks (picked).")
                .defineInRange("clusterMortarCooldown", 140, 0, MAX_TICKS);
        // 6 x 1.2 = 7.2 per shell with the default attack.
        MECHANICAL_TANK_CLUSTER_MORTAR_MULTIPLIER = builder.comment("Damage of each of the six mortar shells, times attack (picked).")
                .defineInRange("clusterMortarMultiplier", 1.2D, 0.0D, MAX_MULTIPLIER);
        builder.pop();

        builder.push("flyingSaucer");
        // 0.267 x 300 comes to about 80 health per weapon with the default.
        FLYING_SAUCER_MAX_HEALTH = builder.comment("Maximum health; each weapon gets 26.7% of it.")
                .defineInRange("maxHealth", 300.0D, 1.0D, 1024.0D);
        FLYING_SAUCER_ATTACK_DAMAGE = builder.comment("Attack value; skill damage is this times a skill multiplier.")
                .defineInRange("attackDamage", 10.0D, 0.0D, 2048.0D);
        FLYING_SAUCER_PERCENT_DAMAGE = builder.comment("Adds a share of a non-player victim's max health to the saucer's damage.")
                .define("percentDamage", true);
        // Going by its description, a multiplier of 2.5 would add 2.5 x 0.05 = 12.5% of the
        // victim's maximum health.
        FLYING_SAUCER_PERCENT_PER_MULTIPLIER = builder.comment("Share of the victim's max health added per attack multiplier.")
                .defineInRange("percentPerMultiplier", 0.05D, 0.0D, 1.0D);
        // The range allows up to 1.0; the 40% floor named in the description is not part of this
        // range.
        FLYING_SAUCER_RAGE_REDUCTION = builder.comment("Cooldown cut per destroyed weapon (never below 40%).")
                .defineInRange("rageReduction", 0.15D, 0.0D, 1.0D);
        // 100 ticks is 5 seconds; 0 is allowed.
        FLYING_SAUCER_SKILL_INTERVAL = builder.comment("Ticks between the end of one skill and the next.")
                .defineInRange("skillInterval", 100, 0, MAX_TICKS);
        FLYING_SAUCER_GRAVITY_WELL = builder.comment("Enables the gravity well.")
                .define("gravityWell", true);
        // 360 ticks is 18 seconds.
        FLYING_SAUCER_GRAVITY_WELL_COOLDOWN = builder.comment("Gravity well cooldown in ticks (picked).")
                .defineInRange("gravityWellCooldown", 360, 0, MAX_TICKS);
        // 10 x 2.5 = 25 for the collapse with the default attack, and a tenth of that, 2.5, for
        // the pull.
        FLYING_SAUCER_GRAVITY_WELL_MULTIPLIER = builder.comment("Gravity well collapse damage, times attack; the pull deals a tenth of it (picked).")
                .defineInRange("gravityWellMultiplier", 2.5D, 0.0D, MAX_MULTIPLIER);
        FLYING_SAUCER_HALO_SWEEP = builder.comment("Enables the halo sweep.")
                .define("haloSweep", true);
        // 300 ticks is 15 seconds.
        FLYING_SAUCER_HALO_SWEEP_COOLDOWN = builder.comment("Halo sweep cooldown in ticks (picked).")
                .defineInRange("haloSweepCooldown", 300, 0, MAX_TICKS);
        // 10 x 0.8 = 8 per beam hit with the default attack.
        FLYING_SAUCER_HALO_SWEEP_MULTIPLIER = builder.comment("Damage of each halo beam hit, times attack (picked).")
                .defineInRange("haloSweepMultiplier", 0.8D, 0.0D, MAX_MULTIPLIER);
        FLYING_SAUCER_PLASMA_RAIN = builder.comment("Enables the plasma rain.")
                .define("plasmaRain", true);
        // 240 ticks is 12 seconds.
        FLYING_SAUCER_PLASMA_RAIN_COOLDOWN = builder.comment("Plasma rain cooldown in ticks (picked).")
                .defineInRange("plasmaRainCooldown", 240, 0, MAX_TICKS);
        // 10 x 1.0 = 10 per strike with the default attack.
        FLYING_SAUCER_PLASMA_RAIN_MULTIPLIER = builder.comment("Damage of each plasma strike, times attack (picked).")
                .defineInRange("plasmaRainMultiplier", 1.0D, 0.0D, MAX_MULTIPLIER);
        builder.pop();

        // Built last, after every define; a value defined after this line would not belong to
        // SPEC.
        SPEC = builder.build();
    }

    private MechafaunaConfig() {
    }

    /**
     * The loaded value, or the default while the config is not loaded yet (entities can be built
     * before a world loads its server config).
     */
    public static <T> T get(ForgeConfigSpec.ConfigValue<T> value) {
        // Before loading, get(FLYING_SAUCER_MAX_HEALTH) returns 300.0 whatever the file says;
        // after loading, it returns the file's value.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    public static double flyingSaucerMaxHealth() {
        return get(FLYING_SAUCER_MAX_HEALTH);
    }
}
