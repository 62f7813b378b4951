// Stand-in for Forge: the plain IEventBus behind the mod event bus, written from how mechafauna calls it.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> eventType, Consumer<Event> consumer) {
    }

    /** Kept sorted by priority; listeners of equal priority stay in the order they were added. */
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        List<Class<?>> types = new ArrayList<>();
        if (isClass) {
            types.add((Class<?>) target);
        } else {
            for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                types.add(type);
            }
        }
        for (Class<?> type : types) {
            for (Method method : type.getDeclaredMethods()) {
                SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                if (subscribe == null) {
                    continue;
                }
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                if (isStatic != isClass) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method + " must be "
                            + (isClass ? "static when a class is registered" : "non-static when an object is registered"));
                }
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + method
                            + " must take exactly one Event parameter");
                }
                method.setAccessible(true);
                Object receiver = isClass ? null : target;
                this.add(new Listener(subscribe.priority(), parameters[0], event -> invoke(method, receiver, event)));
            }
        }
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType,
            Consumer<T> consumer) {
        // The receiveCancelled flag is ignored here because no event can be cancelled; Forge skips
        // cancelled events for listeners that pass false.
        this.add(new Listener(priority, eventType, event -> consumer.accept(eventType.cast(event))));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(this.listeners)) {
            if (listener.eventType().isInstance(event)) {
                listener.consumer().accept(event);
            }
        }
        return false;
    }

    private void add(Listener listener) {
        int index = this.listeners.size();
        while (index > 0 && this.listeners.get(index - 1).priority().ordinal() > listener.priority().ordinal()) {
            index--;
        }
        this.listeners.add(index, listener);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException("Listener " + method + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot call listener " + method, e);
        }
    }
}
