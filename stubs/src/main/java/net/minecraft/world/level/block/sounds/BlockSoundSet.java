// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.sounds;

/** A named set of block sounds; only its name is kept. */
public record BlockSoundSet(String name) {}
