// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

/** One named field of a record codec. */
public record MapCodec<A>(String name, Codec<A> codec, boolean optional, A fallback) {
    public <O> RecordCodecBuilder.Field<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder.Field<>(this, getter); }
    public A read(Map<?, ?> map) {
        Object o = map.get(name);
        if (o == null) {
            if (optional) return fallback;
            throw new IllegalStateException("No key " + name + " in " + map);
        }
        return codec.decode(o);
    }
}
