// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.material;

/** A fluid kind; the stand-in knows only empty and water. */
public final class Fluid {
    public static final Fluid EMPTY = new Fluid(), WATER = new Fluid();
}
