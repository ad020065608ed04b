/*
 * Edits a ship's block grid from player actions on the server. hit turns repeated survival hits
 * into break progress kept per player in BREAKING, then removes the cell and drops its block and
 * stored contents. place picks a state for the held block item, checks size limits, the world cell
 * the new block would cover, entities inside its turned collision shape and whole-ship collision
 * before committing. Both apply changes by building a changed copy of the grid with copyMap and
 * installing it with setBlocks, keeping the ship's block-entity data in step with the cell.
 * stateFor and turnDir translate between grid frame and world frame using the ship's heading in
 * quarter turns.
 */
package com.beldalio.cosyshipwright;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Building on a ship: placing blocks into and breaking blocks out of the
 * ship's block grid.
 *
 * Breaking has two paths: creative breaks instantly, survival takes several
 * hits whose progress is tracked per player.
 */
public final class ShipBuilding {

    private ShipBuilding() {
    }

    /** A server-side break in progress, per player. */
    private record Progress(int ship, long local, float done, long lastTick) {
    }

    /**
     * Keyed weakly by player, so entries of players no longer referenced can be collected; each
     * player has at most one break in progress, and a hit on another cell or ship overwrites it.
     */
    private static final Map<Player, Progress> BREAKING = new WeakHashMap<>();

    /**
     * Deliver one hit of breaking. True when the block falls (and the
     * hunger/durability bookkeeping took its due in survival).
     */
    public static boolean hit(ServerLevel level, ShipEntity ship, BlockPos local, Player player) {
        // The block state at the hit cell, looked up by the packed local position; an empty cell
        // or a sinking ship refuses the hit.
        var state = ship.blocks().get(local.asLong());
        if (state == null || ship.isSinking()) {
            return false;
        }
        if (state.getBlock() instanceof HelmBlock) {
            Out.tell(player, "helm_stays");
            return false;
        }
        // Permission is checked at the world block containing the cell's centre, as the ship lies
        // at this moment.
        var c = ship.blockCentre(local);
        var pos = BlockPos.containing(c);
        if (!Guard.mayChange(level, pos, player)) {
            return false;
        }
        // Creative players skip progress, exhaustion and durability and break the block on the
        // first hit.
        if (!player.getAbilities().instabuild) {
            // the game's own speed model: tool speed, efficiency and the
            // correct-tool penalty
            float speed = player.getDestroySpeed(state);
            if (!player.onGround() && !player.isInWater() && ShipCollision.nearShip(player)) {
                speed *= 5f; // offset the airborne slowdown near a ship
            }
            float hardness = state.getDestroySpeed(level, pos);
            if (hardness < 0) {
                return false; // unbreakable
            }
            boolean right = !state.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(state);
            // Progress per tick, e.g. speed 4 on hardness 2 with the right tool gives 4 / 2 / 30 ≈
            // 0.067, so each accepted hit adds six ticks' worth, 0.4, and the third hit (1.2)
            // fells the block; the wrong tool divides by 100 instead, and hardness 0 gives 1 per
            // tick, so the first hit completes.
            float perTick = hardness == 0 ? 1f : speed / hardness / (right ? 30f : 100f);
            var p = BREAKING.get(player);
            long now = level.getGameTime();
            // Earlier progress carries over only for the same ship and cell and when the last
            // recorded hit was under 40 ticks ago; otherwise counting restarts at zero.
            float done = p != null && p.ship() == ship.getId() && p.local() == local.asLong()
                    && now - p.lastTick() < 40 ? p.done() : 0f;
            // at most one hit every three ticks
            if (p != null && now - p.lastTick() < 3) {
                // A throttled hit changes nothing, not even lastTick, so the 40-tick window still
                // counts from the last accepted hit.
                return false;
            }
            done += perTick * 6f;
            if (done < 1f) {
                // Not yet broken: the new total and time are recorded, then particles, a quiet
                // sound and the percentage are shown, e.g. 0.4 reported as 40.
                BREAKING.put(player, new Progress(ship.getId(), local.asLong(), done, now));
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        c.x, c.y, c.z, 4, 0.25, 0.25, 0.25, 0.05);
                level.playSound(null, c.x, c.y, c.z, CosyShipwright.WOOD_BREAK,
                        SoundSource.BLOCKS, 0.25f, 1.6f);
                Out.tell(player, "breaking", Math.round(done * 100));
                return false;
            }
            // The block falls: clearing the entry means the next hit starts fresh and is not
            // throttled; the player pays a little exhaustion and one point of main-hand
            // durability.
            BREAKING.remove(player);
            player.causeFoodExhaustion(0.005f);
            player.getMainHandItem().hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        }
        // The cell's block-entity data is taken out before the shrunken grid is installed, so it
        // can still be dropped below.
        Long2ObjectOpenHashMap<BlockState> copy = ship.blocks().copyMap();
        copy.remove(local.asLong());
        CompoundTag tag = ship.takeBlockEntity(local);
        ship.setBlocks(copy);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                c.x, c.y, c.z, 12, 0.3, 0.3, 0.3, 0.1);
        level.playSound(null, c.x, c.y, c.z, CosyShipwright.WOOD_BREAK,
                SoundSource.BLOCKS, 0.7f, 1.1f);
        // Creative breaking drops only what the block held; survival also drops the block itself.
        if (player.getAbilities().instabuild) {
            Assembler.dropContents(level, state, tag, c);
        } else {
            Assembler.dropBlockAndContents(level, state, tag, c);
        }
        return true;
    }

    /**
     * Deliver a block placement to the ship block currently in the player's
     * aim. True when the interaction must not fall through to the world.
     */
    public static boolean place(ServerLevel level, ShipEntity ship, BlockPos local, Direction face,
            Player player, InteractionHand hand) {
        // False hands the click back to normal handling only when the held item is not a block
        // item, the ship is sinking or the target cell is occupied; every other outcome, refused
        // or successful, returns true.
        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof BlockItem bi) || ship.isSinking()) {
            return false;
        }
        var state = bi.getBlock().defaultBlockState();
        if (!Assembler.isShipPart(state)) {
            Out.tell(player, "not_a_ship_part");
            return true;
        }
        // The new block goes into the grid cell next to the clicked one, across the clicked face.
        var target = local.relative(face);
        var blocks = ship.blocks();
        if (blocks.get(target.asLong()) != null) {
            return false; // cell already occupied
        }
        // size limits: block count and span of the grid including the new cell
        int minX = Math.min(blocks.minX, target.getX());
        int maxX = Math.max(blocks.maxX, target.getX());
        int minY = Math.min(blocks.minY, target.getY());
        int maxY = Math.max(blocks.maxY, target.getY());
        int minZ = Math.min(blocks.minZ, target.getZ());
        int maxZ = Math.max(blocks.maxZ, target.getZ());
        // Refused when 4096 blocks are already present, or when the grid's span including the new
        // cell exceeds 48 along x or z or 32 along y, e.g. a grid spanning x 0..47 refuses a cell
        // at x 48 since 48 - 0 + 1 = 49.
        if (blocks.size() >= Assembler.MAX_BLOCKS
                || maxX - minX + 1 > Assembler.MAX_LENGTH
                || maxZ - minZ + 1 > Assembler.MAX_LENGTH
                || maxY - minY + 1 > Assembler.MAX_HEIGHT) {
            Out.tell(player, "too_big", Assembler.MAX_BLOCKS, Assembler.MAX_LENGTH, Assembler.MAX_HEIGHT);
            return true;
        }
        // The world cell is the one containing the new cell's centre under the ship's current
        // position and rotation; it must hold something canPlaceInto accepts and lie inside the
        // level's bounds.
        var ref = ship.blockCentre(target);
        var realPos = BlockPos.containing(ref);
        var existing = level.getBlockState(realPos);
        if (!Assembler.canPlaceInto(existing) || !level.isInWorldBounds(realPos)) {
            Out.tell(player, "build_blocked");
            return true;
        }
        if (!Guard.mayChange(level, realPos, player)) {
            return true;
        }
        // placement in world frame, then back into grid frame
        var placed = stateFor(level, ship, bi, target, face, player, hand, realPos);
        // refuse to place a block into an entity standing there
        List<AABB> cells = new ArrayList<>();
        // Each collision box of the chosen state is moved to the target cell, shifted back half a
        // block in x and z, then turned about the ship's position by its rotation and clipped to a
        // margin of 1.5 blocks around the world cell.
        for (var part : placed.getCollisionShape(EmptyBlockGetter.INSTANCE,
                BlockPos.ZERO).toAabbs()) {
            ShipCollision.addTurned(cells, part.move(target.getX() - 0.5, target.getY(), target.getZ() - 0.5),
                    ship.position(), ship.rot(), new AABB(realPos).inflate(1.5));
        }
        // Any live, non-spectator entity other than ships and dropped items whose box, shrunk by
        // 0.02 on each side, overlaps a turned part blocks the placement, so a box that only
        // touches the part does not count.
        for (var cell : cells) {
            for (Entity e : level.getEntities(ship, cell, candidate ->
                    !(candidate instanceof ShipEntity) && !candidate.isSpectator() && candidate.isAlive()
                            && !(candidate instanceof ItemEntity))) {
                if (e.getBoundingBox().deflate(0.02).intersects(cell)) {
                    Out.tell(player, "build_someone_there");
                    return true;
                }
            }
        }
        // A block with a block entity also gets freshly created saved data, built at the origin
        // position and stored under the target cell.
        Long2ObjectOpenHashMap<BlockState> copy = blocks.copyMap();
        copy.put(target.asLong(), placed);
        if (placed.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(BlockPos.ZERO, placed);
            if (be != null) {
                ship.putBlockEntity(target, be.saveWithFullMetadata(level.registryAccess()));
            }
        }
        ship.setBlocks(copy);
        // undo the placement if the grown ship now intersects the world
        if (ship.blockedAt(level, ship.position(), ship.rot()) == 1) {
            // Rollback edits the same map: the cell and its block-entity data are removed and the
            // map installed again, and the held item is left untouched.
            copy.remove(target.asLong());
            ship.takeBlockEntity(target);
            ship.setBlocks(copy);
            Out.tell(player, "build_blocked");
            return true;
        }
        // The item is consumed only once every check has passed.
        stack.consume(1, player);
        level.playSound(null, ref.x, ref.y, ref.z,
                SoundEvents.WOODEN_BUTTON_CLICK_ON,
                SoundSource.BLOCKS, 1f, 0.7f);
        return true;
    }

    /**
     * Ask the block what it wants to be: rotate the placement context into
     * the real world, let the block pick its state, and rotate the result
     * back into grid frame.
     */
    private static BlockState stateFor(ServerLevel level, ShipEntity ship, BlockItem bi, BlockPos target,
            Direction face, Player player, InteractionHand hand, BlockPos realPos) {
        // q is the ship's heading in quarter turns; horizontal faces are turned by it, up and down
        // are kept as they are.
        int q = Assembler.quarters(ship.rot());
        var worldFace = face.getAxis().isVertical() ? face : turnDir(face, q);
        // the hit point: centre of the face the new block rests against
        var ref = ship.blockCentre(target).subtract(Vec3.atLowerCornerOf(worldFace.getUnitVec3i()).scale(0.5));
        // The context reports a click on the world block behind the face, at the face's centre, so
        // the block chooses its state as if placed against that block in the world.
        var ctx = new BlockPlaceContext(player, hand, player.getItemInHand(hand),
                new BlockHitResult(ref, worldFace,
                        realPos.relative(worldFace.getOpposite()), false));
        var state = bi.getBlock().getStateForPlacement(ctx);
        // Blocks that return no placement state fall back to their default state; waterlogging is
        // always cleared so the stored state is never waterlogged.
        if (state == null) {
            state = bi.getBlock().defaultBlockState();
        }
        if (state.hasProperty(BlockStateProperties.WATERLOGGED)) {
            state = state.setValue(BlockStateProperties.WATERLOGGED, false);
        }
        // (4 - q) % 4 undoes q quarter turns, e.g. q = 1 gives 3 and q = 0 gives 0 rather than 4.
        return state.rotate(Assembler.rotation((4 - q) % 4));
    }

    /** The survival-breaking progress (0..1), 0 when idle. */
    public static float progressDone(Player p) {
        // The entry is read as stored: one older than the 40-tick window still reports its value
        // until hit overwrites or removes it.
        var pr = BREAKING.get(p);
        return pr == null ? 0f : pr.done();
    }

    /** World direction from grid direction, under the current heading. */
    static Direction turnDir(Direction d, int q) {
        return Assembler.rotation(q).rotate(d);
    }

    /**
     * Raw access to the player's entry, null when there is none.
     */
    static @Nullable Progress progress(Player p) {
        return BREAKING.get(p);
    }
}
