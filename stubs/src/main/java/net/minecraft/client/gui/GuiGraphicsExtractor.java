// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** A HUD pass on a screen of fixed size; it records each text and fill instead of drawing. */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {}
    private final int width, height;
    private final List<Text> texts = new ArrayList<>();
    private int fills;
    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public void fill(int x1, int y1, int x2, int y2, int color) { fills++; }
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { texts.add(new Text(text.getString(), x, y, color)); }
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { texts.add(new Text(text, x, y, color)); }
    public List<Text> texts() { return texts; }
}
