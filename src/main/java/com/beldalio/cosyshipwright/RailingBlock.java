/*
 * Ship railing. It takes all its behaviour from IronBarsBlock, joining neighbouring blocks with
 * thin bars the same way.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The ship's railing: connects to its neighbours the way iron bars do. */
public class RailingBlock extends IronBarsBlock {
    public RailingBlock(BlockBehaviour.Properties props) {
        super(props);
    }
}
