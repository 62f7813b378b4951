/*
 * Loads a mob's bone hierarchy and animation keyframes once from class-path JSON, then rebuilds
 * the same matrices GeckoLib would use. forModel caches one instance per id. The bones feed chain,
 * firstChild and pose. parentTransform gives WeaponMount.aim the frame its yaw bone turns in.
 * muzzle moves a point by the animated bones that hang below the pitch bone. transformBonePoint
 * applies only rest rotations. After load, the maps are only read. Animated values come from
 * Animation.sample and are added on top of the baked rest rotations.
 */
package com.hp.mechafauna.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;

/**
 * The bones of one mob's geo file and the keyframes of its animation file, read from the class path
 * so that server code can find where a weapon's muzzle is without a renderer. Bones are baked as
 * GeckoLib bakes them: pivot (-x, y, z), rotation in radians (-x, -y, z).
 */
public final class WeaponPose {
    /**
     * computeIfAbsent on this concurrent map runs load at most once per id. If load throws,
     * nothing is stored, and the next call tries again.
     */
    private static final Map<String, WeaponPose> POSES = new ConcurrentHashMap<>();

    private final String id;
    /**
     * Bones are keyed by name. If the geo file repeats a name, the later bone replaces the earlier
     * one.
     */
    private final Map<String, Bone> bones = new HashMap<>();
    private final Map<String, Animation> animations = new HashMap<>();

    private WeaponPose(String id) {
        this.id = id;
    }

    /** One pose per model id, read once from assets/mechafauna/geo and animations. */
    public static WeaponPose forModel(String id) {
        return POSES.computeIfAbsent(id, WeaponPose::load);
    }

    public Vec3 bonePivot(String bone) {
        // An unknown bone name throws IllegalArgumentException through bone.
        return this.bone(bone).pivot;
    }

    /** The point moved by the rest pose of the bone and every ancestor, root first. */
    public Vec3 transformBonePoint(String bone, Vec3 point) {
        Matrix4d matrix = new Matrix4d();
        for (Bone link : this.chain(this.bone(bone))) {
            // Positions are zero here, so only each bone's rest rotation about its pivot is
            // applied, from the root down to the bone itself.
            pose(matrix, link, Vec3.f_82478_, link.rotation);
        }
        return WeaponMount.transform(matrix, point);
    }

