/*
 * Network message carrying one helm action code from a client to the server. handle() accepts it
 * only when the sender is on the server, riding a ship and that ship's helmsman. It then
 * dispatches the code to the matching ship method. It returns false when it is refused or the code
 * is unknown, and true when it ran.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Helm input from the client. The server checks that the sender is the helmsman of the
 * ship they ride. Actions:
 *   0 = drop/weigh anchor, 1 = more sail, 2 = less sail, 3 = fire broadside, 4 = all sails (toggle)
 */
public record HelmPayload(int action) implements CustomPacketPayload {
    public static final int ANCHOR = 0;
    public static final int MORE_SAIL = 1;
    public static final int LESS_SAIL = 2;
    public static final int FIRE = 3;
    public static final int ALL_SAILS = 4;
    public static final Type<HelmPayload> TYPE = new Type<>(CosyShipwright.id("helm"));
    /**
     * Encodes only the action, as a single variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HelmPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, HelmPayload::action, HelmPayload::new);

    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** Apply a helm action from a player, server-side, validating that they're piloting. */
    public static boolean handle(Player player, HelmPayload msg) {
        if (!(player.level() instanceof ServerLevel level)
                || !(player.getVehicle() instanceof ShipEntity ship) || ship.helmsman() != player) return false;
        switch (msg.action()) {
            case ANCHOR -> ship.toggleAnchor(level, player);
            // More sail and less sail call the same method, with -1 and +1 respectively.
            case MORE_SAIL -> ship.moreSail(level, player, -1);
            case LESS_SAIL -> ship.moreSail(level, player, 1);
            case FIRE -> ship.fireBroadside(level, player);
            case ALL_SAILS -> ship.toggleAllSails(level, player);
            // An unknown code changes nothing and reports false.
            default -> { return false; }
        }
        return true;
    }
}
