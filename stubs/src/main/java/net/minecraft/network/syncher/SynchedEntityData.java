// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** An entity's synced values; a change is reported to the entity as the host does on both sides. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values;

    private SynchedEntityData(Entity entity, Map<Integer, Object> values) { this.entity = entity; this.values = values; }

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
            entity.onSyncedDataUpdated(key);
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, Object> values = new HashMap<>();
        public Builder(Entity entity) { this.entity = entity; }
        public <T> Builder define(EntityDataAccessor<T> key, T value) { values.put(key.id(), value); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(entity, values); }
    }
}
