/*
 * Bare mast post with log-style axis placement. The constructor builds one centred square post per
 * axis from a radius in sixteenths of a block, and getShape picks the post for the state's axis.
 */
package com.beldalio.cosyshipwright;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Bare mast. {@link RotatedPillarBlock} gives it full axis
 *  handling, like logs; the shape is a square post of the given radius along that axis. */
public class MastBlock extends RotatedPillarBlock {
    private final Map<Direction.Axis, VoxelShape> shapes;

    public MastBlock(BlockBehaviour.Properties props, double radius) {
        super(props);
        // Bounds in sixteenths of a block. Example: radius 2 gives a = 6 and b = 10, a post 4/16
        // wide centred in the block.
        double a = 8 - radius, b = 8 + radius;
        // The same square cross-section, running the full block along each axis.
        shapes = Map.of(
                Direction.Axis.Y, Block.box(a, 0, a, b, 16, b),  // upright
                Direction.Axis.X, Block.box(0, a, a, 16, b, b),  // lying along X
                Direction.Axis.Z, Block.box(a, a, 0, b, b, 16)); // lying along Z
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // All three axes are in the map, so the full-cube fallback applies only to a value outside
        // it.
        return shapes.getOrDefault(state.getValue(AXIS), Shapes.block());
    }
}
