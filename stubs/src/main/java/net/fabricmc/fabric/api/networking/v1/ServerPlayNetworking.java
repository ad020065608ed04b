// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Receivers of client-to-server payloads; a payload arrives encoded and is decoded with its registered codec. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public interface Context { ServerPlayer player(); MinecraftServer server(); }
    @FunctionalInterface public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.serverboundPlay().codec(type) == null) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** What a connection does with a payload from the player's client: encode, decode, hand to the receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(ServerPlayer player, T payload) {
        CustomPacketPayload.Type<T> type = (CustomPacketPayload.Type<T>) payload.type();
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().codec(type);
        if (handler == null || codec == null) return false;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        handler.receive(decoded, new Context() {
            public ServerPlayer player() { return player; }
            public MinecraftServer server() { return player.getServer(); }
        });
        return true;
    }
}
