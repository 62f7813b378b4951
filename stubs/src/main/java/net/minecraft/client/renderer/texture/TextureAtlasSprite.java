// Stand-in for Minecraft: one named image of a texture atlas, written from how mechafauna calls it.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;

    /** Stand-in: a sprite is only its name here. */
    public TextureAtlasSprite(ResourceLocation name) {
        this.name = name;
    }

    /** Stand-in: the texture id, e.g. minecraft:explosion_3. */
    public ResourceLocation name() {
        return this.name;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite[" + this.name + "]";
    }
}
