// Stand-in for Forge: the base class of every event posted on an event bus, written from how mechafauna calls it.
package net.minecraftforge.eventbus.api;

/**
 * Has no cancel or result state, unlike Forge's Event.
 */
public class Event {
}
