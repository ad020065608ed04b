// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}
    @FunctionalInterface public interface HudElement { void extract(GuiGraphicsExtractor graphics); }
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();
    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("HUD element " + id + " is already registered");
    }
    /** One HUD pass: every element in order. */
    public static void extractAll(GuiGraphicsExtractor graphics) { ELEMENTS.values().forEach(e -> e.extract(graphics)); }
}
