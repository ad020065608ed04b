// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    private LootContextParams() {}
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>("origin");
    public static final LootContextParam<ItemStack> TOOL = new LootContextParam<>("tool");
}
