// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}
    public static final Event<EndTick> END_SERVER_TICK = Event.create(ls -> s -> ls.forEach(l -> l.onEndTick(s)));
    public static final Event<EndWorldTick> END_LEVEL_TICK = Event.create(ls -> w -> ls.forEach(l -> l.onEndTick(w)));
    @FunctionalInterface public interface EndTick { void onEndTick(MinecraftServer server); }
    @FunctionalInterface public interface EndWorldTick { void onEndTick(ServerLevel level); }
}
