/*
 * Rudder block. Its facing and fixed shape come from FacingShapedBlock; it adds no behaviour of
 * its own.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The rudder: a facing, shaped block with no behaviour of its own. */
public class RudderBlock extends FacingShapedBlock {
    public RudderBlock(BlockBehaviour.Properties props, VoxelShape shape) {
        super(props, shape);
    }
}
