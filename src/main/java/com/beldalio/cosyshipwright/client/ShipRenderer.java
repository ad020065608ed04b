/*
 * Draws a ship entity as its blocks: each local cell is placed around the entity's position,
 * turned by the ship's interpolated heading and tipped over by its list angle.
 */
package com.beldalio.cosyshipwright.client;

import com.beldalio.cosyshipwright.ShipEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** The renderer registered for ShipEntity. */
public class ShipRenderer extends EntityRenderer<ShipEntity> {

    public ShipRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void render(ShipEntity ship, float partialTick, PoseStack pose, SubmitNodeCollector out) {
        pose.pushPose();
        // The same turn as ShipEntity.toWorld, so drawn blocks sit where they collide.
        pose.rotate(Direction.Axis.Y, ship.renderRot(partialTick));
        // A flooding hull leans over about its bow-to-stern line.
        pose.rotate(ship.bowLocal().getAxis() == Direction.Axis.X ? Direction.Axis.X : Direction.Axis.Z, ship.listAngle());
        for (var e : ship.blocks().entries()) {
            long p = e.getLongKey();
            pose.pushPose();
            // Cells are centred on whole X/Z and start at their Y.
            pose.translate(BlockPos.getX(p) - 0.5, BlockPos.getY(p), BlockPos.getZ(p) - 0.5);
            out.submitBlock(pose, e.getValue());
            pose.popPose();
        }
        pose.popPose();
    }
}
