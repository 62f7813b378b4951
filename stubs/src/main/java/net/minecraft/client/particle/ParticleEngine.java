// Stand-in for Minecraft: the client's particle providers by type and the making of particles, written from how mechafauna calls it.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private ClientLevel level;

    public ParticleEngine() {
    }

    /** Stand-in: the level that new particles are made in. */
    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    /** The provider gets the sprites that assets/NAMESPACE/particles/PATH.json names for the type's id. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
        if (id == null) {
            throw new IllegalStateException("Particle type is not registered: " + type);
        }
        this.providers.put(type, registration.create(LoadedSpriteSet.load(id)));
    }

    /** The particle the type's provider makes; null when the type has no provider or the provider makes none. */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed) {
        if (this.level == null) {
            throw new IllegalStateException("No client level: call setLevel first");
        }
        return this.make(options, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @SuppressWarnings("unchecked")
    private <T extends ParticleOptions> Particle make(T options, double x, double y, double z, double xSpeed,
            double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) this.providers.get(options.m_6012_());
        return provider == null ? null : provider.m_6966_(options, this.level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Stand-in: the sprites named by a particle definition file, in its order. */
    private static final class LoadedSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        private LoadedSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = sprites;
        }

        static LoadedSpriteSet load(ResourceLocation particleId) {
            String path = "assets/" + particleId.m_135827_() + "/particles/" + particleId.m_135815_() + ".json";
            InputStream stream = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
            if (stream == null) {
                throw new IllegalStateException("Missing particle definition " + path);
            }
            List<TextureAtlasSprite> sprites = new ArrayList<>();
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject definition = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray textures = definition.getAsJsonArray("textures");
                if (textures != null) {
                    for (JsonElement texture : textures) {
                        sprites.add(new TextureAtlasSprite(new ResourceLocation(texture.getAsString())));
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Unreadable particle definition " + path, e);
            }
            if (sprites.isEmpty()) {
                throw new IllegalStateException("No textures in particle definition " + path);
            }
            return new LoadedSpriteSet(Collections.unmodifiableList(sprites));
        }

        /** Steps evenly from the first sprite at age 0 to the last at the end of the lifetime. */
        @Override
        public TextureAtlasSprite m_5819_(int age, int lifetime) {
            int last = this.sprites.size() - 1;
            int index = lifetime <= 0 ? last : Math.min(last, Math.max(0, age * last / lifetime));
            return this.sprites.get(index);
        }

        @Override
        public TextureAtlasSprite m_213979_(RandomSource random) {
            return this.sprites.get(random.m_188503_(this.sprites.size()));
        }
    }
}
