// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** A player placing the held block against the face that was hit. */
public class BlockPlaceContext {
    private final @Nullable Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockHitResult hit;
    private final Level level;
    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) { this(player.level(), player, hand, stack, hit); }
    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level; this.player = player; this.hand = hand; this.stack = stack; this.hit = hit;
    }
    /**
     * Always the cell beside the hit face; the host uses the hit cell itself when its block can be
     * replaced, as with grass.
     */
    public BlockPos getClickedPos() { return hit.getBlockPos().relative(hit.getDirection()); }
    public Direction getClickedFace() { return hit.getDirection(); }
    public Vec3 getClickLocation() { return hit.getLocation(); }
    public Level getLevel() { return level; }
    public @Nullable Player getPlayer() { return player; }
    public ItemStack getItemInHand() { return stack; }
    public Direction getHorizontalDirection() { return player == null ? Direction.NORTH : player.getDirection(); }
    public float getRotation() { return player == null ? 0 : player.getYRot(); }
}
