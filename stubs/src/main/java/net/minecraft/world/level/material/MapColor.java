// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), WOOD = new MapColor(13, 0x8F7748), WOOL = new MapColor(3, 0xC7C7C7),
        METAL = new MapColor(6, 0xA7A7A7), GOLD = new MapColor(30, 0xFAEE4D), COLOR_BLACK = new MapColor(29, 0x191919),
        COLOR_YELLOW = new MapColor(18, 0xE5E533), WATER = new MapColor(12, 0x4040FF);
    public final int id, col;
    public MapColor(int id, int col) { this.id = id; this.col = col; }
}
