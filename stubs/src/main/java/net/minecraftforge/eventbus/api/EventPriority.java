// Stand-in for Forge: the order in which listeners of one event run, written from how mechafauna calls it.
package net.minecraftforge.eventbus.api;

/**
 * Only NORMAL; Forge also has HIGHEST, HIGH, LOW and LOWEST.
 */
public enum EventPriority {
    NORMAL
}
