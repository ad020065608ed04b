/*
 * An invisible, physics-free mount that lets a player lie in a hammock. sitOnShip spawns a seat at
 * the hammock's ship-local block centre, mounts it on the ship, then mounts the player on it. Each
 * server tick checks that the seat still has a rider and a hammock, looked up in the ship's blocks
 * by the stored local position or in the world at the seat's own position, and otherwise ejects
 * and discards it. Seats are never saved.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

// Invisible mount for a player lying in a hammock. On a ship it rides the
// ship; it goes away when the hammock or its rider is gone.

public class SeatEntity extends Entity {

    /**
     * Ship-local position of the hammock, synced to clients; BlockPos.ZERO unless sitOnShip sets
     * it.
     */
    private static final EntityDataAccessor<BlockPos> DATA_LOCAL =
            SynchedEntityData.defineId(SeatEntity.class, EntityDataSerializers.BLOCK_POS);

    public SeatEntity(EntityType<? extends SeatEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    // Put the player lying on the hammock at `local`, moving with the ship.
    public static boolean sitOnShip(ServerLevel level, ShipEntity ship, BlockPos local, Player player) {
        for (Entity e : ship.getPassengers()) {
            // One seat per hammock: a seat already riding this ship at the same local position
            // refuses a second.
            if (e instanceof SeatEntity s && s.local().equals(local)) return false;
        }
        SeatEntity seat = new SeatEntity(CosyShipwright.SEAT, level);
        seat.getEntityData().set(DATA_LOCAL, local);
        Vec3 at = ship.blockCentre(local);
        seat.setPos(at.x, at.y, at.z);
        level.addFreshEntity(seat);
        // If the seat can't ride the ship it is removed at once, so no loose seat stays in the
        // world.
        if (!seat.startRiding(ship, true, false)) {
            seat.discard();
            return false;
        }
        // If the player can't mount, the seat is left empty and the next tick discards it.
        return player.startRiding(seat);
    }

    public BlockPos local() {
        return getEntityData().get(DATA_LOCAL);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Entity vehicle = getVehicle();
        // Let go when the hammock is gone or the player got off.
        boolean stillThere;
        if (vehicle instanceof ShipEntity ship) {
            stillThere = ship.blocks().get(local().asLong()) instanceof BlockState st
                    && st.getBlock() instanceof HammockBlock;
        } else {
            // Off a ship the local position isn't used; the block at the seat's own position must
            // be a hammock.
            stillThere = level().getBlockState(blockPosition()).getBlock() instanceof HammockBlock;
        }
        if (getPassengers().isEmpty() || !stillThere) {
            ejectPassengers();
            discard();
        }
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The rider sits at the seat's own position with no offset.
        return Vec3.ZERO;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_LOCAL, BlockPos.ZERO);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage is ignored.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean shouldBeSaved() {
        // Not written to disk, so seats vanish on unload and the empty save methods have nothing
        // to keep.
        return false;
    }
}
