// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Moves the entity to the target in equal steps over the given number of ticks. */
public final class LinearInterpolationHandler implements InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private int left;
    private Vec3 target = Vec3.ZERO;
    private float yRot, xRot;

    private LinearInterpolationHandler(Entity entity, int steps) { this.entity = entity; this.steps = steps; }
    public static InterpolationHandler create(Entity entity, int steps) { return new LinearInterpolationHandler(entity, steps); }

    public void interpolateTo(Vec3 pos, float yRot, float xRot) { target = pos; this.yRot = yRot; this.xRot = xRot; left = steps; }
    public boolean hasActiveInterpolation() { return left > 0; }
    public void interpolate() {
        if (left <= 0) return;
        double t = 1.0 / left;
        entity.setPos(entity.position().lerp(target, t));
        entity.setYRot(entity.getYRot() + (float) (net.minecraft.util.Mth.wrapDegrees(yRot - entity.getYRot()) * t));
        entity.setXRot(entity.getXRot() + (float) ((xRot - entity.getXRot()) * t));
        left--;
    }
}
