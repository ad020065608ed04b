// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}
    /** Sends to the integrated server, which hands the payload to its receiver for this client's player. */
    public static void send(CustomPacketPayload payload) {
        var player = Minecraft.getInstance().player;
        if (player == null) throw new IllegalStateException("Cannot send a payload while not in game");
        ServerPlayNetworking.receive(player.serverPlayer(), payload);
    }
}
