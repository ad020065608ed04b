// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.saveddata;

import java.util.HashMap;
import java.util.Map;

/** Saved data of one level, made on first use and kept; save() writes each through its codec, load() reads it back. */
public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();
    private final Map<SavedDataType<?>, Object> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> saved.containsKey(t) ? type.codec().decode(saved.get(t)) : type.constructor().get());
    }
    @SuppressWarnings("unchecked")
    public void save() {
        cache.forEach((t, d) -> saved.put(t, ((SavedDataType<SavedData>) t).codec().encode(d)));
        cache.clear();
    }
}
