// Stand-in for Minecraft: the synced value types mechafauna uses, written from how mechafauna calls it.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = value -> value;
    public static final EntityDataSerializer<Float> f_135029_ = value -> value;
    public static final EntityDataSerializer<String> f_135030_ = value -> value;
    /**
     * This keeps the same stack, while Minecraft's serializer stores a copy of it.
     */
    public static final EntityDataSerializer<ItemStack> f_135033_ = value -> value;
    public static final EntityDataSerializer<Boolean> f_135035_ = value -> value;
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = value -> value;
    public static final EntityDataSerializer<Vector3f> f_268676_ = Vector3f::new;
}
