// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.sounds.BlockSoundSet;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block, called through its BlockState. */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    /** A codec for a block made from its properties alone: written as them, read back through make. */
    public static <B extends Block> MapCodec<B> simpleCodec(java.util.function.Function<Properties, B> make) {
        return new MapCodec<>("properties", new Codec<B>() {
            public Object encode(B block) { return block.properties(); }
            public B decode(Object data) { return make.apply((Properties) data); }
        }, false, null);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return hasCollision ? state.getShape(level, pos, ctx) : Shapes.empty();
    }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
    /**
     * Every path type gives the same answer here, no collision meaning pathfindable; Minecraft's
     * default depends on the type, with water paths following the fluid and land and air paths the
     * collision shape.
     */
    protected boolean isPathfindable(BlockState state, PathComputationType type) { return !hasCollision; }
    /**
     * The base class turns a true WATERLOGGED value into a water source; in Minecraft the default
     * is always the empty fluid and waterloggable blocks override this method.
     */
    protected FluidState getFluidState(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED) ? FluidState.WATER_SOURCE : FluidState.EMPTY;
    }

    public static class Properties {
        ResourceKey<Block> id;
        MapColor mapColor = MapColor.NONE;
        float destroyTime, explosionResistance;
        ResourceKey<BlockSoundSet> sound;
        boolean hasCollision = true, canOcclude = true, ignitedByLava, requiresTool;
        int light;
        PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties of() { return new Properties(); }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties mapColor(MapColor c) { this.mapColor = c; return this; }
        public Properties strength(float v) { return strength(v, v); }
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; }
        public Properties sound(ResourceKey<BlockSoundSet> s) { this.sound = s; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        /**
         * The function is called once with a null state and its result kept as one fixed level;
         * Minecraft keeps the function and applies it to each state.
         */
        public Properties lightLevel(java.util.function.ToIntFunction<BlockState> f) { light = f.applyAsInt(null); return this; }
        public Properties pushReaction(PushReaction r) { pushReaction = r; return this; }
        public ResourceKey<Block> id() { return id; }
        public MapColor mapColor() { return mapColor; }
        public float destroyTime() { return destroyTime; }
        public boolean requiresTool() { return requiresTool; }
    }
}
