/*
 * The 27 slots of a cargo block (barrel, crate, trawl net, treasure chest). Opened as a three-row
 * chest menu, saved with the block, and dropped when the block is broken.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A chest-like store of 27 slots. */
public class CargoBlockEntity extends BlockEntity implements Container, MenuProvider {

    /**
     * Fixed at 27 slots, which is what the three-row chest menu needs. getContainerSize reads the
     * list's size, so the menu, the drops and the saves all follow this one number. NonNullList
     * holds ItemStack.EMPTY in free slots rather than null, so every slot read returns a stack.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    public CargoBlockEntity(BlockPos pos, BlockState state) {
        super(CosyShipwright.CARGO_BE, pos, state);
    }

    @Override public int getContainerSize() { return items.size(); }

    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    /**
     * ContainerHelper.removeItem splits up to count items off the slot. The block is marked
     * changed only when something actually came out, so taking from an empty slot leaves it
     * unmarked.
     */
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack out = ContainerHelper.removeItem(items, slot, count);
        if (!out.isEmpty()) setChanged();
        return out;
    }

    /**
     * Takes the whole stack from the slot without calling setChanged.
     */
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }

    /**
     * Replaces the slot outright, with no merging. A slot index outside 0–26 throws from the list.
     */
    @Override public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    // Within eight blocks of the centre, like a chest.
    @Override public boolean stillValid(Player player) {
        // distanceToSqr gives a squared distance, so 64 is eight blocks squared and no square root
        // is needed. Once the block entity is removed, the menu closes whatever the distance.
        return !isRemoved() && player.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64;
    }

    @Override public void clearContent() { items.clear(); }

    @Override public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return ChestMenu.threeRows(id, inventory, this);
    }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Whatever is still inside drops at the block centre; Assembler empties it before lifting.
        if (level == null) return;
        // Each slot is passed to dropItemStack in turn, empty slots included, and every drop lands
        // at the centre of the block.
        for (ItemStack s : items) Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // The list is emptied first so that slots the saved data does not list come back empty and
        // do not keep stacks from before the load.
        items.clear();
        ContainerHelper.loadAllItems(in, items);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Writes the slot list beside whatever the superclass saved; loadAdditional reads it back
        // into the same 27 slots.
        ContainerHelper.saveAllItems(out, items);
    }
}
