// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(Set<LootContextParam<?>> required) {}
