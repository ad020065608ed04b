// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of a block's property values. */
public final class BlockState {
    /**
     * Encodes a state as its integer id through Block::getId and Block::stateById; Minecraft's
     * BlockState.CODEC instead writes the block name and a map of property values.
     */
    public static final Codec<BlockState> CODEC = Codec.INT.xmap(Block::stateById, Block::getId);
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    public Block getBlock() { return owner; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return p.getValueClass().cast(v);
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value);
        Map<Property<?>, Comparable<?>> m = new java.util.LinkedHashMap<>(values);
        m.put(p, value);
        return owner.getStateDefinition().with(m);
    }
    public boolean is(Block b) { return owner == b; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isIn(tag, owner); }
    /**
     * Only air, water, seagrass, tall seagrass and bubble columns count as replaceable here;
     * Minecraft reads the replaceable flag set in the block's properties.
     */
    public boolean canBeReplaced() { return isAir() || owner == Blocks.WATER || owner == Blocks.SEAGRASS || owner == Blocks.TALL_SEAGRASS || owner == Blocks.BUBBLE_COLUMN; }
    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresTool(); }
    /**
     * Only Blocks.AIR is air here, whereas Minecraft also treats cave air and void air as air.
     */
    public boolean isAir() { return owner == Blocks.AIR; }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getCollisionShape(this, level, pos, ctx); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime(); }
    public BlockState rotate(Rotation r) { return owner.rotate(this, r); }
    public BlockState mirror(Mirror m) { return owner.mirror(this, m); }
    public boolean isPathfindable(PathComputationType type) { return owner.isPathfindable(this, type); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
    @Override public String toString() {
        Map<String, String> m = new HashMap<>();
        values.forEach((k, v) -> m.put(k.getName(), v.toString()));
        return "Block{" + BuiltInRegistries.BLOCK.getKey(owner) + "}" + (m.isEmpty() ? "" : m.toString());
    }
}
