// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/** Extra data kept at one block position; saved with its type id and position as the host does. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected @Nullable Level level;
    private BlockState blockState;
    private boolean remove;
    private int changes;

    /**
     * Unlike the host, the stub does not check that the type is valid for the given state.
     */
    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.worldPosition = pos.immutable(); this.blockState = state; }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /**
     * Only counts here; the host also marks the chunk for saving and updates nearby comparators.
     */
    public void setChanged() { changes++; }
    public void setRemoved() { remove = true; }
    public boolean isRemoved() { return remove; }
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    protected void loadAdditional(ValueInput in) {}
    protected void saveAdditional(ValueOutput out) {}
    /**
     * Reads only the subclass data; the host also reads data components.
     */
    public final void loadWithComponents(ValueInput in) { loadAdditional(in); }
    /**
     * Writes only the subclass data; the host also writes data components.
     */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        saveAdditional(out);
        return out.buildResult();
    }
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        tag.putInt("x", worldPosition.getX()); tag.putInt("y", worldPosition.getY()); tag.putInt("z", worldPosition.getZ());
        return tag;
    }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    /** Makes the block entity named by the tag's id at pos and loads it; null if the id is unknown or does not fit the state. */
    public static @Nullable BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.parse(tag.getStringOr("id", "")));
        if (type == null || !type.isValid(state)) return null;
        BlockEntity be = type.create(pos, state);
        // A failure while loading propagates here, whereas the host logs it and returns null.
        be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, registries, tag));
        return be;
    }
}
