// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }
}
