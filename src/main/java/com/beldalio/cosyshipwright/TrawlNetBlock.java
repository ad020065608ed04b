/*
 * Adds no behaviour of its own beyond CargoBlock, only forwarding its properties and shape to that
 * constructor.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A cargo block that catches fish into its own container; the fishing is done by {@link Trawl}. */
public class TrawlNetBlock extends CargoBlock {

	public TrawlNetBlock(BlockBehaviour.Properties props, VoxelShape shape) {
		super(props, shape);
	}
}
