// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public abstract class HitResult {
    protected final Vec3 location;
    protected HitResult(Vec3 location) { this.location = location; }
    public Vec3 getLocation() { return location; }
    public abstract Type getType();
    public double distanceTo(Entity e) { return location.distanceToSqr(e.position()); }
    public enum Type { MISS, BLOCK, ENTITY }
}
