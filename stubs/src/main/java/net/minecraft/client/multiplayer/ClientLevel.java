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
    @Override public long getGameTime() { return server.getGameTime(); }
}
