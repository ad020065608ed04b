// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Smooths a client entity toward positions sent by the server. */
public interface InterpolationHandler {
    void interpolateTo(Vec3 pos, float yRot, float xRot);
    void interpolate();
    boolean hasActiveInterpolation();
}
