// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    private ClientTickEvents() {}
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(ls -> mc -> ls.forEach(l -> l.onEndTick(mc)));
    @FunctionalInterface public interface EndTick { void onEndTick(Minecraft client); }
}
