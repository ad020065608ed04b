// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;

/** Draws a thrown entity as its item. */
public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    public ThrownItemRenderer(EntityRendererProvider.Context context) { super(context); }
    @Override public void render(T entity, float partialTick, PoseStack pose, SubmitNodeCollector collector) {
        if (entity instanceof ThrowableItemProjectile p) collector.submitItem(pose, p.getItem());
    }
}
