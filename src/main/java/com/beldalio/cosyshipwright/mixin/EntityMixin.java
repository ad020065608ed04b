/*
 * Joins ship hulls to entity movement: where an entity gathers the collision shapes of other
 * entities around its path, ShipCollision adds the boxes of nearby ships, so entities stand on
 * decks and bump into hulls.
 */
package com.beldalio.cosyshipwright.mixin;

import com.beldalio.cosyshipwright.ShipCollision;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Entity.class)
public abstract class EntityMixin {
    /**
     * The level's entity colliders for the swept area, with the ship boxes in that area added.
     */
    @Redirect(method = "collide", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntityCollisions(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private List<VoxelShape> cosyshipwright$shipColliders(Level level, Entity entity, AABB area) {
        return ShipCollision.addShipColliders((Entity) (Object) this, level.getEntityCollisions(entity, area), area);
    }
}
