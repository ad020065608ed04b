// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text measured at six pixels a character. */
public class Font {
    public int width(String text) { return text.length() * 6; }
    public int width(Component text) { return width(text.getString()); }
}
