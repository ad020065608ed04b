// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The client's level: the same blocks and entities as the integrated server's level. */
public class ClientLevel extends Level {
    private final ServerLevel server;
    public ClientLevel(ServerLevel server) { super(server, true); this.server = server; }
    @Override public MinecraftServer getServer() { return null; }
    /** The shared entities, and this client's own player. */
    @Override public java.util.Collection<net.minecraft.world.entity.Entity> getAllEntities() {
        var all = new java.util.ArrayList<>(super.getAllEntities());
        var own = net.minecraft.client.Minecraft.getInstance().player;
        if (own != null && own.level() == this) all.add(own);
        return all;
    }
    /** It is the same level as the server's, seen from the client, so it keys what the server's level keys. */
    @Override public boolean equals(Object o) { return o == this || o == server; }
    @Override public int hashCode() { return server.hashCode(); }
    @Override public long getGameTime() { return server.getGameTime(); }
}
