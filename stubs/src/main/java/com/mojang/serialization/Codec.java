// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Turns values into plain Java data (numbers, strings, lists, maps, tags) and back. */
public interface Codec<A> {
    /**
     * Values go straight to plain Java data and back in this stub, and data of the wrong type
     * throws. DataFixerUpper differs: its encode and decode work through DynamicOps and return a
     * DataResult.
     */
    Object encode(A value);
    A decode(Object data);

    Codec<Integer> INT = simple(o -> ((Number) o).intValue());
    Codec<Long> LONG = simple(o -> ((Number) o).longValue());
    Codec<Float> FLOAT = simple(o -> ((Number) o).floatValue());
    Codec<Double> DOUBLE = simple(o -> ((Number) o).doubleValue());
    Codec<Boolean> BOOL = simple(o -> (Boolean) o);
    Codec<String> STRING = simple(o -> (String) o);

    private static <A> Codec<A> simple(Function<Object, A> read) {
        return new Codec<>() {
            public Object encode(A value) { return value; }
            public A decode(Object data) { return read.apply(data); }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public Object encode(B value) { return self.encode(from.apply(value)); }
            public B decode(Object data) { return to.apply(self.decode(data)); }
        };
    }
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public Object encode(List<A> value) { List<Object> out = new ArrayList<>(); for (A a : value) out.add(self.encode(a)); return out; }
            public List<A> decode(Object data) { List<A> out = new ArrayList<>(); for (Object o : (List<?>) data) out.add(self.decode(o)); return out; }
        };
    }
    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(name, this, false, null); }
    default MapCodec<A> optionalFieldOf(String name, A fallback) { return new MapCodec<>(name, this, true, fallback); }
}
