// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public record FluidState(Fluid fluid, boolean source) {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY, false);
    public static final FluidState WATER_SOURCE = new FluidState(Fluid.WATER, true);
    public boolean isEmpty() { return fluid == Fluid.EMPTY; }
    public boolean isSource() { return source; }
    public Fluid getType() { return fluid; }
    public boolean is(TagKey<Fluid> tag) { return fluid == Fluid.WATER && tag.equals(FluidTags.WATER); }
}
