// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
