// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}
    public static final SimpleParticleType SPLASH = new SimpleParticleType("splash"), FISHING = new SimpleParticleType("fishing"),
        BUBBLE = new SimpleParticleType("bubble"), EXPLOSION = new SimpleParticleType("explosion"), FLAME = new SimpleParticleType("flame"),
        LARGE_SMOKE = new SimpleParticleType("large_smoke"), POOF = new SimpleParticleType("poof");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
}
