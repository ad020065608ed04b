// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** What the server does with a player's right-click: on a block, with the held item, then placing it. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        // Minecraft also skips the block when only the off hand holds an item.
        boolean skipBlock = player.isSecondaryUseActive() && !player.getMainHandItem().isEmpty();
        if (!skipBlock) {
            InteractionResult r = stack.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : state.useItemOn(stack, level, player, hand, hit);
            if (r.consumesAction()) return r;
            if (r == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                r = state.useWithoutItem(level, player, hit);
                if (r.consumesAction()) return r;
            }
        }
        // Only block items act here, while Minecraft calls any item's useOn at this step.
        if (stack.getItem() instanceof BlockItem bi) return bi.place(new BlockPlaceContext(player, hand, stack, hit));
        return InteractionResult.PASS;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
    }
}
