/*
 * Holds one cannon's gunpowder charge and shot, loads them on right-click and fires when both are
 * in. The loading rules are a static method over a tag; the instance use copies the fields into a
 * tag, applies it, copies them back, then fires, resets and syncs the LOADED block state. Loading
 * goes in a fixed order: powder first, then shot, then firing. contents and clear let Assembler
 * lift a cannon into a ship without losing or doubling its load.
 */
package com.beldalio.cosyshipwright;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Per-cannon state: a single charge and a single shot at a time.
 *
 * The loading rules live in a static method working on a tag, so they can be
 * applied to any stored cannon state, not only to this block entity.
 */
public class CannonBlockEntity extends BlockEntity {

    private boolean powder;
    /**
     * 1 matches a cannonball and 2 a chain shot, both when loading and when handing contents back.
     */
    private int shot;  // 0 empty, 1 ball, 2 chain

    public enum Action { NONE, LOADED_CHANGED, FIRE }

    public CannonBlockEntity(BlockPos pos, BlockState state) {
        super(CosyShipwright.CANNON_BE, pos, state);
    }

    /** True when the content tag is ready to fire. */
    public static boolean isLoaded(CompoundTag tag) {
        // Both a charge and a shot are needed; a missing key counts as empty.
        return tag.getBooleanOr("Powder", false) && tag.getIntOr("Shot", 0) > 0;
    }

    /**
     * Apply one right-click to the cannon state in {@code tag}.
     * Mutates both {@code tag} and {@code held}; the caller persists {@code tag}.
     */
    public static Action use(CompoundTag tag, ItemStack held, Player player) {
        boolean p = tag.getBooleanOr("Powder", false);
        int s = tag.getIntOr("Shot", 0);
        // Without powder only a gunpowder charge is accepted: holding a cannonball on an empty
        // cannon consumes nothing and returns NONE.
        if (!p) {
            if (held.is(CosyShipwright.GUNPOWDER_CHARGE)) {
                held.consume(1, player);
                tag.putBoolean("Powder", true);
                Out.tell(player, "cannon_powder");
                return Action.LOADED_CHANGED;
            }
            Out.tell(player, "cannon_needs_powder");
            return Action.NONE;
        }
        if (s == 0) {
            // Any item other than the two shot kinds leaves kind at 0 and the cannon unchanged.
            int kind = held.is(CosyShipwright.CANNONBALL) ? 1 : held.is(CosyShipwright.CHAIN_SHOT) ? 2 : 0;
            if (kind > 0) {
                held.consume(1, player);
                tag.putInt("Shot", kind);
                Out.tell(player, "cannon_loaded");
                return Action.LOADED_CHANGED;
            }
            Out.tell(player, "cannon_needs_shot");
            return Action.NONE;
        }
        // Empty hand or flint & steel fires it; anything else only reports that it is ready.
        if (!held.isEmpty() && !held.is(Items.FLINT_AND_STEEL)) {
            Out.tell(player, "cannon_ready");
            return Action.NONE;
        }
        // Firing with flint and steel costs one point of durability; an empty hand fires for free.
        if (held.is(Items.FLINT_AND_STEEL)) held.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        // On FIRE the tag still reads as loaded, so clearing the load is left to the caller.
        return Action.FIRE;
    }

    /** Use the stored state. Consumes from {@code held}. */
    public void use(ServerLevel level, ItemStack held, Player player) {
        // A fresh tag built from the fields lets the static rules run unchanged on live state.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Powder", powder);
        tag.putInt("Shot", shot);
        Action a = use(tag, held, player);
        powder = tag.getBooleanOr("Powder", false);
        shot = tag.getIntOr("Shot", 0);

        if (a == Action.FIRE) {
            // The shot kind is saved before the reset, since the fields are cleared before the
            // projectile is spawned.
            int fired = shot;
            powder = false;
            shot = 0;

            BlockState st = getBlockState();
            Vec3 dir = Vec3.atLowerCornerOf(st.getValue(CannonBlock.FACING).getUnitVec3i());
            // The muzzle is one block ahead of the cannon along its facing, 0.55 above its bottom
            // face.
            Vec3 muzzle = Vec3.atBottomCenterOf(worldPosition).add(0, 0.55, 0).add(dir);
            CannonballEntity.fire(level, muzzle, dir,
                    st.getBlock() instanceof CannonBlock c && c.small, fired, player, null, Vec3.ZERO);
        }

        // Any change, firing included, is synced; only loading plays the ratchet sound.
        if (a != Action.NONE) {
            sync(level);
            if (a == Action.LOADED_CHANGED)
                level.playSound(null, worldPosition, CosyShipwright.CAPSTAN_RATCHET, SoundSource.BLOCKS, 0.4f, 1.6f);
        }
    }

    /** Marks the entity changed and updates the LOADED block state to match. */
    private void sync(ServerLevel level) {
        setChanged();
        BlockState st = getBlockState();
        boolean loaded = powder && shot > 0;
        // The block is rewritten only when LOADED actually differs, and only if the state has that
        // property.
        if (st.hasProperty(CannonBlock.LOADED) && st.getValue(CannonBlock.LOADED) != loaded)
            level.setBlock(worldPosition, st.setValue(CannonBlock.LOADED, loaded), Block.UPDATE_ALL);
    }

    // --- Contents -------------------------------------------------------------

    public List<ItemStack> contents() {
        // At most two stacks: the charge, then the shot matching its kind.
        List<ItemStack> out = new ArrayList<>();
        if (powder) out.add(new ItemStack(CosyShipwright.GUNPOWDER_CHARGE));
        if (shot == 1) out.add(new ItemStack(CosyShipwright.CANNONBALL));
        if (shot == 2) out.add(new ItemStack(CosyShipwright.CHAIN_SHOT));
        return out;
    }

    /**
     * Called by Assembler when lifting the cannon, after its tag is saved, so removing the block
     * drops nothing.
     */
    public void clear() { powder = false; shot = 0; setChanged(); }

    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Contents drop at the block centre, and only when the entity is in a level.
        if (level == null) return;
        for (ItemStack s : contents()) Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s);
    }

    // --- Persistence ----------------------------------------------------------

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // Missing keys read as an empty cannon.
        powder = in.getBooleanOr("Powder", false);
        shot = in.getIntOr("Shot", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.putBoolean("Powder", powder);
        out.putInt("Shot", shot);
    }

    /**
     * The client receives the same powder and shot fields as the saved data, without metadata.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

}
