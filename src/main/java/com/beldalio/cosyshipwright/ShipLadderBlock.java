/*
 * A ship ladder type that adds nothing to LadderBlock, only forwarding its properties.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A ladder built on a ship. */
public class ShipLadderBlock extends LadderBlock {

	public ShipLadderBlock(BlockBehaviour.Properties props) {
		super(props);
	}
}
