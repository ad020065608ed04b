// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;
    public ParticleType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
