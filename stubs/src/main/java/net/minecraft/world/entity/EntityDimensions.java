// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight) {
    public static EntityDimensions scalable(float w, float h) { return new EntityDimensions(w, h, h * 0.85f); }
    public AABB makeBoundingBox(Vec3 p) { return new AABB(p.x - width / 2, p.y, p.z - width / 2, p.x + width / 2, p.y + height, p.z + width / 2); }
}
