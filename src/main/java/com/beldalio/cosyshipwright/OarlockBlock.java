/*
 * Oarlock placed beside the hull. Facing and shape handling come from FacingShapedBlock; it adds
 * no behaviour of its own.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A single oarlock beside the hull. */
public class OarlockBlock extends FacingShapedBlock {
    public OarlockBlock(BlockBehaviour.Properties props, VoxelShape shape) {
        super(props, shape);
    }
}
