// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}
    /** Loot tables, each read once from data/<ns>/loot_table/<path>.json on the classpath. */
    public static final class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> tables = new HashMap<>();
        public LootTable getLootTable(ResourceKey<LootTable> key) { return tables.computeIfAbsent(key, LootTable::load); }
    }
}
