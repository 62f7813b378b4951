// Stand-in for GeckoLib: an animatable's model, texture and animation files plus the bones of its baked geometry, written from how mechafauna calls it.
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.state.BoneSnapshot;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final Map<ResourceLocation, Map<String, GeoBone>> bakedModels = new HashMap<>();
    private Map<String, GeoBone> renderedBones = Map.of();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Called after the controllers on each render; poses bones by hand. Does nothing here. */
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    /** A bone of the model last baked for rendering. */
    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(this.renderedBones.get(name));
    }

    /** Stand-in: loads assets/NAMESPACE/PATH once; bones go back to their initial pose unless rotated since the last reset. */
    public void bake(ResourceLocation modelResource) {
        // Models are read straight from the class path and cached per resource here, while
        // GeckoLib loads them through the game's resource manager into its own cache.
        this.renderedBones = this.bakedModels.computeIfAbsent(modelResource, GeoModel::load);
        for (GeoBone bone : this.renderedBones.values()) {
            BoneSnapshot initial = bone.getInitialSnapshot();
            bone.setPosX(initial.getOffsetX());
            bone.setPosY(initial.getOffsetY());
            bone.setPosZ(initial.getOffsetZ());
            if (!bone.hasRotationChanged()) {
                bone.setRotX(initial.getRotX());
                bone.setRotY(initial.getRotY());
                bone.setRotZ(initial.getRotZ());
            }
            bone.setScaleX(initial.getScaleX());
            bone.setScaleY(initial.getScaleY());
            bone.setScaleZ(initial.getScaleZ());
            bone.resetStateChanges();
        }
    }

    private static Map<String, GeoBone> load(ResourceLocation resource) {
        String path = "assets/" + resource.m_135827_() + "/" + resource.m_135815_();
        InputStream stream = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            throw new IllegalStateException("Missing geo model " + path);
        }
        JsonObject root;
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Unreadable geo model " + path, e);
        }
        JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
        if (geometries == null || geometries.isEmpty()) {
            throw new IllegalStateException("No minecraft:geometry in " + path);
        }
        // Only the first geometry's bone names, parents, pivots and rotations are read here; the
        // cubes and other bone fields that GeckoLib bakes are ignored.
        JsonArray boneList = geometries.get(0).getAsJsonObject().getAsJsonArray("bones");
        Map<String, JsonObject> definitions = new LinkedHashMap<>();
        if (boneList != null) {
            for (JsonElement element : boneList) {
                JsonObject definition = element.getAsJsonObject();
                definitions.put(definition.get("name").getAsString(), definition);
            }
        }
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        for (String name : definitions.keySet()) {
            bake(name, definitions, bones, new HashSet<>(), path);
        }
        return bones;
    }

    /** Bakes the bone after its parent: pivot (-x, y, z), rotation in radians (-x, -y, z). */
    private static GeoBone bake(String name, Map<String, JsonObject> definitions, Map<String, GeoBone> bones,
            Set<String> pending, String path) {
        GeoBone done = bones.get(name);
        if (done != null) {
            return done;
        }
        JsonObject definition = definitions.get(name);
        if (definition == null) {
            throw new IllegalStateException("Unknown parent bone " + name + " in " + path);
        }
        if (!pending.add(name)) {
            throw new IllegalStateException("Bone parent cycle at " + name + " in " + path);
        }
        GeoBone parent = definition.has("parent")
                ? bake(definition.get("parent").getAsString(), definitions, bones, pending, path)
                : null;
        GeoBone bone = new GeoBone(parent, name);
        float[] pivot = triple(definition, "pivot");
        bone.setPivotX(negate(pivot[0]));
        bone.setPivotY(pivot[1]);
        bone.setPivotZ(pivot[2]);
        float[] rotation = triple(definition, "rotation");
        bone.setRotX(negate((float) Math.toRadians(rotation[0])));
        bone.setRotY(negate((float) Math.toRadians(rotation[1])));
        bone.setRotZ((float) Math.toRadians(rotation[2]));
        bone.saveInitialSnapshot();
        bones.put(name, bone);
        return bone;
    }

    private static float[] triple(JsonObject definition, String key) {
        float[] values = new float[3];
        JsonArray array = definition.getAsJsonArray(key);
        if (array != null) {
            for (int i = 0; i < 3 && i < array.size(); i++) {
                values[i] = array.get(i).getAsFloat();
            }
        }
        return values;
    }

    /** Negates without making -0.0. */
    private static float negate(float value) {
        return value == 0.0F ? 0.0F : -value;
    }
}
