// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.*;

/** A map of named values; nested tags and arrays are copied on read and write. */
public class CompoundTag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public Object encode(CompoundTag value) { return value.copy(); }
        public CompoundTag decode(Object data) { return ((CompoundTag) data).copy(); }
    };
    private final Map<String, Object> values = new LinkedHashMap<>();

    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.values.put(k, copyOf(v)));
        return t;
    }
    static Object copyOf(Object v) {
        if (v instanceof CompoundTag c) return c.copy();
        if (v instanceof int[] a) return a.clone();
        if (v instanceof List<?> l) { List<Object> out = new ArrayList<>(); for (Object o : l) out.add(copyOf(o)); return out; }
        if (v instanceof Map<?, ?> m) { Map<Object, Object> out = new LinkedHashMap<>(); m.forEach((k, x) -> out.put(k, copyOf(x))); return out; }
        return v;
    }
    public Set<String> keySet() { return values.keySet(); }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean isEmpty() { return values.isEmpty(); }
    public Object get(String key) { return values.get(key); }
    public void put(String key, Object value) { values.put(key, copyOf(value)); }
    public void remove(String key) { values.remove(key); }
    /**
     * Booleans stay Boolean here, so getIntOr on one gives the fallback, whereas the game stores
     * bytes that read back as 0 or 1.
     */
    public void putBoolean(String key, boolean v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putFloat(String key, float v) { values.put(key, v); }
    public void putDouble(String key, double v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putIntArray(String key, int[] v) { values.put(key, v.clone()); }
    public boolean getBooleanOr(String key, boolean or) { return values.get(key) instanceof Boolean b ? b : or; }
    public int getIntOr(String key, int or) { return values.get(key) instanceof Number n ? n.intValue() : or; }
    public long getLongOr(String key, long or) { return values.get(key) instanceof Number n ? n.longValue() : or; }
    public float getFloatOr(String key, float or) { return values.get(key) instanceof Number n ? n.floatValue() : or; }
    public double getDoubleOr(String key, double or) { return values.get(key) instanceof Number n ? n.doubleValue() : or; }
    public String getStringOr(String key, String or) { return values.get(key) instanceof String s ? s : or; }
    public Optional<int[]> getIntArray(String key) { return values.get(key) instanceof int[] a ? Optional.of(a.clone()) : Optional.empty(); }
    /**
     * Nested tags and arrays are copied on write and on read here, so edits to a returned tag
     * don't reach this one, unlike the game's tag.
     */
    public Optional<CompoundTag> getCompound(String key) { return values.get(key) instanceof CompoundTag c ? Optional.of(c.copy()) : Optional.empty(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return values.toString(); }
}
