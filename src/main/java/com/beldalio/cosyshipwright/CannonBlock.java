/*
 * A facing cannon, the deck cannon or the swivel gun. Its block entity keeps the powder and the
 * shot; using the block on the server hands the held stack to CannonBlockEntity.use, which loads
 * powder, then shot, then fires. LOADED mirrors whether it is ready to fire.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/** Load with a gunpowder charge, then a cannonball or chain shot; fire with an empty hand or flint and steel. */
public class CannonBlock extends FacingShapedBlock implements EntityBlock {

    public static final BooleanProperty LOADED = BooleanProperty.create("loaded");

    /** True for the swivel gun, false for the deck cannon. */
    public final boolean small;

    public CannonBlock(Properties props, VoxelShape shape, boolean small) {
        super(props, shape);
        this.small = small;
        registerDefaultState(defaultBlockState().setValue(LOADED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(LOADED);
    }

    @Override public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CannonBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        return use(level, pos, stack, player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        return use(level, pos, ItemStack.EMPTY, player);
    }

    // Only the server acts; both sides report the click as handled.
    private static InteractionResult use(Level level, BlockPos pos, ItemStack held, Player player) {
        if (level instanceof ServerLevel server && server.getBlockEntity(pos) instanceof CannonBlockEntity be) {
            be.use(server, held, player);
        }
        return InteractionResult.SUCCESS;
    }
}
