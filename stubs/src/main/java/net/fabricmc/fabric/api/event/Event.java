// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Listeners in registration order; the invoker calls them all as one. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> combine;
    private Event(Function<List<T>, T> combine) { this.combine = combine; }
    public static <T> Event<T> create(Function<List<T>, T> combine) { return new Event<>(combine); }
    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return combine.apply(List.copyOf(listeners)); }
}
