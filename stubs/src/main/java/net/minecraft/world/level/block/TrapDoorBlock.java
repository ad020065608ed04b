// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<Half> HALF = BlockStateProperties.HALF;
    /**
     * Only stored here; nothing in this stub opens or closes the trapdoor, whereas in the host
     * this type decides whether a hand can open it.
     */
    private final BlockSetType type;
    public TrapDoorBlock(BlockSetType type, Properties p) { super(p); this.type = type; registerDefaultState(defaultBlockState().setValue(HALF, Half.BOTTOM)); }
    @Override protected com.mojang.serialization.MapCodec<? extends TrapDoorBlock> codec() { return simpleCodec(p -> new TrapDoorBlock(type, p)); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, OPEN, HALF, BlockStateProperties.WATERLOGGED); }
    /**
     * The host takes the facing from a clicked side face, opens a powered trapdoor and sets
     * waterlogged; this stub always faces away from the player and does none of these.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        boolean top = face == Direction.DOWN || face != Direction.UP && ctx.getClickLocation().y - ctx.getClickedPos().getY() > 0.5;
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite()).setValue(HALF, top ? Half.TOP : Half.BOTTOM);
    }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        if (s.getValue(OPEN)) return Shapes.rotateHorizontal(box(0, 0, 13, 16, 16, 16)).get(s.getValue(FACING));
        return s.getValue(HALF) == Half.TOP ? box(0, 13, 0, 16, 16, 16) : box(0, 0, 0, 16, 3, 16);
    }
    @Override protected BlockState rotate(BlockState s, Rotation r) { return s.setValue(FACING, r.rotate(s.getValue(FACING))); }
}
