// Stand-in for Forge: the order in which listeners of one event run (HIGHEST first), written from how mechafauna calls it.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
