// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** A chest screen over a container of rows of nine slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;
    public ChestMenu(int id, Inventory inventory, Container container, int rows) {
        super(id);
        if (container.getContainerSize() < rows * 9) throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + rows * 9);
        this.container = container; this.rows = rows;
        container.startOpen(inventory.player);
    }
    public static ChestMenu threeRows(int id, Inventory inventory, Container container) { return new ChestMenu(id, inventory, container, 3); }
    public Container getContainer() { return container; }
    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
    @Override public void removed(Player player) { container.stopOpen(player); }
}
