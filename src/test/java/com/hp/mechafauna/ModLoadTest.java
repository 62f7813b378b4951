/*
 * Checks what mod loading registers once a TestWorld has been built: 14 entity types all present
 * in the registry, default attributes for 10 of them including the saucer, a SERVER config bound
 * to MechafaunaConfig.SPEC, the explosion particle type and a renderer for every entity type. The
 * TestWorld instance itself is not kept. The explosion particle is then created through the
 * particle engine at two sizes to check that its options scale the quad.
 */
package com.hp.mechafauna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.mechafauna.particle.ExplosionParticleOptions;
import com.hp.mechafauna.registry.ModEntities;
import com.hp.mechafauna.registry.ModParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void theModRegistersTypesAttributesConfigParticleAndRenderers() {
        new TestWorld();
        var types = ModEntities.ENTITY_TYPES.getEntries();
        assertEquals(14, types.size());
        for (RegistryObject<?> type : types) {
            assertNotNull(BuiltInRegistries.f_256780_.m_7745_(type.getId()), type.getId().toString());
        }
        assertTrue(DefaultAttributes.m_22301_(ModEntities.FLYING_SAUCER_BOSS.get()));
        // Only 10 of the 14 types have default attributes; the other four have no entry.
        assertEquals(10, types.stream().filter(type -> DefaultAttributes.m_22301_((net.minecraft.world.entity.EntityType) type.get())).count());
        assertTrue(ModLoadingContext.get().getConfigs().stream()
                .anyMatch(config -> config.getType() == ModConfig.Type.SERVER && config.getSpec() == MechafaunaConfig.SPEC));
        assertNotNull(BuiltInRegistries.f_257034_.m_7745_(new ResourceLocation("mechafauna", "explosion")));
        var renderers = EntityRenderers.m_174049_(new EntityRendererProvider.Context());
        assertTrue(types.stream().allMatch(type -> renderers.containsKey(type.get())));
        // The engine is given a ClientLevel before m_107370_ is called, and both particles are
        // created at the origin with zero velocity.
        ModLoader.particleEngine().setLevel(new ClientLevel());
        var small = (SingleQuadParticle) ModLoader.particleEngine().m_107370_(new ExplosionParticleOptions(1.0F), 0, 0, 0, 0, 0, 0);
        var large = (SingleQuadParticle) ModLoader.particleEngine().m_107370_(new ExplosionParticleOptions(3.0F), 0, 0, 0, 0, 0, 0);
        // At partial tick 0, the option value of 3.0 must give a larger quad than 1.0.
        assertTrue(large.getQuadSize(0.0F) > small.getQuadSize(0.0F));
        assertEquals(ModParticles.EXPLOSION.get(), new ExplosionParticleOptions(1.0F).m_6012_());
    }
}