    /**
     * The frame the mount's yaw bone turns in: the ancestors of the yaw bone posed by the animation
     * at the given time (rest pose without one), then the yaw bone's own animated position.
     */
    public Matrix4d parentTransform(WeaponMount mount, Matrix4d modelToWorld, String animation, double seconds) {
        Matrix4d matrix = new Matrix4d(modelToWorld);
        Bone yawBone = this.bones.get(mount.yawBone());
        // If the yaw bone is missing, a copy of modelToWorld is returned, as though the turret
        // hung from the model root.
        if (yawBone == null) {
            return matrix;
        }
        // An unknown or null animation name gives null. The position and rotation helpers then
        // return zero, which leaves the rest pose.
        Animation playing = animation == null ? null : this.animations.get(animation);
        List<Bone> chain = this.chain(yawBone);
        // The subList drops the yaw bone itself, because its rotation is the one aim solves for.
        // Only its animated position is applied, on the line after the loop.
        for (Bone link : chain.subList(0, chain.size() - 1)) {
            // The animated rotation, already baked to radians, is added component by component to
            // the bone's baked rest rotation.
            pose(matrix, link, position(playing, link, seconds), link.rotation.m_82549_(rotation(playing, link, seconds)));
        }
        Vec3 position = position(playing, yawBone, seconds);
        // X is negated here, as in pose, to mirror the animation's position offset the same way
        // the pivots are mirrored.
        return matrix.translate(-position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /**
     * The point moved by what the animation does to the bones below the pitch bone (the chain of
     * first children). Without keyframes the point comes back unchanged.
     */
    public Vec3 muzzle(WeaponMount mount, Vec3 point, String animation, double seconds) {
        Animation playing = animation == null ? null : this.animations.get(animation);
        if (playing == null) {
            return point;
        }
        Matrix4d matrix = new Matrix4d();
        // The walk follows the first-written child at each level until a bone has no children.
        // Keyframes on the pitch bone itself are not applied here.
        Bone below = this.firstChild(mount.pitchBone());
        while (below != null) {
            pose(matrix, below, position(playing, below, seconds), rotation(playing, below, seconds));
            below = this.firstChild(below.name);
        }
        return WeaponMount.transform(matrix, point);
    }

    /** Position, then Z/Y/X rotation about the pivot, as GeckoLib and MechModel.applyParentPose do. */
    private static void pose(Matrix4d matrix, Bone bone, Vec3 position, Vec3 rotation) {
        // JOML multiplies each call on the right. A point is therefore rotated about X first, then
        // Y, then Z around the pivot, and only then shifted by the position.
        matrix.translate(-position.f_82479_, position.f_82480_, position.f_82481_)
                .translate(bone.pivot.f_82479_, bone.pivot.f_82480_, bone.pivot.f_82481_)
                .rotateZ(rotation.f_82481_)
                .rotateY(rotation.f_82480_)
                .rotateX(rotation.f_82479_)
                .translate(-bone.pivot.f_82479_, -bone.pivot.f_82480_, -bone.pivot.f_82481_);
    }

    private static Vec3 position(Animation animation, Bone bone, double seconds) {
        // A bone with no position channel makes the map lookup return null, and sample turns that
        // null into a zero vector.
        return animation == null ? Vec3.f_82478_ : animation.sample(animation.positions.get(bone.name), seconds);
    }

    /** Animated rotation in degrees as written, baked to radians (-x, -y, z). */
    private static Vec3 rotation(Animation animation, Bone bone, double seconds) {
        if (animation == null) {
            return Vec3.f_82478_;
        }
        Vec3 degrees = animation.sample(animation.rotations.get(bone.name), seconds);
        // Degrees are converted to radians and baked with the same sign flips that load applies to
        // rest rotations, so the two can be added together.
        return new Vec3(-Math.toRadians(degrees.f_82479_), -Math.toRadians(degrees.f_82480_), Math.toRadians(degrees.f_82481_));
    }

    private Bone bone(String name) {
        Bone bone = this.bones.get(name);
        if (bone == null) {
            throw new IllegalArgumentException("No bone " + name + " in geo/" + this.id + ".geo.json");
        }
        return bone;
    }

    /** The bone and its ancestors, root first. */
    private List<Bone> chain(Bone bone) {
        List<Bone> chain = new ArrayList<>();
        // The walk climbs through parent names and inserts each bone at the front. For cannon
        // under turret under body, the list is [body, turret, cannon]. A parent name missing from
        // the map ends the walk, so that bone acts as the root.
        for (Bone link = bone; link != null; link = link.parent == null ? null : this.bones.get(link.parent)) {
            chain.add(0, link);
        }
        return chain;
    }

    /** The child written first in the geo file, or null. */
    private Bone firstChild(String name) {
        Bone first = null;
        // Every call scans all bones. HashMap order is arbitrary, so the stored order index is
        // what picks the child written first in the file.
        for (Bone bone : this.bones.values()) {
            if (name.equals(bone.parent) && (first == null || bone.order < first.order)) {
                first = bone;
            }
        }
        return first;
    }

    private static WeaponPose load(String id) {
        WeaponPose pose = new WeaponPose(id);
        JsonObject geo = read("assets/mechafauna/geo/" + id + ".geo.json");
        if (geo == null) {
            throw new IllegalStateException("Missing geo/" + id + ".geo.json");
        }
        // Only the first entry of minecraft:geometry is read.
        JsonArray bones = geo.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones");
        for (int i = 0; i < bones.size(); i++) {
            JsonObject bone = bones.get(i).getAsJsonObject();
            String name = bone.get("name").getAsString();
            String parent = bone.has("parent") ? bone.get("parent").getAsString() : null;
            Vec3 pivot = vector(bone.get("pivot"));
            Vec3 rotation = vector(bone.get("rotation"));
            // order is the bone's index in the file's bones array. The pivot has X negated; the
            // rotation is turned into radians with X and Y negated.
            pose.bones.put(name, new Bone(name, parent, i, new Vec3(-pivot.f_82479_, pivot.f_82480_, pivot.f_82481_),
                    new Vec3(-Math.toRadians(rotation.f_82479_), -Math.toRadians(rotation.f_82480_), Math.toRadians(rotation.f_82481_))));
        }
        // The animation file is optional. Without it, muzzle returns points unchanged and
        // parentTransform uses the rest pose.
        JsonObject file = read("assets/mechafauna/animations/" + id + ".animation.json");
        if (file != null && file.has("animations")) {
            for (Map.Entry<String, JsonElement> entry : file.getAsJsonObject("animations").entrySet()) {
                pose.animations.put(entry.getKey(), Animation.parse(entry.getValue().getAsJsonObject()));
            }
        }
        return pose;
    }

    private static JsonObject read(String path) {
        // A missing resource gives a null stream, so this returns null. load turns a missing geo
        // file into an IllegalStateException.
        InputStream stream = WeaponPose.class.getClassLoader().getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            // The exception is wrapped as unchecked so it can propagate out of the computeIfAbsent
            // function in forModel.
            throw new UncheckedIOException("Cannot read " + path, e);
        }
    }

    /** [x, y, z] as numbers (a Molang string that is not a number reads as 0); absent is zero. */
    private static Vec3 vector(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return Vec3.f_82478_;
        }
        if (element.isJsonPrimitive()) {
            double value = number(element);
            // A single number applies to all three axes: a rotation of 5 reads as (5, 5, 5).
            return new Vec3(value, value, value);
        }
        JsonArray array = element.getAsJsonArray();
        return new Vec3(number(array.get(0)), number(array.get(1)), number(array.get(2)));
    }

