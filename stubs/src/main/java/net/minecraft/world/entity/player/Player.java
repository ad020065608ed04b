// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/** A player: an inventory whose selected slot is the main hand, abilities, an open menu and received messages. */
public abstract class Player extends LivingEntity {
    private static final EntityDimensions SIZE = new EntityDimensions(0.6f, 1.8f, 1.62f);
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> messages = new ArrayList<>();
    private int nextMenuId;
    public @Nullable AbstractContainerMenu containerMenu;
    private float exhaustion;

    protected Player(Level level) { super(EntityType.PLAYER, level); }

    @Override public EntityDimensions getDimensions() { return SIZE; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    @Override public ItemStack getItemInHand(net.minecraft.world.InteractionHand hand) {
        return hand == net.minecraft.world.InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : super.getItemInHand(hand);
    }
    @Override public void setItemInHand(net.minecraft.world.InteractionHand hand, ItemStack stack) {
        if (hand == net.minecraft.world.InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack); else super.setItemInHand(hand, stack);
    }
    public boolean isLocalInstanceAuthoritative() { return false; }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public boolean mayBuild() { return abilities.mayBuild; }
    public double blockInteractionRange() { return 4.5; }
    public void causeFoodExhaustion(float amount) { exhaustion += amount; }
    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops(); }
    /** Bare-hand digging speed: 1, slowed to a fifth under water and in the air. */
    public float getDestroySpeed(BlockState state) { return (isInWater() ? 0.2f : 1f) * (onGround() ? 1f : 0.2f); }

    public void sendSystemMessage(Component message) { messages.add(message); }
    /** Every message this player received, oldest first. */
    public List<Component> receivedMessages() { return messages; }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        AbstractContainerMenu menu = provider.createMenu(++nextMenuId, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(menu.containerId);
    }
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }
    /** A right-click on an entity at the point of the hit. */
    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity entity, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.Vec3 location) {
        return entity.interact(this, hand, location);
    }
    /** A left-click on an entity: the entity may handle it itself, else it takes a hit. */
    public void attack(net.minecraft.world.entity.Entity target) {
        if (!target.skipAttackInteraction(this) && level() instanceof net.minecraft.server.level.ServerLevel sl)
            target.hurtServer(sl, new net.minecraft.world.damagesource.DamageSource("player", this), 1f);
    }
}
