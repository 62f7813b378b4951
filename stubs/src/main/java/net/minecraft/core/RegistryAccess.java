// Stand-in for Minecraft: the data-driven registries of a world (damage types and their tags from the class path), written from how mechafauna calls it.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    private final Registry<DamageType> damageTypes = new Registry<>(Registries.f_268580_)
        .withLoader(RegistryAccess::loadDamageType)
        .withTags(RegistryAccess::loadTag);

    public RegistryAccess() {
        builtIn("generic", "generic", 0.0F);
        builtIn("mob_attack", "mob", 0.1F);
        builtIn("player_attack", "player", 0.1F);
        builtIn("explosion", "explosion", 0.1F);
        builtIn("player_explosion", "explosion.player", 0.1F);
        builtIn("thrown", "thrown", 0.1F);
        builtIn("mob_projectile", "mob", 0.1F);
        builtIn("on_fire", "onFire", 0.0F);
        builtIn("in_fire", "inFire", 0.1F);
        builtIn("fall", "fall", 0.0F);
        builtIn("magic", "magic", 0.0F);
    }

    private void builtIn(String path, String msgId, float exhaustion) {
        Registry.m_122965_(this.damageTypes, new ResourceLocation(path), new DamageType(msgId, exhaustion));
    }

    /** The damage type registry, or a built-in registry; throws for any other key. */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = Registries.f_268580_.equals(key) ? this.damageTypes : BuiltInRegistries.byKey(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }

    /** data/<ns>/damage_type/<path>.json from the class path; null when there is none. */
    private static DamageType loadDamageType(ResourceLocation id) {
        URL url = classLoader().getResource("data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json");
        if (url == null) {
            return null;
        }
        JsonObject json = read(url).getAsJsonObject();
        // A missing message_id falls back to the id's path and a missing exhaustion to 0, and any
        // scaling field is ignored; Minecraft's damage type codec requires message_id, scaling and
        // exhaustion and rejects a file that lacks one.
        String msgId = json.has("message_id") ? json.get("message_id").getAsString() : id.m_135815_();
        float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
        return new DamageType(msgId, exhaustion);
    }

    /** Merged over every such tag file on the class path; "#tag" entries are expanded. */
    private static Set<ResourceLocation> loadTag(TagKey<DamageType> tag) {
        Set<ResourceLocation> ids = new HashSet<>();
        String name = "data/" + tag.location().m_135827_() + "/tags/damage_type/" + tag.location().m_135815_() + ".json";
        try {
            Enumeration<URL> urls = classLoader().getResources(name);
            while (urls.hasMoreElements()) {
                JsonObject json = read(urls.nextElement()).getAsJsonObject();
                // Every tag file of this name on the class path adds its values, and a replace
                // field is ignored; in Minecraft, replace set to true drops the entries that
                // earlier packs gave.
                if (!json.has("values")) {
                    continue;
                }
                for (JsonElement value : json.getAsJsonArray("values")) {
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString()
                        : value.getAsString();
                    if (entry.startsWith("#")) {
                        ids.addAll(loadTag(TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(entry.substring(1)))));
                    } else {
                        ids.add(new ResourceLocation(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read tag " + name, e);
        }
        return ids;
    }

    private static JsonElement read(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + url, e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : RegistryAccess.class.getClassLoader();
    }
}
