// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.material;

public enum PushReaction { NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY, POPPED }
