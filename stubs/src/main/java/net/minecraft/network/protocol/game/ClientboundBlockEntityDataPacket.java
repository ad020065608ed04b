// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Carries a block entity's update tag, as the host sends it to clients. */
public record ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getUpdateTag(net.minecraft.core.HolderLookup.Provider.EMPTY));
    }
}
