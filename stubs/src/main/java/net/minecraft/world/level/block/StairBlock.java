// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Straight stairs only: a half slab and a raised half on the facing side. */
public class StairBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * The host's stairs pass some behaviour, such as ticks and stepping, on to this base state;
     * here it is only stored.
     */
    private final BlockState base;
    public StairBlock(BlockState base, Properties p) { super(p); this.base = base; registerDefaultState(defaultBlockState().setValue(HALF, Half.BOTTOM)); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, HALF, WATERLOGGED); }
    /**
     * The host also sets waterlogged from the fluid at the position and works out the corner
     * shape; this stub keeps the default waterlogged value.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        boolean top = face == Direction.DOWN || face != Direction.UP && ctx.getClickLocation().y - ctx.getClickedPos().getY() > 0.5;
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection()).setValue(HALF, top ? Half.TOP : Half.BOTTOM);
    }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        boolean top = s.getValue(HALF) == Half.TOP;
        VoxelShape north = Shapes.or(top ? box(0, 8, 0, 16, 16, 16) : box(0, 0, 0, 16, 8, 16), top ? box(0, 0, 0, 16, 8, 8) : box(0, 8, 0, 16, 16, 8));
        return Shapes.rotateHorizontal(north).get(s.getValue(FACING));
    }
    @Override protected BlockState rotate(BlockState s, Rotation r) { return s.setValue(FACING, r.rotate(s.getValue(FACING))); }
    @Override protected BlockState mirror(BlockState s, Mirror m) { return s.setValue(FACING, m.mirror(s.getValue(FACING))); }
}
