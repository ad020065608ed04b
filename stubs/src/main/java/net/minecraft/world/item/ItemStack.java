// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

/** A count of one item; an item with a durability keeps its damage. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** A stack as its item id, count and damage. */
    public static final com.mojang.serialization.Codec<ItemStack> CODEC = new com.mojang.serialization.Codec<>() {
        public Object encode(ItemStack s) {
            return new java.util.LinkedHashMap<String, Object>(java.util.Map.of("id", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(s.getItem()).toString(), "count", s.getCount(), "damage", s.damage));
        }
        public ItemStack decode(Object data) {
            java.util.Map<?, ?> m = (java.util.Map<?, ?>) data;
            Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(net.minecraft.resources.Identifier.parse((String) m.get("id")));
            if (item == null) return EMPTY;
            ItemStack s = new ItemStack(item, ((Number) m.get("count")).intValue());
            s.damage = ((Number) m.get("damage")).intValue();
            return s;
        }
    };
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { if (this != EMPTY) count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { setCount(count - n); }
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public ItemStack copy() { ItemStack s = isEmpty() ? EMPTY : new ItemStack(item, count); if (s != EMPTY) s.damage = damage; return s; }
    public ItemStack copyWithCount(int n) { ItemStack s = copy(); s.setCount(n); return s; }
    public ItemStack split(int n) { int k = Math.min(n, getCount()); ItemStack s = copyWithCount(k); shrink(k); return s; }
    /** Uses up n unless the player builds instantly. */
    public void consume(int n, LivingEntity user) { if (!(user instanceof Player p && p.getAbilities().instabuild)) shrink(n); }
    /** Wears the item by n; a tool (stack size 1) breaks after 64 uses. */
    public void hurtAndBreak(int n, LivingEntity user, EquipmentSlot slot) {
        // Any item that stacks to one wears out at 64 damage here; the host breaks it at that
        // item's own maximum damage and lets enchantments skip wear.
        if (user instanceof Player p && p.getAbilities().instabuild || getMaxStackSize() > 1) return;
        damage += n;
        if (damage >= 64) shrink(1);
    }
    /**
     * Only item and damage are compared; the host compares every data component, so stacks
     * differing in name or enchantments match here but not there.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && a.damage == b.damage; }
    @Override public String toString() { return getCount() + " " + getItem(); }
    @Override public int hashCode() { return Objects.hash(item, count); }
}
