// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {}
    public static Builder builder() { return new Builder(); }
    public static final class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private CreativeModeTab.DisplayItemsGenerator items = (p, o) -> {};
        public Builder title(Component title) { this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder displayItems(CreativeModeTab.DisplayItemsGenerator items) { this.items = items; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(title, icon, items); }
    }
}
