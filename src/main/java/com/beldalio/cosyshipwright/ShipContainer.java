/*
 * Presents a container block entity stored on a ship as a live container. of rebuilds the block
 * entity from the ship's saved tag on the server, reads pass straight through to it, and each
 * change saves the whole entity back to the ship through storeContainer. open shows it in a
 * three-row chest menu, stillValid keeps that menu open only while the ship and cell exist and the
 * player stays close, and flushAndClose saves and closes the menus viewing this instance.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A chest-like container on a ship: a server-side block entity loaded from
 * the ship's stored data, writing every change back to the ship.
 */
public final class ShipContainer implements Container {

    private final ShipEntity ship;
    private final BlockPos local;
    private final BlockEntity be;
    private final Container inner;

    private ShipContainer(ShipEntity ship, BlockPos local, BlockEntity be) {
        this.ship = ship;
        this.local = local;
        this.be = be;
        // The cast holds because of builds an instance only over a block entity that is a
        // Container.
        this.inner = (Container) be;
    }

    /** The container for a ship block, or null when it holds no 27-slot container. */
    static @Nullable ShipContainer of(ShipEntity ship, BlockPos local, BlockState state, CompoundTag tag) {
        // Client levels, and block entities that are not 27-slot containers, yield null.
        if (ship.level() instanceof ServerLevel level) {
            var be = BlockEntity.loadStatic(BlockPos.ZERO, state, tag, level.registryAccess());
            return be instanceof Container c && c.getContainerSize() == 27 ? new ShipContainer(ship, local, be) : null;
        }
        return null;
    }

    /** Open a three-row chest menu for the player. */
    public void open(Player player) {
        // The title is the cell's block name, or empty once the cell has been cleared.
        var title = ship.blocks().get(local.asLong()) instanceof BlockState s
                ? s.getBlock().getName() : Component.empty();
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> ChestMenu.threeRows(id, inv, this), title));
    }

    /** Store the block entity's data back on the ship. */
    void writeBack() {
        ship.storeContainer(local, be.saveWithFullMetadata(ship.level().registryAccess()));
    }

    /** Write back, then close this container's menu for every player viewing it. */
    void flushAndClose() {
        writeBack();
        if (ship.level() instanceof ServerLevel level) {
            for (ServerPlayer p : level.players()) {
                // Menus are matched by identity, so only those opened on this instance are closed.
                if (p.containerMenu instanceof ChestMenu m
                        && m.getContainer() == this) {
                    p.closeContainer();
                }
            }
        }
    }

    @Override
    public int getContainerSize() {
        return inner.getContainerSize();
    }

    @Override
    public boolean isEmpty() {
        return inner.isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return inner.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        // Each mutating method saves right after the change; the read methods above do not save.
        var s = inner.removeItem(slot, count);
        writeBack();
        return s;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        var s = inner.removeItemNoUpdate(slot);
        writeBack();
        return s;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        inner.setItem(slot, stack);
        writeBack();
    }

    @Override
    public void setChanged() {
        writeBack();
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared: the player must stay within 8 blocks of the cell's centre.
        return !ship.isRemoved() && ship.blocks().get(local.asLong()) != null
                && player.distanceToSqr(ship.blockCentre(local)) < 64;
    }

    @Override
    public void clearContent() {
        inner.clearContent();
        writeBack();
    }
}
