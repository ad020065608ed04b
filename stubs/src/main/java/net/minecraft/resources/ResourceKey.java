// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new ResourceKey<>(registry.location(), location);
    }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
