/*
 * Hull slope that adds nothing to the vanilla stairs block. It takes its shapes, placement and
 * rotation from StairBlock and the given base state.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A hull slope = a real stairs block; the vanilla stairs shapes and rotation come free. */
public class HullSlopeBlock extends StairBlock {
    public HullSlopeBlock(BlockState base, BlockBehaviour.Properties props) {
        super(base, props);
    }
}
