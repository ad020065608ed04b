/*
 * Decorative facing block with a fixed shape. The public pennant flag lets other code tell
 * pennants from flags.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A flag or pennant for dressing the ship. */
public class FlagBlock extends FacingShapedBlock {
    public final boolean pennant; // true for a pennant, false for a flag
    public FlagBlock(BlockBehaviour.Properties props, VoxelShape shape, boolean pennant) {
        super(props, shape, false);
        this.pennant = pennant;
    }
}
