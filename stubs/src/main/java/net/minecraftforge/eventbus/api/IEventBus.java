// Stand-in for Forge: an event bus with @SubscribeEvent and explicit-type listeners, written from how mechafauna calls it.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /** No cancellation here: always false. */
    boolean post(Event event);
}
