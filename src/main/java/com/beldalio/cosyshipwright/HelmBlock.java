/*
 * Helm block. An empty-hand use on the server hands this position and the player to
 * Assembler.launch; the client only reports the click as handled.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Use to launch the ship. */
public class HelmBlock extends FacingShapedBlock {
    public HelmBlock(BlockBehaviour.Properties props, VoxelShape shape) { super(props, shape); }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                         Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel server) Assembler.launch(server, pos, player);
        return InteractionResult.SUCCESS;
    }
}
