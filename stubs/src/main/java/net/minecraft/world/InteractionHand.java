// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
