// Stand-in for Minecraft: a translatable text component, written from how mechafauna calls it.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        // The namespace is the key's second dot segment: entity.mechafauna.heavy_mech → mechafauna.
        String[] parts = this.text.split("\\.");
        if (parts.length < 2) {
            return this.text;
        }
        // Only the lang file named by the key's second segment is searched, so a key whose text is
        // held under another namespace comes back unchanged; Minecraft looks keys up in its one
        // current Language.
        return LANGUAGES.computeIfAbsent(parts[1], MutableComponent::loadLanguage).getOrDefault(this.text, this.text);
    }

    private static Map<String, String> loadLanguage(String namespace) {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = MutableComponent.class.getClassLoader();
        }
        URL url = loader.getResource("assets/" + namespace + "/lang/en_us.json");
        if (url == null) {
            return entries;
        }
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + url, e);
        }
        return entries;
    }
}
