// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
}
