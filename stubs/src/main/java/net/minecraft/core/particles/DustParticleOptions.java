// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {}
