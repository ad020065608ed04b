/*
 * A plain block that returns one shape, set at construction, for every state and position, and
 * that pathfinding treats as never passable.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

// A plain block with one fixed shape, never pathfindable.

public class ShapedBlock extends Block {

    private final VoxelShape shape;

    public ShapedBlock(Properties props, VoxelShape shape) {
        super(props);
        this.shape = shape;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // The same shape object serves every state, and collision falls back to it by default.
        return shape;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Mobs plan no path through it for any path type.
        return false;
    }
}
