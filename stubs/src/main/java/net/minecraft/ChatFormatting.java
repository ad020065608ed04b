// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft;

public enum ChatFormatting { BLACK, GRAY, DARK_AQUA, WHITE, GOLD, RED, YELLOW, GREEN, AQUA, BOLD, ITALIC, RESET }
