/*
 * Below-deck hatch that adds nothing to the vanilla trapdoor. Opening, closing and shapes come
 * from TrapDoorBlock and the given block set type.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/** The below-deck hatch: a plain {@link TrapDoorBlock}. */
public class HatchBlock extends TrapDoorBlock {
    public HatchBlock(BlockSetType type, BlockBehaviour.Properties props) {
        super(type, props);
    }
}
