// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.state.properties;

public enum SlabType { TOP, BOTTOM, DOUBLE }
