// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.gamerules;

public enum GameRuleCategory { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }
