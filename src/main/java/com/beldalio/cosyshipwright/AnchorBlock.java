/*
 * Anchor block that only hands its properties and a fixed voxel shape to FacingShapedBlock.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AnchorBlock extends FacingShapedBlock {
    public AnchorBlock(BlockBehaviour.Properties props, VoxelShape shape) { super(props, shape); }
}
