// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    private LootContextParamSets() {}
    public static final LootContextParamSet FISHING = new LootContextParamSet(Set.of(LootContextParams.ORIGIN, LootContextParams.TOOL));
}
