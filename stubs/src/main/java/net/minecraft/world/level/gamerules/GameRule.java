// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

public record GameRule<T>(Identifier id, GameRuleCategory category, T defaultValue) {}