    private static double number(JsonElement element) {
        try {
            // A numeric string is trimmed and parsed, so "1.5 " reads as 1.5. Any other string
            // fails to parse and falls back to 0.
            return element.getAsJsonPrimitive().isNumber() ? element.getAsDouble() : Double.parseDouble(element.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0.0D;
        }
    }

    private record Bone(String name, String parent, int order, Vec3 pivot, Vec3 rotation) {
    }

    /** Keyframes per bone as written (degrees, pixels), sampled linearly between keyframe times. */
    private record Animation(double length, boolean loop, Map<String, TreeMap<Double, Vec3>> rotations,
                             Map<String, TreeMap<Double, Vec3>> positions) {
        static Animation parse(JsonObject json) {
            Map<String, TreeMap<Double, Vec3>> rotations = new HashMap<>();
            Map<String, TreeMap<Double, Vec3>> positions = new HashMap<>();
            if (json.has("bones")) {
                for (Map.Entry<String, JsonElement> bone : json.getAsJsonObject("bones").entrySet()) {
                    JsonObject channels = bone.getValue().getAsJsonObject();
                    if (channels.has("rotation")) {
                        rotations.put(bone.getKey(), keyframes(channels.get("rotation")));
                    }
                    if (channels.has("position")) {
                        positions.put(bone.getKey(), keyframes(channels.get("position")));
                    }
                }
            }
            // A missing animation_length gives 0, and sample never wraps time for a length of 0.
            double length = json.has("animation_length") ? json.get("animation_length").getAsDouble() : 0.0D;
            // loop counts only when it is the JSON boolean true. A string value or a missing key
            // gives false.
            boolean loop = json.has("loop") && json.get("loop").isJsonPrimitive()
                    && json.getAsJsonPrimitive("loop").isBoolean() && json.get("loop").getAsBoolean();
            return new Animation(length, loop, rotations, positions);
        }

        /** A constant vector, or an object of time → vector, {"vector": …} or {"pre": …, "post": …}. */
        private static TreeMap<Double, Vec3> keyframes(JsonElement channel) {
            TreeMap<Double, Vec3> frames = new TreeMap<>();
            // A bare vector or number becomes a constant: a single keyframe at time 0.
            if (!channel.isJsonObject()) {
                frames.put(0.0D, vector(channel));
                return frames;
            }
            JsonObject object = channel.getAsJsonObject();
            if (object.has("vector")) {
                frames.put(0.0D, vector(object.get("vector")));
                return frames;
            }
            for (Map.Entry<String, JsonElement> frame : object.entrySet()) {
                JsonElement value = frame.getValue();
                if (value.isJsonObject()) {
                    JsonObject keyframe = value.getAsJsonObject();
                    // Within a keyframe object, vector is preferred, then post, then pre.
                    value = keyframe.has("vector") ? keyframe.get("vector")
                            : keyframe.has("post") ? keyframe.get("post") : keyframe.get("pre");
                    if (value != null && value.isJsonObject()) {
                        // This unwraps one further level of nesting, such as {"post": {"vector":
                        // [...]}}.
                        value = value.getAsJsonObject().get("vector");
                    }
                }
                // Keys are seconds written as strings, such as "0.5". A key that is not a number
                // throws NumberFormatException.
                frames.put(Double.parseDouble(frame.getKey()), vector(value));
            }
            return frames;
        }

        Vec3 sample(TreeMap<Double, Vec3> frames, double seconds) {
            if (frames == null || frames.isEmpty()) {
                return Vec3.f_82478_;
            }
            // A looping animation wraps time: with a length of 2, 5 seconds samples at 1. A
            // non-looping animation past its last key keeps the last value, and time before the
            // first key takes the first value.
            double time = this.loop && this.length > 0.0D ? seconds % this.length : seconds;
            Map.Entry<Double, Vec3> before = frames.floorEntry(time);
            Map.Entry<Double, Vec3> after = frames.ceilingEntry(time);
            if (before == null) {
                return after.getValue();
            }
            // When time lands exactly on a keyframe, floor and ceiling return the same key.
            // Returning early here avoids dividing by a zero span.
            if (after == null || after.getKey().equals(before.getKey())) {
                return before.getValue();
            }
            // progress runs from 0 at the earlier key to 1 at the later one. With keys at 0.5 and
            // 1.5 and a time of 1.0, progress is 0.5.
            double progress = (time - before.getKey()) / (after.getKey() - before.getKey());
            return before.getValue().m_165921_(after.getValue(), progress);
        }
    }
}
