// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Joins a player to the server and puts them into their level. */
    public void placeNewPlayer(ServerPlayer player) { players.add(player); player.level().addFreshEntity(player); }
    public List<ServerPlayer> getPlayers() { return players; }
    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }
}
