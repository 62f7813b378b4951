// Stand-in for Minecraft: the client's particle providers by type and the making of particles, written from how mechafauna calls it.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private ClientLevel level;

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
        // The definition file is read and checked right here, at registration; Minecraft only
        // records the sprite set at this point and fills it from the definitions during a resource
        // reload.
        this.providers.put(type, registration.create(LoadedSpriteSet.load(id)));
    }

    /** The particle the type's provider makes; null when the type has no provider or the provider makes none. */
    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed) {
        if (this.level == null) {
            // Minecraft makes no such check on the level.
            throw new IllegalStateException("No client level: call setLevel first");
        }
        // The particle is only returned here; Minecraft's engine also adds a non-null particle to
        // its live particles, to be ticked and drawn.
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

    /** Stand-in: the sprites of a particle definition file, which must name at least one valid texture id. */
    private static final class LoadedSpriteSet implements SpriteSet {
        static LoadedSpriteSet load(ResourceLocation particleId) {
            String path = "assets/" + particleId.m_135827_() + "/particles/" + particleId.m_135815_() + ".json";
            InputStream stream = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
            if (stream == null) {
                throw new IllegalStateException("Missing particle definition " + path);
            }
            int sprites = 0;
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject definition = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray textures = definition.getAsJsonArray("textures");
                if (textures != null) {
                    for (JsonElement texture : textures) {
                        new ResourceLocation(texture.getAsString());
                        sprites++;
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Unreadable particle definition " + path, e);
            }
            if (sprites == 0) {
                throw new IllegalStateException("No textures in particle definition " + path);
            }
            return new LoadedSpriteSet();
        }
    }
}
