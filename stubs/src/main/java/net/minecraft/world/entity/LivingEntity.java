// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A living entity: walks by its movement input, with gravity, friction and ladder climbing. */
public abstract class LivingEntity extends Entity {
    public float yBodyRot, yHeadRot;
    /** Movement input: strafe (left positive), up, forward. */
    public float xxa, yya, zza;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private float health = 20;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) { health = input.getFloatOr("Health", 20); }
    @Override protected void addAdditionalSaveData(ValueOutput output) { output.putFloat("Health", health); }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { health -= amount; return true; }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float v) { yHeadRot = v; }
    public void setYBodyRot(float v) { yBodyRot = v; }
    @Override public boolean isPickable() { return !isRemoved(); }
    /** Leaving a vehicle puts the rider where the vehicle says it gets off. */
    @Override public void stopRiding() {
        Entity v = getVehicle();
        super.stopRiding();
        if (v != null) setPos(v.getDismountLocationForPassenger(this));
    }
    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    @Override public void tick() {
        super.tick();
        if (!isPassenger() && isControlledByLocalInstance()) travel(new Vec3(xxa, yya, zza));
    }

    /** Whether this side moves the entity itself; a server's players are moved by their clients. */
    public boolean isControlledByLocalInstance() { return true; }

    /** One tick of walking: the input becomes motion, the entity moves, then gravity and drag apply. */
    public void travel(Vec3 input) {
        Vec3 v = handleRelativeFrictionAndCalculateMovement(input, 0.6f);
        double y = isNoGravity() ? v.y : v.y - 0.08;
        setDeltaMovement(v.x * 0.546, y * 0.98, v.z * 0.546);
    }
    public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 input, float friction) {
        moveRelative(onGround() ? 0.1f * 0.216f / (friction * friction * friction) : 0.02f, input);
        setDeltaMovement(handleOnClimbable(getDeltaMovement()));
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if (horizontalCollision && onClimbable()) v = new Vec3(v.x, 0.2, v.z);
        return v;
    }
    private Vec3 handleOnClimbable(Vec3 v) {
        if (!onClimbable()) return v;
        double y = Math.max(v.y, -0.15);
        if (y < 0 && isShiftKeyDown() && this instanceof Player) y = 0;
        return new Vec3(net.minecraft.util.Mth.clamp(v.x, -0.15, 0.15), y, net.minecraft.util.Mth.clamp(v.z, -0.15, 0.15));
    }
    /** Turns the input by the entity's yaw and adds it to its motion. */
    public void moveRelative(float speed, Vec3 input) {
        double l = input.lengthSqr();
        if (l < 1.0E-7) return;
        Vec3 in = (l > 1 ? input.normalize() : input).scale(speed);
        float s = net.minecraft.util.Mth.sin(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD), c = net.minecraft.util.Mth.cos(getYRot() * net.minecraft.util.Mth.DEG_TO_RAD);
        addDeltaMovement(new Vec3(in.x * c - in.z * s, in.y, in.z * c + in.x * s));
    }
    public boolean onClimbable() {
        return !isSpectator() && level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE);
    }
}
