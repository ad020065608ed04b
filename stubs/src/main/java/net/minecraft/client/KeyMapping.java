// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

/** A key binding: held state and a count of presses not yet consumed. */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final Category category;
    private boolean down;
    private int clickCount;
    public KeyMapping(String name, int defaultKey, Category category) { this.name = name; this.defaultKey = defaultKey; this.category = category; }
    public String getName() { return name; }
    public net.minecraft.network.chat.Component getTranslatedKeyMessage() { return net.minecraft.network.chat.Component.literal(keyName(defaultKey)); }
    private static String keyName(int code) { return code == 32 ? "Space" : code == 340 ? "Left Shift" : code == 341 ? "Left Control" : code >= 65 && code <= 90 ? String.valueOf((char) code) : "Unknown"; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { if (down && !this.down) clickCount++; this.down = down; }
    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
    /** Presses and releases the key, as a quick tap between two ticks. */
    public void click() { setDown(true); down = false; }

    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }
}
