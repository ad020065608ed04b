// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.core.registries;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInClientRegistries {
    private BuiltInClientRegistries() {}
    /** Renderer providers, keyed by the id of the entity type they draw. */
    public static final Registry<EntityRendererProvider<?>> ENTITY_RENDERER = new Registry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("entity_renderer")));
}
