// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Builds a codec for a record from its named fields; encoded as a map of field name to value. */
public final class RecordCodecBuilder<O> {
    private final List<Field<O, ?>> fields;
    private final Function<Map<?, ?>, O> build;
    private RecordCodecBuilder(List<Field<O, ?>> fields, Function<Map<?, ?>, O> build) { this.fields = fields; this.build = build; }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O>> builder) {
        RecordCodecBuilder<O> b = builder.apply(new Instance<>());
        return new Codec<>() {
            public Object encode(O value) {
                Map<String, Object> out = new LinkedHashMap<>();
                for (Field<O, ?> f : b.fields) out.put(f.codec.name(), f.encode(value));
                return out;
            }
            // A missing required field throws IllegalStateException in this stub, unlike
            // DataFixerUpper, which gives an error DataResult.
            public O decode(Object data) { return b.build.apply((Map<?, ?>) data); }
        };
    }

    public record Field<O, A>(MapCodec<A> codec, Function<O, A> getter) {
        Object encode(O value) { return codec.codec().encode(getter.apply(value)); }
    }

    /**
     * This stub offers only groups of two or five fields, unlike DataFixerUpper, whose group takes
     * from one to sixteen.
     */
    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(Field<O, A> a, Field<O, B> b) { return new P2<>(a, b); }
        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(Field<O, A> a, Field<O, B> b, Field<O, C> c, Field<O, D> d, Field<O, E> e) {
            return new P5<>(a, b, c, d, e);
        }
    }
    public record P2<O, A, B>(Field<O, A> a, Field<O, B> b) {
        public RecordCodecBuilder<O> apply(Instance<O> i, BiFunction<A, B, O> f) {
            return new RecordCodecBuilder<>(List.of(a, b), m -> f.apply(a.codec().read(m), b.codec().read(m)));
        }
    }
    public interface Function5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }
    public record P5<O, A, B, C, D, E>(Field<O, A> a, Field<O, B> b, Field<O, C> c, Field<O, D> d, Field<O, E> e) {
        public RecordCodecBuilder<O> apply(Instance<O> i, Function5<A, B, C, D, E, O> f) {
            return new RecordCodecBuilder<>(List.of(a, b, c, d, e), m -> f.apply(a.codec().read(m), b.codec().read(m), c.codec().read(m), d.codec().read(m), e.codec().read(m)));
        }
    }
}
