/*
 * Lets the client's crosshair target ships. After vanilla picks its hit, a ray from the camera's
 * eye along its view, as long as the player's block interaction range, is tested against ships
 * through ShipCollision, and a nearer ship hit replaces the result as an entity hit on that ship.
 */
package com.beldalio.cosyshipwright.client.mixin;

import com.beldalio.cosyshipwright.ShipCollision;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    /**
     * Ray-style pick: also test the ships along the view ray, within block
     * interaction range, and use the ship hit when it is closer than
     * whatever vanilla picked (or vanilla picked nothing).
     */
    @Inject(method = "raycastHitResult", at = @At("RETURN"), cancellable = true)
    private void cosyshipwright$pickShip(float partialTick, Entity camera,
                                         CallbackInfoReturnable<HitResult> cir) {
        // The double cast is needed because the mixin class has no compile-time relation to
        // LocalPlayer; at runtime this is the player.
        LocalPlayer self = (LocalPlayer) (Object) this;
        Vec3 from = camera.getEyePosition(partialTick);
        double range = self.blockInteractionRange();
        // With range 4.5 and an eye at (0, 64, 0) looking along +x, the ray ends at (4.5, 64, 0).
        Vec3 to = from.add(camera.getViewVector(partialTick).scale(range));
        ShipCollision.Hit hit = ShipCollision.raycast(self.level(), from, to, null);
        // With no ship on the ray, vanilla's result stays untouched.
        if (hit == null) return;

        HitResult now = cir.getReturnValue();
        // If vanilla hit a block 3.0 away and the ship hit is 2.0 away, the ship wins; an equal
        // distance keeps vanilla's result because the comparison is strict.
        boolean closer = now == null
            || now.getType() == HitResult.Type.MISS
            || now.getLocation().distanceTo(from) > hit.distance();
        if (closer) {
            cir.setReturnValue(new EntityHitResult(hit.ship(), hit.location()));
        }
    }
}
