// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Returns the given title and hands menu creation straight to the given constructor.
 */
public final class SimpleMenuProvider implements MenuProvider {
    public interface MenuConstructor { AbstractContainerMenu createMenu(int id, Inventory inventory, Player player); }
    private final MenuConstructor constructor;
    private final Component title;
    public SimpleMenuProvider(MenuConstructor constructor, Component title) { this.constructor = constructor; this.title = title; }
    @Override public Component getDisplayName() { return title; }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return constructor.createMenu(id, inventory, player); }
}
