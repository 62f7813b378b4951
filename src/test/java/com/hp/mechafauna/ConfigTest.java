/*
 * Checks that a server TOML file overrides entity values, action switches and cooldowns, and that
 * defaults come back afterwards. The test reads a baseline, writes a temporary TOML file and loads
 * it as the SERVER config, then asserts the overridden values on newly spawned entities. In
 * finally it loads the SERVER config with null and deletes the file, and the closing asserts
 * expect the default 180 and 140 again.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.hp.mechafauna.entity.MechanicalTank;
import com.hp.mechafauna.registry.ModEntities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void aServerTomlChangesStatsSwitchesAndCooldownsUntilDefaultsReload() throws Exception {
        TestWorld world = new TestWorld();
        assertEquals(180.0F, world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0).m_21233_());
        Path file = Files.createTempFile("mechafauna-server", ".toml");
        // Sets heavyMech maxHealth to 250, turns the railgun off and sets the mortar cooldown to
        // 33 ticks, against defaults of 180 and 140.
        Files.writeString(file, "[heavyMech]\nmaxHealth = 250\n[mechanicalTank]\nrailgun = false\nclusterMortarCooldown = 33\n");
        ModLoader.loadConfigs(ModConfig.Type.SERVER, file);
        try {
            assertEquals(250.0F, world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0).m_21233_());
            MechanicalTank tank = world.spawn(ModEntities.MECHANICAL_TANK.get(), 0, 0, 0);
            // The second argument is a squared distance, so d*d from 0 to 900 covers every range
            // out to 30 blocks, and the disabled railgun must be absent at each of them.
            for (int d = 0; d <= 30; d++) {
                assertFalse(tank.getAvailableActions(null, d * d).contains(MechanicalTank.RAILGUN));
            }
            // At 10 blocks (100 squared) only the mortar and "fire" remain, in that order.
            assertEquals(List.of(MechanicalTank.CLUSTER_MORTAR, "fire"), tank.getAvailableActions(null, 100));
            assertEquals(33, tank.getActionCooldown(MechanicalTank.CLUSTER_MORTAR));
        } finally {
            // Runs in finally so that a failed assertion still leaves the defaults loaded for
            // later tests.
            ModLoader.loadConfigs(ModConfig.Type.SERVER, null);
            Files.delete(file);
        }
        assertEquals(180.0F, world.spawn(ModEntities.HEAVY_MECH.get(), 0, 0, 0).m_21233_());
        assertEquals(140, world.spawn(ModEntities.MECHANICAL_TANK.get(), 0, 0, 0).getActionCooldown(MechanicalTank.CLUSTER_MORTAR));
    }
}
