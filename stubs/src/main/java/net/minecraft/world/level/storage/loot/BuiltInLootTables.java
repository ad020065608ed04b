// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInLootTables {
    private BuiltInLootTables() {}
    private static final ResourceKey<Registry<LootTable>> LOOT_TABLE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("loot_table"));
    public static final ResourceKey<LootTable> FISHING_FISH = ResourceKey.create(LOOT_TABLE, Identifier.withDefaultNamespace("gameplay/fishing/fish"));
}
