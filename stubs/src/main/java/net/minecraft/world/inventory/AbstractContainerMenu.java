// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;
    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }
    public abstract boolean stillValid(Player player);
    public void removed(Player player) {}
}
