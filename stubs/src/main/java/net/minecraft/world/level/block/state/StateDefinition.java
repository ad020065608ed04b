// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of a block's property values, each made once. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (var c : combos) for (Comparable<?> v : p.getPossibleValues()) { var m = new LinkedHashMap<>(c); m.put(p, v); next.add(m); }
            combos = next;
        }
        for (var c : combos) { S s = factory.apply(owner, Collections.unmodifiableMap(c)); states.add(s); byValues.put(c, s); }
    }
    public O getOwner() { return owner; }
    public S any() { return states.get(0); }
    public List<S> getPossibleStates() { return states; }
    public S with(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(O owner) { this.owner = owner; }
        /**
         * Properties are added with no checks; Minecraft's builder rejects a duplicate or badly
         * formed name and a property with fewer than two values.
         */
        public Builder<O, S> add(Property<?>... props) { properties.addAll(Arrays.asList(props)); return this; }
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
