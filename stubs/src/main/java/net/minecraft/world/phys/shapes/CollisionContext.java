// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return new CollisionContext() {}; }
    static CollisionContext of(Entity e) { return new CollisionContext() {}; }
}
