// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A loot table of weighted item entries: each pool gives one draw per roll. */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private record Entry(Item item, int weight) {}
    private record Pool(int rolls, List<Entry> entries) {}
    private final List<Pool> pools;
    private LootTable(List<Pool> pools) { this.pools = pools; }

    /** Reads data/<ns>/loot_table/<path>.json from the classpath; a table not found is empty. */
    public static LootTable load(ResourceKey<LootTable> key) {
        Identifier id = key.location();
        var url = LootTable.class.getClassLoader().getResource("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json");
        if (url == null) return EMPTY;
        try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            List<Pool> pools = new ArrayList<>();
            for (var p : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (var e : pool.getAsJsonArray("entries")) {
                    JsonObject o = e.getAsJsonObject();
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(o.get("name").getAsString()));
                    // Only an entry's name and weight are read: its type, conditions and functions
                    // are skipped, and each draw gives a stack of one, whereas Minecraft applies
                    // them.
                    if (item != null) entries.add(new Entry(item, o.has("weight") ? o.get("weight").getAsInt() : 1));
                }
                // Rolls must be a plain integer here; Minecraft also accepts number providers and
                // adds bonus rolls.
                pools.add(new Pool(pool.has("rolls") ? pool.get("rolls").getAsInt() : 1, entries));
            }
            return new LootTable(pools);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int r = 0; r < pool.rolls && total > 0; r++) {
                int pick = params.level().getRandom().nextInt(total);
                for (Entry e : pool.entries) {
                    if ((pick -= e.weight) < 0) { out.add(new ItemStack(e.item)); break; }
                }
            }
        }
        return out;
    }
}
