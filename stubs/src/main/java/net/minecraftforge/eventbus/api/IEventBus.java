// Stand-in for Forge: an event bus with @SubscribeEvent and explicit-type listeners, written from how mechafauna calls it.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * A Class registers its static @SubscribeEvent methods, any other object its instance ones. The
     * event type of each listener is the method's only parameter type.
     */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer);

    /**
     * Calls every listener whose event type the event is an instance of, by priority and then in
     * the order they were added. The stand-in has no cancellation, so this returns false.
     */
    boolean post(Event event);
}
