// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.mojang.serialization.Codec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Splits, takes, saves and loads stacks in slot lists, storing each non-empty slot under "Items"
 * with its slot number.
 */
public final class ContainerHelper {
    private ContainerHelper() {}
    private static final Codec<Map<String, Object>> SLOT = new Codec<>() {
        public Object encode(Map<String, Object> v) { return v; }
        @SuppressWarnings("unchecked") public Map<String, Object> decode(Object d) { return (Map<String, Object>) d; }
    };

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && count > 0 ? items.get(slot).split(count) : ItemStack.EMPTY;
    }
    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack s = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return s;
    }
    /** Stores each non-empty slot under "Items" as its slot number and the stack. */
    public static void saveAllItems(ValueOutput out, List<ItemStack> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Slot", i);
            m.put("item", ItemStack.CODEC.encode(items.get(i)));
            list.add(m);
        }
        // Minecraft writes the list even when it is empty, but this stub then writes nothing.
        if (!list.isEmpty()) out.store("Items", SLOT.listOf(), list);
    }
    public static void loadAllItems(ValueInput in, List<ItemStack> items) {
        for (Map<String, Object> m : in.read("Items", SLOT.listOf()).orElse(List.of())) {
            int slot = ((Number) m.get("Slot")).intValue();
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.CODEC.decode(m.get("item")));
        }
    }
}
