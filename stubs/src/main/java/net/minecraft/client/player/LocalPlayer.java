// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** The client's own player: it shows where the integrated server's player is, what it rides and where it looks. */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) { super(level); this.serverPlayer = serverPlayer; }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    @Override public Vec3 position() { return serverPlayer == null ? super.position() : serverPlayer.position(); }
    @Override public float getYRot() { return serverPlayer == null ? super.getYRot() : serverPlayer.getYRot(); }
    @Override public float getXRot() { return serverPlayer == null ? super.getXRot() : serverPlayer.getXRot(); }
    @Override public @Nullable Entity getVehicle() { return serverPlayer == null ? null : serverPlayer.getVehicle(); }
    @Override public boolean isPassenger() { return getVehicle() != null; }
    @Override public boolean isShiftKeyDown() { return serverPlayer != null && serverPlayer.isShiftKeyDown(); }
    @Override public boolean isLocalInstanceAuthoritative() { return true; }

    /** What the crosshair is on: the nearest block outline within reach along the view. */
    public HitResult raycastHitResult(float partialTick, Entity camera) {
        Vec3 from = camera.getEyePosition(partialTick);
        Vec3 to = from.add(camera.getViewVector(partialTick).scale(blockInteractionRange()));
        return level().clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
    }
    public HitResult pick(float partialTick) { return raycastHitResult(partialTick, this); }
}
