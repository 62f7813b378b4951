// Stand-in for Minecraft: an item kind, known by its id in the item registry, written from how mechafauna calls it.
package net.minecraft.world.item;

public class Item {
}
