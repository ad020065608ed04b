// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/** An entity: position, motion, rotation, synced data, riding, and block collision when it moves. */
public abstract class Entity {
    /**
     * Holds an entity's position, box, motion, rotation, riders and removal state, and moves it
     * against the boxes its level gives; unlike Minecraft, there is no step-up, fire, fluid or
     * portal handling.
     */
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    public boolean noPhysics, horizontalCollision, verticalCollision;
    private boolean onGround, shiftKeyDown, noGravity;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected SynchedEntityData entityData;
    private @Nullable RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private @Nullable InterpolationHandler interpolation;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.interpolation = createInterpolationHandler();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}
    protected @Nullable InterpolationHandler createInterpolationHandler() { return null; }
    public @Nullable InterpolationHandler getInterpolation() { return interpolation; }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public SynchedEntityData getEntityData() { return entityData; }
    public RandomSource getRandom() { return random; }

    public void tick() { baseTick(); }
    /**
     * Empty in this stub, while Minecraft's base tick updates fire, water contact and portals.
     */
    public void baseTick() {}

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
    public void setPos(Vec3 pos) { position = pos; bb = makeBoundingBox(pos); }
    public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot; xRotO = xRot; }
    public void snapTo(Vec3 pos, float yRot, float xRot) { setPos(pos); setYRot(yRot); setXRot(xRot); setOldPosAndRot(); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { snapTo(new Vec3(x, y, z), yRot, xRot); }
    protected final AABB makeBoundingBox() { return makeBoundingBox(position()); }
    protected AABB makeBoundingBox(Vec3 pos) { return getDimensions().makeBoundingBox(pos); }
    public EntityDimensions getDimensions() { return type.getDimensions(); }
    public final AABB getBoundingBox() { return bb; }
    public final void setBoundingBox(AABB bb) { this.bb = bb; }
    public float getBbWidth() { return getDimensions().width(); }
    public float getEyeHeight() { return getDimensions().eyeHeight(); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void addDeltaMovement(Vec3 v) { setDeltaMovement(deltaMovement.add(v)); }
    public float getYRot() { return yRot; }
    public void setYRot(float v) { yRot = v; }
    public float getXRot() { return xRot; }
    public void setXRot(float v) { xRot = v; }
    public float getYHeadRot() { return 0; }
    public void setYHeadRot(float v) {}
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    public boolean isSpectator() { return false; }
    /**
     * Checks the fluid at the block position directly, whereas Minecraft reads a flag that its
     * base tick updates.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }

    /** The look vector from pitch and yaw, as the host computes it. */
    public final Vec3 calculateViewVector(float xRot, float yRot) {
        float p = xRot * Mth.DEG_TO_RAD, y = -yRot * Mth.DEG_TO_RAD;
        float cy = Mth.cos(y), sy = Mth.sin(y), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    /**
     * Ignores the partial tick, whereas Minecraft interpolates pitch and yaw with it.
     */
    public Vec3 getViewVector(float partial) { return calculateViewVector(getXRot(), getYRot()); }
    public Vec3 getLookAngle() { return getViewVector(1f); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    /**
     * Ignores the partial tick, whereas Minecraft blends the old and current positions with it.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /** Moves by the given motion, stopping at the collision boxes the level gives, one axis at a time (Y first). */
    public void move(MoverType type, Vec3 motion) {
        Vec3 done = noPhysics ? motion : collide(motion);
        setPos(position.add(done));
        horizontalCollision = done.x != motion.x || done.z != motion.z;
        verticalCollision = done.y != motion.y;
        onGround = verticalCollision && motion.y < 0;
        // Unlike Minecraft, a horizontal collision leaves the X and Z motion as it was, and the
        // mover type is ignored.
        if (verticalCollision) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
    }
    private Vec3 collide(Vec3 motion) {
        AABB box = getBoundingBox();
        List<VoxelShape> shapes = new ArrayList<>(level.getEntityCollisions(this, box.expandTowards(motion)));
        List<AABB> boxes = new ArrayList<>();
        for (VoxelShape s : shapes) boxes.addAll(s.toAabbs());
        boxes.addAll(level.getBlockCollisions(box.expandTowards(motion)));
        double dy = motion.y, dx = motion.x, dz = motion.z;
        for (AABB b : boxes) dy = clipY(b, box, dy);
        box = box.move(0, dy, 0);
        // X is always clipped before Z here, whereas Minecraft clips Z first when its motion is
        // larger than the X motion.
        for (AABB b : boxes) dx = clipX(b, box, dx);
        box = box.move(dx, 0, 0);
        for (AABB b : boxes) dz = clipZ(b, box, dz);
        return new Vec3(dx, dy, dz);
    }
    private static double clipY(AABB b, AABB m, double d) {
        if (m.maxX <= b.minX || m.minX >= b.maxX || m.maxZ <= b.minZ || m.minZ >= b.maxZ) return d;
        if (d > 0 && m.maxY <= b.minY) return Math.min(d, b.minY - m.maxY);
        if (d < 0 && m.minY >= b.maxY) return Math.max(d, b.maxY - m.minY);
        return d;
    }
    private static double clipX(AABB b, AABB m, double d) {
        if (m.maxY <= b.minY || m.minY >= b.maxY || m.maxZ <= b.minZ || m.minZ >= b.maxZ) return d;
        if (d > 0 && m.maxX <= b.minX) return Math.min(d, b.minX - m.maxX);
        if (d < 0 && m.minX >= b.maxX) return Math.max(d, b.maxX - m.minX);
        return d;
    }
    private static double clipZ(AABB b, AABB m, double d) {
        if (m.maxX <= b.minX || m.minX >= b.maxX || m.maxY <= b.minY || m.minY >= b.maxY) return d;
        if (d > 0 && m.maxZ <= b.minZ) return Math.min(d, b.minZ - m.maxZ);
        if (d < 0 && m.minZ >= b.maxZ) return Math.max(d, b.maxZ - m.minZ);
        return d;
    }

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        onRemoval(reason);
    }
    public void onRemoval(RemovalReason reason) {}
    public void onClientRemoval() {}
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }
    public boolean skipAttackInteraction(Entity attacker) { return false; }
    public boolean isPickable() { return false; }
    public net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, Vec3 location) {
        return net.minecraft.world.InteractionResult.PASS;
    }
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) { return position().add(0, getBoundingBox().getYsize(), 0); }
    public boolean canBeCollidedWith(@Nullable Entity other) { return false; }
    public boolean isPushable() { return false; }
    public boolean shouldRenderAtSqrDistance(double distance) { double d = getBoundingBox().getSize() * 64.0; return distance < d * d; }
    public net.minecraft.world.item.@Nullable ItemStack getPickResult() { return null; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isPassenger() { return vehicle != null; }
    public @Nullable Entity getVehicle() { return vehicle; }
    public @Nullable LivingEntity getControllingPassenger() { return null; }
    protected boolean canAddPassenger(Entity passenger) { return passengers.isEmpty(); }
    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle == null) return;
        Entity v = vehicle;
        vehicle = null;
        v.passengers.remove(this);
    }
    public void ejectPassengers() { for (Entity p : getPassengers()) p.stopRiding(); }
    public final void positionRider(Entity passenger) { positionRider(passenger, Entity::setPos); }
    /**
     * Unlike Minecraft, this does not check that the passenger is riding this entity.
     */
    protected void positionRider(Entity passenger, MoveFunction move) {
        Vec3 at = getPassengerRidingPosition(passenger);
        move.accept(passenger, at.x, at.y, at.z);
    }
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        // Minecraft turns the attachment point by the vehicle's yaw before adding it, which this
        // stub does not.
        return position.add(getPassengerAttachmentPoint(passenger, getDimensions(), 1f));
    }
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0, dimensions.height(), 0);
    }

    /** Saves the position, motion and rotation, then the entity's own data. */
    public void saveWithoutId(ValueOutput out) {
        // Unlike Minecraft, which writes Pos, Motion and Rotation lists and an int-array UUID,
        // each value here has its own key and the UUID is a string.
        out.putDouble("x", getX()); out.putDouble("y", getY()); out.putDouble("z", getZ());
        out.putDouble("mx", deltaMovement.x); out.putDouble("my", deltaMovement.y); out.putDouble("mz", deltaMovement.z);
        out.putFloat("yRot", yRot); out.putFloat("xRot", xRot);
        out.putString("UUID", uuid.toString());
        addAdditionalSaveData(out);
    }
    public void load(ValueInput in) {
        setPos(in.getDoubleOr("x", 0), in.getDoubleOr("y", 0), in.getDoubleOr("z", 0));
        setDeltaMovement(in.getDoubleOr("mx", 0), in.getDoubleOr("my", 0), in.getDoubleOr("mz", 0));
        setYRot(in.getFloatOr("yRot", 0)); setXRot(in.getFloatOr("xRot", 0));
        String u = in.getStringOr("UUID", "");
        if (!u.isEmpty()) uuid = UUID.fromString(u);
        readAdditionalSaveData(in);
    }

    @FunctionalInterface
    public interface MoveFunction { void accept(Entity entity, double x, double y, double z); }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(true, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
