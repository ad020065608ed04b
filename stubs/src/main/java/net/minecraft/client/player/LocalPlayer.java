// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import org.jspecify.annotations.Nullable;

/** The client's own player: it walks itself and reports its position to its player on the integrated server, whose riding it shows. */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level);
        this.serverPlayer = serverPlayer;
        snapTo(serverPlayer.position(), serverPlayer.getYRot(), serverPlayer.getXRot());
    }
    public ServerPlayer serverPlayer() { return serverPlayer; }
    /** The client's copy of what its server player rides. */
    @Override public @Nullable Entity getVehicle() { return serverPlayer == null ? null : ((ClientLevel) level()).copyOf(serverPlayer.getVehicle()); }
    @Override public boolean isPassenger() { return getVehicle() != null; }
    @Override public boolean isLocalInstanceAuthoritative() { return true; }

    /** A client tick: send the movement keys when they change; walk when not riding, then send the position to the server; a rider sits where its vehicle puts it. */
    public void clientTick() {
        Options o = Minecraft.getInstance().options;
        Input keys = new Input(o.keyUp.isDown(), o.keyDown.isDown(), o.keyLeft.isDown(), o.keyRight.isDown(),
            o.keyJump.isDown(), o.keyShift.isDown(), o.keySprint.isDown());
        if (!keys.equals(serverPlayer.getLastClientInput())) serverPlayer.setLastClientInput(keys);
        if (isPassenger()) { getVehicle().positionRider(this); return; }
        setOldPosAndRot();
        tickCount++;
        tick();
        serverPlayer.snapTo(position(), getYRot(), getXRot());
        serverPlayer.setShiftKeyDown(isShiftKeyDown());
    }

    /** What the crosshair is on: the nearest block outline within reach along the view. */
    public HitResult raycastHitResult(float partialTick, Entity camera) {
        var from = camera.getEyePosition(partialTick);
        var to = from.add(camera.getViewVector(partialTick).scale(blockInteractionRange()));
        return level().clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
    }
    public HitResult pick(float partialTick) { return raycastHitResult(partialTick, this); }
}
