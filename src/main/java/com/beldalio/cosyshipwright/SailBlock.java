/*
 * A horizontally facing sail block with a three-stage reef property that sets how much wind it
 * catches and how its outline looks. Using any piece works out the next stage from that piece,
 * finds every connected piece through joined, and writes the stage to all of them, so one sail
 * shows one stage. Placement turns the sail toward the placer and copies the stage of a sail
 * directly above, and every piece has an outline but no collision.
 */
package com.beldalio.cosyshipwright;

import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

// Three sail layouts, three reef stages.

public class SailBlock extends HorizontalDirectionalBlock {

    public enum Kind {
        SQUARE, LATEEN, JIB
    }

    /**
     * Stage 0 is full, 1 is half and 2 is furled; the constants below name these values, and area,
     * getShape and next all depend on this order.
     */
    public static final IntegerProperty REEF = IntegerProperty.create("reef", 0, 2);
    public static final int FULL = 0, HALF = 1, FURLED = 2;

    /**
     * Full and half sails use a thin full-height sheet two pixels deep across the block's middle,
     * turned to each facing.
     */
    private static final Map<Direction, VoxelShape> OPEN =
            Shapes.rotateHorizontal(Block.box(0, 0, 7, 16, 16, 9));
    /**
     * Furled sails shrink to a four-pixel-high roll at the top, four pixels deep.
     */
    private static final Map<Direction, VoxelShape> ROLLED =
            Shapes.rotateHorizontal(Block.box(0, 12, 6, 16, 16, 10));

    public final Kind kind;
    /**
     * Set only through the three-argument constructor; the two-argument one passes false.
     */
    public final boolean skull;

    public SailBlock(Properties props, Kind kind) {
        this(props, kind, false);
    }

    public SailBlock(Properties props, Kind kind, boolean skull) {
        super(props);
        this.kind = kind;
        this.skull = skull;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(REEF, FULL));
    }

    // Sails are made with a kind and a skull flag as well as properties, so the codec keeps both.
    @Override
    protected MapCodec<? extends SailBlock> codec() {
        return simpleCodec(p -> new SailBlock(p, kind, skull));
    }

    public static int reef(BlockState s) {
        return s.getValue(REEF);
    }

    // 0..1 fraction of the sail that catches wind.
    public static double area(BlockState s) {
        // Any other stage, which given the 0..2 range can only be furled, catches nothing.
        return switch (s.getValue(REEF)) {
            case FULL -> 1;
            case HALF -> 0.55;
            default -> 0;
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, REEF);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState above = ctx.getLevel().getBlockState(ctx.getClickedPos().above());
        // Facing is opposite to where the placer looks, so the sail's face points back at them.
        BlockState s = defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
        // A piece placed under an existing sail takes that sail's stage, so extending a reefed
        // sail downward keeps it uniform.
        if (above.getBlock() instanceof SailBlock) s = s.setValue(REEF, above.getValue(REEF));
        return s;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return (state.getValue(REEF) == FURLED ? ROLLED : OPEN).get(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Entities pass through every piece; the outline from getShape still decides targeting.
        return Shapes.empty();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Only the server changes states; the client still returns success so the hand swings
        // without a second change.
        if (!level.isClientSide()) {
            // The whole sail moves as one: using it anywhere sets
            // every piece to the same stage.
            int next = next(state.getValue(REEF));
            // The stage is computed once from the clicked piece, so a piece that was out of step
            // still ends on the same stage: clicking a HALF piece sets every piece to FURLED.
            for (long p : joined(level::getBlockState, pos)) {
                BlockPos bp = BlockPos.of(p);
                // UPDATE_CLIENTS sends each change to clients without notifying neighbours.
                level.setBlock(bp, level.getBlockState(bp).setValue(REEF, next), Block.UPDATE_CLIENTS);
            }
            // Passing no player lets everyone nearby hear it, the user included; furling plays the
            // furl sound, the other stages the flap.
            level.playSound(null, pos, next == FURLED ? CosyShipwright.SAIL_FURL : CosyShipwright.SAIL_FLAP,
                    SoundSource.BLOCKS, 0.8f, 1f);
            // The key carries the new stage, for example sail_stage_2 after furling.
            Out.tell(player, "sail_stage_" + next);
        }
        return InteractionResult.SUCCESS;
    }

    public static int next(int reef) {
        // Cycles 0, 1, 2 and back: next(2) is (2 + 1) % 3 = 0, so a furled sail opens fully.
        return (reef + 1) % 3;
    }

    public static final int MAX_SAIL = 512;

    // The sail this block belongs to: connected pieces of the same block with
    // the same facing, spreading up, down and sideways in the sail's plane,
    // up to MAX_SAIL pieces. Empty if the block isn't a sail.
    public static long[] joined(Function<BlockPos, @Nullable BlockState> world, BlockPos start) {
        BlockState first = world.apply(start);
        LongLinkedOpenHashSet seen = new LongLinkedOpenHashSet();
        // A null or non-sail start gives an empty array before any search.
        if (first == null || !(first.getBlock() instanceof SailBlock)) return new long[0];
        Direction f = first.getValue(FACING);
        // The search spreads only within the sail's plane: vertically and along the two horizontal
        // directions at right angles to the facing, never forward or back.
        Direction[] plane = {Direction.UP, Direction.DOWN, f.getClockWise(), f.getCounterClockWise()};
        ArrayDeque<BlockPos> todo = new ArrayDeque<>();
        seen.add(start.asLong());
        todo.add(start);
        // Breadth-first; the size is checked only before each poll, so the last pass can add a few
        // neighbours beyond MAX_SAIL.
        while (!todo.isEmpty() && seen.size() < MAX_SAIL) {
            BlockPos p = todo.poll();
            for (Direction d : plane) {
                BlockPos n = p.relative(d);
                // Positions already found are skipped, so each piece is queued once and loops in
                // the sail don't repeat.
                if (seen.contains(n.asLong())) continue;
                BlockState s = world.apply(n);
                // Joining needs the identical block and facing, so a neighbouring sail of another
                // registered kind or turned another way stays separate; a null state counts as no
                // sail.
                if (s != null && s.getBlock() == first.getBlock() && s.getValue(FACING) == f) {
                    seen.add(n.asLong());
                    todo.add(n);
                }
            }
        }
        // The linked set keeps insertion order, so the array starts with the start position and
        // follows breadth-first order.
        return seen.toLongArray();
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it implies for the current facing, which then
        // goes through rotate.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
