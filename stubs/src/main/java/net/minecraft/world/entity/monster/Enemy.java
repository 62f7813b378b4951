// Stand-in for Minecraft: marks mobs that are hostile to players, written from how mechafauna calls it.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
