// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType(StreamCodec.<RegistryFriendlyByteBuf, Float>of(
        (b, v) -> b.writeInt(Float.floatToIntBits(v)), b -> Float.intBitsToFloat(b.readInt())));
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(StreamCodec.<RegistryFriendlyByteBuf, Boolean>of(
        (b, v) -> b.writeByte(v ? 1 : 0), b -> b.readByte() != 0));
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.forValueType(StreamCodec.<RegistryFriendlyByteBuf, BlockPos>of(
        (b, v) -> b.writeLong(v.asLong()), b -> BlockPos.of(b.readLong())));
    public static final EntityDataSerializer<Direction> DIRECTION = EntityDataSerializer.forValueType(StreamCodec.<RegistryFriendlyByteBuf, Direction>of(
        (b, v) -> b.writeVarInt(v.ordinal()), b -> Direction.values()[b.readVarInt()]));
}
