/*
 * Makes climbable ship parts act like ladders for living entities, with both injections gated on
 * ShipCollision.climbable. One reports the entity as climbing before vanilla checks. The other
 * rewrites the final movement vector so that holding forward rises at a fixed 0.2 per tick.
 */
package com.beldalio.cosyshipwright.mixin;

import com.beldalio.cosyshipwright.ShipCollision;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * Holding forward against climbable ship parts lifts the entity at a
     * fixed speed; when also strafing, horizontal motion is halved.
     * Sneaking and spectators keep the vanilla movement.
     */
    @Inject(method = "handleRelativeFrictionAndCalculateMovement", at = @At("RETURN"), cancellable = true)
    private void cosyshipwright$climbRigging(Vec3 input, float movementFactor,
                                             CallbackInfoReturnable<Vec3> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        Vec3 v = cir.getReturnValue();
        // Positive input.z means forward is held. Requiring v.y below 0.2 keeps any faster upward
        // motion, such as a jump. The ship query runs only after the cheaper checks pass, because
        // && short-circuits.
        if (input.z > 0 && v.y < 0.2 && !self.isSpectator() && !self.isShiftKeyDown()
                && ShipCollision.climbable(self)) {
            // Input (0, 0, 1) gives (0, 0.2, 0) and drops all horizontal drift. Input (1, 0, 1)
            // with v = (0.1, -0.08, 0.1) gives (0.05, 0.2, 0.05).
            cir.setReturnValue(input.x == 0
                    ? new Vec3(0.0, 0.2, 0.0)
                    : new Vec3(v.x * 0.5, 0.2, v.z * 0.5));
        }
    }

    /**
     * Treats climbable ship parts as climbable for non-spectators.
     */
    @Inject(method = "onClimbable", at = @At("HEAD"), cancellable = true)
    private void cosyshipwright$climbShip(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (self.isSpectator()) return; // no-clip players keep vanilla climbing

        // Setting a return value at HEAD cancels the vanilla check. When the entity is not next to
        // a ship part, vanilla runs as usual, so ordinary ladders still work.
        if (ShipCollision.climbable(self)) {
            cir.setReturnValue(true);
        }
    }
}
