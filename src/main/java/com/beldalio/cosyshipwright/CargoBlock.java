/*
 * Facing, shaped block that owns a CargoBlockEntity at each position. On server-side use with an
 * empty hand, it opens that block entity as the player's menu and plays a barrel-open sound.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** The cargo hold: right-click opens its inventory. */
public class CargoBlock extends FacingShapedBlock implements EntityBlock {
    public CargoBlock(BlockBehaviour.Properties props, VoxelShape shape) { super(props, shape); }

    @Override public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CargoBlockEntity(pos, state);
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                         Player player, BlockHitResult hit) {
        // Nothing happens unless this runs on the server and the block entity at pos is a
        // CargoBlockEntity.
        if (level instanceof ServerLevel server && server.getBlockEntity(pos) instanceof CargoBlockEntity be) {
            player.openMenu(be);
            server.playSound(null, pos, SoundEvents.BARREL_OPEN, SoundSource.BLOCKS, 0.5f, 1f);
        }
        // Returned on both sides, even when no menu opened, so the click always counts as handled.
        return InteractionResult.SUCCESS;
    }
}
