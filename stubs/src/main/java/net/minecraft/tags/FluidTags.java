// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.Registry;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}
    public static final TagKey<Fluid> WATER = TagKey.create(ResourceKey.<Fluid>createRegistryKey(Identifier.withDefaultNamespace("fluid")), Identifier.withDefaultNamespace("water"));
}
