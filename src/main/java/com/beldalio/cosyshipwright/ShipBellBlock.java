/*
 * A facing, fixed-shape block that plays the ship's bell sound when used with an empty hand,
 * changing no state.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

// A bell you strike by hand: using it plays the ship's bell sound.
public class ShipBellBlock extends FacingShapedBlock {

    public ShipBellBlock(Properties props, VoxelShape shape) {
        super(props, shape);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level,
                                               BlockPos pos, Player player, BlockHitResult hit) {
        // Runs on both sides with the user passed in: the client plays the sound for the user
        // while the server plays it for everyone else nearby.
        level.playSound(player, pos, CosyShipwright.SHIPS_BELL, SoundSource.BLOCKS, 1f, 1f);
        return InteractionResult.SUCCESS;
    }
}
