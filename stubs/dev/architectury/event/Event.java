// Stand-in for Architectury (dev.architectury.event.Event): listeners plus an invoker built from them by a factory.
package dev.architectury.event;

import java.util.*;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) { invoker = invokerFactory.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }
}
