// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }
    public Block getBlock() { return block; }
    /** Places the block where the context points, if that cell can be replaced; uses one item. */
    public InteractionResult place(BlockPlaceContext ctx) {
        var level = ctx.getLevel();
        var pos = ctx.getClickedPos();
        if (!level.getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        var state = block.getStateForPlacement(ctx);
        if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL)) return InteractionResult.FAIL;
        if (ctx.getPlayer() != null) ctx.getItemInHand().consume(1, ctx.getPlayer());
        return InteractionResult.SUCCESS;
    }
    public void registerBlocks(Map<Block, Item> map, Item item) { map.put(block, item); }
}
