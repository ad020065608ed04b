// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS = 256;
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final java.util.Map<BlockState, Integer> IDS = new java.util.IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        for (BlockState s : stateDefinition.getPossibleStates()) { IDS.put(s, BY_ID.size()); BY_ID.add(s); }
        registerDefaultState(stateDefinition.any());
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.create(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }
    public static int getId(@Nullable BlockState state) { return state == null ? 0 : IDS.getOrDefault(state, 0); }
    public static BlockState stateById(int id) { return id >= 0 && id < BY_ID.size() ? BY_ID.get(id) : Blocks.AIR.defaultBlockState(); }
    /**
     * Returns the state unchanged in this stub; the host works out the new state from the
     * neighbouring blocks' shapes.
     */
    public static BlockState updateFromNeighbourShapes(BlockState state, LevelAccessor level, BlockPos pos) { return state; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState(); }
    public Properties properties() { return properties; }
    public MapColor defaultMapColor() { return properties.mapColor(); }
    /**
     * In this stub a block with no id gets a fixed placeholder key; the host's block properties
     * require an id and fail when it is not set.
     */
    public String getDescriptionId() { return properties.id() == null ? "block.unregistered" : properties.id().location().toLanguageKey("block"); }
    public Component getName() { return Component.translatable(getDescriptionId()); }
    @Override public Item asItem() { Item i = Item.BY_BLOCK.get(this); return i == null ? Items.AIR : i; }
    @Override public String toString() { return "Block{" + (properties.id() == null ? "?" : properties.id().location()) + "}"; }
}
