// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    public RotatedPillarBlock(Properties p) { super(p); registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y)); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(AXIS); }
    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState().setValue(AXIS, ctx.getClickedFace().getAxis()); }
    @Override protected BlockState rotate(BlockState s, Rotation r) {
        if (r == Rotation.NONE || r == Rotation.CLOCKWISE_180) return s;
        Direction.Axis a = s.getValue(AXIS);
        return a == Direction.Axis.X ? s.setValue(AXIS, Direction.Axis.Z) : a == Direction.Axis.Z ? s.setValue(AXIS, Direction.Axis.X) : s;
    }
}
