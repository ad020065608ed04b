// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild, mayBuild = true, flying, invulnerable;
}
