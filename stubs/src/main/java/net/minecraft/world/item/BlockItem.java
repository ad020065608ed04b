// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    public Block getBlock() { return block; }
    public void registerBlocks(Map<Block, Item> map, Item item) { map.put(block, item); }
}
