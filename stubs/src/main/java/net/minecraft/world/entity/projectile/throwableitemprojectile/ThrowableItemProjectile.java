// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import java.util.UUID;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** A thrown item: flies by its motion under gravity and drag, and reports what it hits. */
public abstract class ThrowableItemProjectile extends Entity {
    /**
     * Nothing else is synched here, so the item stays on this side only; the host keeps the item
     * in entity data that clients receive.
     */
    private ItemStack item = ItemStack.EMPTY;
    private @Nullable UUID ownerId;
    private @Nullable Entity owner;
    private final DamageSources damageSources = new DamageSources();

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    protected abstract Item getDefaultItem();
    protected double getDefaultGravity() { return 0.03; }
    public ItemStack getItem() { return item.isEmpty() ? new ItemStack(getDefaultItem()) : item; }
    public void setItem(ItemStack stack) { item = stack.copy(); }
    public void setOwner(@Nullable Entity owner) { this.owner = owner; this.ownerId = owner == null ? null : owner.getUUID(); }
    public @Nullable Entity getOwner() {
        if (owner == null && ownerId != null) owner = level().getEntity(ownerId);
        return owner;
    }
    public DamageSources damageSources() { return damageSources; }

    @Override public void tick() {
        super.tick();
        Vec3 from = position(), to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(0.3);
        Entity owner = getOwner();
        for (Entity e : level().getEntities(this, sweep, e -> e != owner && e.isAlive() && e.isPickable())) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent()) { hit = new EntityHitResult(e, at.get()); break; }
        }
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        setPos(position().add(getDeltaMovement()));
        Vec3 v = getDeltaMovement().scale(isInWater() ? 0.8 : 0.99);
        setDeltaMovement(v.x, v.y - getDefaultGravity(), v.z);
    }
    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }
    protected void onHitEntity(EntityHitResult hit) {}
    /**
     * Does nothing here; the host passes the hit to the struck block state, so blocks that react
     * to projectiles do not react in this stub.
     */
    protected void onHitBlock(BlockHitResult hit) {}

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    /**
     * Only the owner is saved; the host saves the item as well.
     */
    @Override protected void addAdditionalSaveData(ValueOutput out) { if (ownerId != null) out.putString("Owner", ownerId.toString()); }
    @Override protected void readAdditionalSaveData(ValueInput in) { String s = in.getStringOr("Owner", ""); ownerId = s.isEmpty() ? null : UUID.fromString(s); }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
