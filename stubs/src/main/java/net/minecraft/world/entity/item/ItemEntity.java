// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A dropped stack lying in the world, falling onto blocks. */
public class ItemEntity extends Entity {
    /**
     * Holds a dropped stack that gains 0.04 of downward speed each tick; unlike Minecraft, there
     * is no drag, merging, pickup delay or despawning.
     */
    private ItemStack item = ItemStack.EMPTY;
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { this(EntityType.ITEM, level); setPos(x, y, z); item = stack; }
    public ItemStack getItem() { return item; }
    @Override public void tick() {
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
    }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(ValueInput input) {}
    @Override protected void addAdditionalSaveData(ValueOutput output) {}
    /**
     * Any damage discards the item at once, unlike Minecraft, where item entities have 5 health.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { discard(); return true; }
}
