// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/**
 * Builds entity types whose create only calls the factory; unlike Minecraft, the builder ignores
 * the category, tracking range and update interval, and the built-in types have no key.
 */
public final class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER =
        new EntityType<>((t, l) -> null, new EntityDimensions(0.6f, 1.8f, 1.62f), false, null);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM =
        new EntityType<>((t, l) -> new net.minecraft.world.entity.item.ItemEntity(t, l), EntityDimensions.scalable(0.25f, 0.25f), true, null);
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private final boolean canSummon;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions, boolean canSummon, ResourceKey<EntityType<?>> key) {
        this.factory = factory; this.dimensions = dimensions; this.canSummon = canSummon; this.key = key;
    }
    public @Nullable T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
    public EntityDimensions getDimensions() { return dimensions; }
    public ResourceKey<EntityType<?>> key() { return key; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6f, 1.8f);
        private boolean canSummon = true;
        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> sized(float w, float h) { dimensions = EntityDimensions.scalable(w, h); return this; }
        public Builder<T> noSummon() { canSummon = false; return this; }
        public Builder<T> clientTrackingRange(int chunks) { return this; }
        public Builder<T> updateInterval(int ticks) { return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, dimensions, canSummon, key); }
    }
}
