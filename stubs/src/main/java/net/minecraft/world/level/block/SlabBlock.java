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
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;
    public SlabBlock(Properties p) { super(p); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(TYPE, BlockStateProperties.WATERLOGGED); }
    /**
     * The host turns a click on a matching slab into a double slab and takes waterlogged from the
     * fluid at the position; this stub does neither.
     */
    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        boolean top = face == Direction.DOWN || face != Direction.UP && ctx.getClickLocation().y - ctx.getClickedPos().getY() > 0.5;
        return defaultBlockState().setValue(TYPE, top ? SlabType.TOP : SlabType.BOTTOM);
    }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) {
        return switch (s.getValue(TYPE)) { case TOP -> box(0, 8, 0, 16, 16, 16); case BOTTOM -> box(0, 0, 0, 16, 8, 16); case DOUBLE -> Shapes.block(); };
    }
}
