// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    public CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) { this.title = title; this.icon = icon; this.generator = generator; }
    public Component getDisplayName() { return title; }
    /** Builds the tab's contents, as the host does when the tab is opened. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), out::add);
        return out;
    }
    public record ItemDisplayParameters() {}
    public interface Output { void accept(ItemStack stack); }
    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }
}
