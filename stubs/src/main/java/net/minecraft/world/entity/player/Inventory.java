// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots; slot 0 is the selected hotbar slot. */
public class Inventory {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];
    public int selected;
    public Inventory(Player player) { this.player = player; java.util.Arrays.fill(items, ItemStack.EMPTY); }
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelectedItem() { return items[selected]; }
    public int countItem(Item item) { int n = 0; for (ItemStack s : items) if (s.is(item)) n += s.getCount(); return n; }
    /** Puts the stack into matching stacks, then empty slots; what is left stays in the stack. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                ItemStack s = items[i];
                if (pass == 0 && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    int k = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                    s.grow(k); stack.shrink(k);
                } else if (pass == 1 && s.isEmpty()) { items[i] = stack.copy(); stack.setCount(0); }
            }
        return stack.isEmpty();
    }
}
