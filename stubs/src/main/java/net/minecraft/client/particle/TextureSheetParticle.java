// Stand-in for Minecraft: a square particle showing one sprite of a particle sheet, written from how mechafauna calls it.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    private TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** Picks the sprite for the particle's age. */
    public void m_108339_(SpriteSet sprites) {
        if (this.isAlive()) {
            this.sprite = sprites.m_5819_(this.getAge(), this.f_107225_);
        }
    }

    /** Stand-in getter. */
    public TextureAtlasSprite getSprite() {
        return this.sprite;
    }
}
