// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Payload types with their codecs, one registry per direction. */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>();
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND_PLAY; }
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
    }
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<? super B, T> codec(CustomPacketPayload.Type<T> type) { return (StreamCodec<? super B, T>) codecs.get(type); }
}
