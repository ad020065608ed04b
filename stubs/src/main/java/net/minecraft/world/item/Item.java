// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements net.minecraft.world.level.ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Properties properties;
    public Item(Properties properties) { this.properties = properties; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> lines, TooltipFlag flag) {}
    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return properties.maxStackSize; }
    public String getDescriptionId() { return properties.descriptionId(); }
    /**
     * The stack is ignored here; the host reads the name from the stack's item-name component.
     */
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return properties.id == null ? "item" : properties.id.location().toString(); }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        boolean blockPrefix;
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        /**
         * A missing id gives a fixed key here, where the host refuses to build an item whose
         * properties have no id.
         */
        String descriptionId() { return id == null ? "item.unregistered" : id.location().toLanguageKey(blockPrefix ? "block" : "item"); }
    }
}
