// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Entity;

/** An entity's synced values; a change is reported to the entity as the host does on both sides, and marked to be sent to clients. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values;
    private final Map<Integer, EntityDataAccessor<?>> keys;
    private final Set<Integer> dirty = new LinkedHashSet<>();

    private SynchedEntityData(Entity entity, Map<Integer, Object> values, Map<Integer, EntityDataAccessor<?>> keys) {
        this.entity = entity; this.values = values; this.keys = keys;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int base = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) base = Math.max(base, NEXT_ID.getOrDefault(c, 0));
        int id = Math.max(base, NEXT_ID.getOrDefault(owner, 0));
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalStateException("Unknown data id " + key.id());
        return (T) values.get(key.id());
    }
    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        if (force || !Objects.equals(get(key), value)) {
            values.put(key.id(), value);
            dirty.add(key.id());
            entity.onSyncedDataUpdated(key);
        }
    }

    /** The values set since the last call, or all of them, each written with its serializer's codec as the host sends them to clients. */
    public RegistryFriendlyByteBuf pack(boolean all) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        for (int id : all ? keys.keySet() : dirty) {
            buf.writeVarInt(id);
            codec(keys.get(id)).encode(buf, values.get(id));
        }
        buf.writeVarInt(-1);
        dirty.clear();
        return buf;
    }
    /** Reads what pack wrote into these values and reports each one to the entity, as a client does. */
    public void unpack(RegistryFriendlyByteBuf buf) {
        for (int id = buf.readVarInt(); id != -1; id = buf.readVarInt()) {
            EntityDataAccessor<?> key = keys.get(id);
            values.put(id, codec(key).decode(buf));
            entity.onSyncedDataUpdated(key);
        }
    }
    @SuppressWarnings("unchecked")
    private static StreamCodec<RegistryFriendlyByteBuf, Object> codec(EntityDataAccessor<?> key) {
        return (StreamCodec<RegistryFriendlyByteBuf, Object>) key.serializer().codec();
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> keys = new HashMap<>();
        public Builder(Entity entity) { this.entity = entity; }
        public <T> Builder define(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); keys.put(key.id(), key); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(entity, values, keys); }
    }
}
