// Stand-in for Minecraft: makes an entity renderer from the renderer context, written from how mechafauna calls it.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /** What renderers are made with; the stand-in needs nothing in it. */
    class Context {
    }
}
