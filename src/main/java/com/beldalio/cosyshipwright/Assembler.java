/*
 * Lifts the ship parts connected to a helm into a ShipEntity and later writes a ship's blocks back
 * into the world. launch gathers parts with collect, checks size, waterline and protection, then
 * stores each block state and block-entity tag under an offset from a bottom-centre origin before
 * clearing the hull and flooding the hole. dock and settle reverse this through place, which turns
 * the stored offsets and states by the ship's yaw in quarter-turns around dockOrigin.
 * blockedCount, dock and place all use quarters, turnPos and dockOrigin, so they agree on which
 * world cells the ship lands on.
 */
package com.beldalio.cosyshipwright;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Turns the blocks connected to a helm into a floating ship entity, and turns
 * a ship entity back into blocks when it docks or sinks.
 */
public final class Assembler {

    /** Largest number of connected parts a helm will lift. */
    public static final int MAX_BLOCKS = 4096;
    /**
     * Footprint limits are inclusive block counts: x0 = 10 and x1 = 57 spans 48 and passes, while
     * x1 = 58 spans 49 and fails.
     */
    public static final int MAX_LENGTH = 48;   // X and Z extent
    public static final int MAX_HEIGHT = 32;   // Y extent
    /**
     * Flag value for setBlock when launch clears hull cells; QUIET_PLACE is the one place uses
     * when writing blocks back.
     */
    static final int QUIET_REMOVE = 306;
    static final int QUIET_PLACE = 530;

    private Assembler() {}

    /**
     * PROTECTED means some cell failed Guard.mayChange for the player; NOT_A_HELM is also returned
     * when the entity cannot be created.
     */
    public enum Result { OK, TOO_BIG, NO_WATER, NOT_A_HELM, PROTECTED }

    /**
     * count is the number of collected cells, even on failure, so callers can report the size.
     */
    public record Launch(Result result, @Nullable ShipEntity ship, int count) {}

    /** Every block connected to {@code start} through ship parts, up to the cap. */
    public static Set<BlockPos> collect(Level level, BlockPos start) {
        // Breadth-first search over the six neighbours; seen holds both visited and queued cells,
        // so no cell is queued twice.
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> todo = new ArrayDeque<>();
        seen.add(start);
        todo.add(start);
        // The cap is checked only per polled cell, so the set can overshoot MAX_BLOCKS by a few;
        // launch relies on a size above MAX_BLOCKS to report TOO_BIG.
        while (!todo.isEmpty() && seen.size() <= MAX_BLOCKS) {
            BlockPos p = todo.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // The start cell itself is never tested with isShipPart, so the helm is always
                // included.
                if (!seen.contains(n) && isShipPart(level.getBlockState(n))) {
                    seen.add(n);
                    todo.add(n);
                }
            }
        }
        return seen;
    }

    public static boolean isShipPart(BlockState s) {
        // A destroy speed below zero marks unbreakable blocks, so these are never lifted even when
        // tagged as ship parts.
        return !s.isAir() && s.is(CosyShipwright.SHIP_PARTS) && s.getDestroySpeed(null, null) >= 0;
    }

    /** Strip the ship off and set it afloat around the centre of its footprint. */
    public static Launch launch(ServerLevel level, BlockPos helmPos, @Nullable Player by) {
        BlockState helm = level.getBlockState(helmPos);
        if (!(helm.getBlock() instanceof HelmBlock)) return new Launch(Result.NOT_A_HELM, null, 0);

        Set<BlockPos> set = collect(level, helmPos);
        // Bounding box of the collected cells, used for the size limits, the waterline climb cap
        // and the origin.
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (BlockPos p : set) {
            x0 = Math.min(x0, p.getX()); y0 = Math.min(y0, p.getY()); z0 = Math.min(z0, p.getZ());
            x1 = Math.max(x1, p.getX()); y1 = Math.max(y1, p.getY()); z1 = Math.max(z1, p.getZ());
        }
        if (set.size() > MAX_BLOCKS || x1 - x0 + 1 > MAX_LENGTH || z1 - z0 + 1 > MAX_LENGTH
                || y1 - y0 + 1 > MAX_HEIGHT) {
            Out.tell(by, "too_big", MAX_BLOCKS, MAX_LENGTH, MAX_HEIGHT);
            return new Launch(Result.TOO_BIG, null, set.size());
        }

        // The waterline is read off the water outside the hull.
        int surface = Integer.MIN_VALUE;
        for (BlockPos p : set) {
            for (Direction d : Direction.values()) {
                // Water directly above a hull cell is skipped, so only water beside or below the
                // hull sets the waterline.
                if (d == Direction.UP) continue;
                BlockPos n = p.relative(d);
                // Neighbours inside the hull are skipped; only outside water counts.
                if (set.contains(n) || !level.getFluidState(n).is(FluidTags.WATER)) continue;
                BlockPos.MutableBlockPos m = n.mutable();
                while (level.getFluidState(m.above()).is(FluidTags.WATER) && m.getY() < y1 + 2) m.move(Direction.UP);
                // The surface is one above the highest water reached: with water topping out at y
                // = 62, surface becomes 63; the highest value over all hull cells wins.
                surface = Math.max(surface, m.getY() + 1);
            }
        }
        // No outside water beside or under any hull cell leaves surface untouched, so the ship is
        // refused.
        if (surface == Integer.MIN_VALUE) {
            Out.tell(by, "needs_water");
            return new Launch(Result.NO_WATER, null, set.size());
        }

        // Every cell is checked before anything changes, so a single protected cell aborts the
        // whole launch; without a player no check is made.
        if (by != null) {
            for (BlockPos p : set) {
                if (!Guard.mayChange(level, p, by)) {
                    Out.tell(by, "protected_launch");
                    return new Launch(Result.PROTECTED, null, set.size());
                }
            }
        }

        // Origin is the floor-rounded centre of the X/Z box at the lowest Y: x0 = -5 and x1 = 0
        // give floorDiv(-5, 2) = -3.
        BlockPos origin = new BlockPos(Math.floorDiv(x0 + x1, 2), y0, Math.floorDiv(z0 + z1, 2));
        Long2ObjectOpenHashMap<BlockState> map = new Long2ObjectOpenHashMap<>();
        Long2ObjectOpenHashMap<CompoundTag> bes = new Long2ObjectOpenHashMap<>();
        for (BlockPos p : set) {
            BlockState s = level.getBlockState(p);
            // Stored states are kept dry; place waterlogs them again only when a ship sinks into
            // water.
            if (s.hasProperty(BlockStateProperties.WATERLOGGED)) s = s.setValue(BlockStateProperties.WATERLOGGED, false);
            // Offsets from the origin are packed into a long key shared by the state map and the
            // block-entity map.
            long lp = p.subtract(origin).asLong();
            map.put(lp, s);
            BlockEntity be = level.getBlockEntity(p);
            if (be != null) {
                // The full tag is saved before clearing, so the contents travel with the ship
                // rather than staying in the world.
                bes.put(lp, be.saveWithFullMetadata(level.registryAccess()));
                // Emptying containers and cannons here keeps their contents from spilling when the
                // blocks are removed below.
                if (be instanceof Container c) c.clearContent();
                if (be instanceof CannonBlockEntity cb) cb.clear();
            }
        }

        ShipEntity ship = CosyShipwright.SHIP.create(level, EntitySpawnReason.TRIGGERED);
        if (ship == null) return new Launch(Result.NOT_A_HELM, null, 0);
        Direction bow = helm.getValue(HelmBlock.FACING);
        // The entity stands at the centre of the origin block at its bottom face, which dockOrigin
        // later floors back to the same origin.
        ship.snapTo(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5, 0f, 0f);
        // The helm offset, bow facing and waterline height relative to the origin bottom are
        // handed to the ship along with the blocks.
        ship.init(map, bes, helmPos.subtract(origin), bow, surface - origin.getY());

        // Remove the ship quietly, then refill the hole it leaves with water.
        for (BlockPos p : set) {
            // Block entities are removed before the cells are set to air.
            level.removeBlockEntity(p);
            level.setBlock(p, Blocks.AIR.defaultBlockState(), QUIET_REMOVE);
        }
        // Runs after every cell is air, because flood only fills air cells.
        flood(level, set, surface);

        level.addFreshEntity(ship);
        // The launching player is put aboard right after the entity is added.
        if (by != null) by.startRiding(ship);
        level.playSound(null, helmPos, CosyShipwright.ANCHOR_CHAIN, SoundSource.BLOCKS, 0.9f, 1.1f);
        Out.tell(by, "launched", set.size());
        return new Launch(Result.OK, ship, set.size());
    }

    /** Fill every hole the ship left below the waterline, quietly. */
    static void flood(Level level, Set<BlockPos> was, int surface) {
        // Columns are keyed with Y forced to 0, so each X/Z pair appears once however tall the
        // hull is.
        Set<Long> columns = new HashSet<>();
        int minY = Integer.MAX_VALUE;
        for (BlockPos p : was) { columns.add(BlockPos.asLong(p.getX(), 0, p.getZ())); minY = Math.min(minY, p.getY()); }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (long c : columns) {
            // Fills from the lowest hull Y up to one below the surface: minY = 58 and surface = 63
            // fill y 58 to 62, only where the cell is air.
            for (int y = minY; y < surface; y++) {
                m.set(BlockPos.getX(c), y, BlockPos.getZ(c));
                if (level.getBlockState(m).isAir()) level.setBlock(m, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    // --- returning to the water ---------------------------------------------

    /** The ship's rotation in degrees, rounded to quarter-turns 0..3. */
    static int quarters(float rot) {
        // Rounds to the nearest quarter-turn and wraps into 0..3: -95 gives round(-1.06) = -1,
        // then 3; 135 gives round(1.5) = 2.
        return Math.floorMod(Math.round(rot / 90f), 4);
    }

    /**
     * Block-state rotation matching turnPos for the same q, so rotated states face the way their
     * offsets were turned.
     */
    static Rotation rotation(int q) {
        return switch (q) {
            case 1 -> Rotation.COUNTERCLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.CLOCKWISE_90;
            default -> Rotation.NONE;
        };
    }

    /** Rotates a ship-local offset by {@code q} quarter-turns around the Y axis. */
    static BlockPos turnPos(int x, int y, int z, int q) {
        // For q = 1 the offset (2, 0, 1) becomes (1, 0, -2); Y is never changed.
        return switch (q) {
            case 1 -> new BlockPos(z, y, -x);
            case 2 -> new BlockPos(-x, y, -z);
            case 3 -> new BlockPos(-z, y, x);
            default -> new BlockPos(x, y, z);
        };
    }

    /** Where the footprint origin sits, around the ship's position. */
    public static BlockPos dockOrigin(ShipEntity ship) {
        // X and Z are floored and Y is rounded, so a ship bobbing slightly above or below a whole
        // block still docks at that level.
        return new BlockPos(Mth.floor(ship.getX()), (int) Math.round(ship.getY()), Mth.floor(ship.getZ()));
    }

    static boolean canPlaceInto(BlockState w) {
        // Air, water, dry replaceable blocks and underwater plants may be overwritten.
        return w.isAir() || w.is(Blocks.WATER)
                || (w.canBeReplaced() && w.getFluidState().isEmpty())
                || w.is(Blocks.SEAGRASS) || w.is(Blocks.TALL_SEAGRASS)
                || w.is(Blocks.KELP) || w.is(Blocks.KELP_PLANT) || w.is(Blocks.BUBBLE_COLUMN);
    }

    /** How many of the ship's cells would land on something solid. */
    public static int blockedCount(ServerLevel level, ShipEntity ship) {
        return blockedCount(level, ship, dockOrigin(ship));
    }

    /**
     * Counts cells that fail canPlaceInto at the given origin; place uses this overload to try
     * raised origins.
     */
    static int blockedCount(ServerLevel level, ShipEntity ship, BlockPos o) {
        int q = quarters(ship.rot());
        int n = 0;
        for (Long2ObjectMap.Entry<BlockState> e : ship.blocks().entries()) {
            BlockPos l = BlockPos.of(e.getLongKey());
            // Offsets are turned by the ship's current quarter-turn before being added to the
            // origin.
            if (!canPlaceInto(level.getBlockState(o.offset(turnPos(l.getX(), l.getY(), l.getZ(), q))))) n++;
        }
        return n;
    }

    /** Places the ship back as blocks, only if no cell is blocked and the player may build at every cell. */
    public static boolean dock(ServerLevel level, ShipEntity ship, @Nullable Player by) {
        // All checks happen before any block is placed, so a refused dock leaves the world and the
        // ship untouched.
        int blocked = blockedCount(level, ship);
        if (blocked > 0) { Out.tell(by, "dock_blocked", blocked); return false; }

        int q = quarters(ship.rot());
        BlockPos o = dockOrigin(ship);
        for (Long2ObjectMap.Entry<BlockState> e : ship.blocks().entries()) {
            BlockPos l = BlockPos.of(e.getLongKey());
            // Permission is checked only when a player is given; one protected cell refuses the
            // whole dock.
            if (by != null && !Guard.mayChange(level, o.offset(turnPos(l.getX(), l.getY(), l.getZ(), q)), by)) {
                Out.tell(by, "protected_dock");
                return false;
            }
        }
        place(level, ship, false);
        Out.tell(by, "docked");
        return true;
    }

    /** Forces the ship back into blocks where it is; cells that cannot be placed drop as items. */
    public static void settle(ServerLevel level, ShipEntity ship) {
        place(level, ship, true);
    }

    /**
     * Shared by dock and settle: force is false for a dock, which has already been checked, and
     * true for a sink, which drops whatever cannot be placed.
     */
    private static void place(ServerLevel level, ShipEntity ship, boolean force) {
        ship.flushContainers();

        // Seated players ride seat entities; dismount them and remove the seats.
        for (Entity seat : new ArrayList<>(ship.getPassengers())) {
            if (seat instanceof SeatEntity) { seat.ejectPassengers(); seat.discard(); }
        }
        // Remaining riders are ejected before the ship becomes blocks.
        ship.ejectPassengers();

        // When sinking, placement respects the protection of whoever last hit the ship.
        Player sinker = force ? ship.lastHitBy(level) : null;

        int q = quarters(ship.rot());
        Rotation rot = rotation(q);
        BlockPos o = dockOrigin(ship);
        // When forced, try lifting the origin up to two blocks if that leaves fewer cells blocked.
        if (force) {
            int best = blockedCount(level, ship, o);
            for (int up = 1; up <= 2 && best > 0; up++) {
                int n = blockedCount(level, ship, o.above(up));
                if (n < best) { best = n; o = o.above(up); }
            }
        }

        Long2ObjectOpenHashMap<CompoundTag> bes = ship.blockEntities();
        Set<BlockPos> placed = new HashSet<>();
        // Entities around the ship that may end up inside the placed blocks.
        AABB area = ship.getBoundingBox().inflate(1.0, 2.0, 1.0);
        // Collected before any block is placed, so entities that end up inside the new blocks can
        // be lifted out below; ships and riders are left out.
        List<Entity> aboard = level.getEntities(ship, area,
                candidate -> !(candidate instanceof ShipEntity) && !candidate.isPassenger());

        for (Long2ObjectMap.Entry<BlockState> e : ship.blocks().entries()) {
            BlockPos l = BlockPos.of(e.getLongKey());
            BlockPos w = o.offset(turnPos(l.getX(), l.getY(), l.getZ(), q));
            BlockState target = level.getBlockState(w);
            // The state is rotated to match the turned offset; the unrotated state is what gets
            // dropped.
            BlockState s = e.getValue().rotate(rot);
            CompoundTag tag = bes.get(e.getLongKey());

            // Cells outside the world's height range, or protected from the last hitter during a
            // sink, are treated like blocked ones.
            if (!canPlaceInto(target) || !level.isInWorldBounds(w)
                    || (sinker != null && !Guard.mayChange(level, w, sinker))) {
                // Blocked or protected cell: drop the block and its contents instead.
                dropBlockAndContents(level, e.getValue(), tag, Vec3.atCenterOf(w));
                continue;
            }

            // A sinking ship's blocks become waterlogged where they land in water.
            if (force && s.hasProperty(BlockStateProperties.WATERLOGGED)
                    && target.getFluidState().is(FluidTags.WATER)) {
                // Only while sinking, and only into water, so a docked ship comes back dry.
                s = s.setValue(BlockStateProperties.WATERLOGGED, true);
            }
            level.setBlock(w, s, QUIET_PLACE);
            placed.add(w);

            // The saved tag is loaded into the block entity the placed state created; when none
            // exists, its contents are dropped instead.
            if (tag != null) {
                BlockEntity be = level.getBlockEntity(w);
                if (be != null) {
                    be.loadWithComponents(TagValueInput.create(
                            ProblemReporter.DISCARDING, level.registryAccess(), tag));
                    be.setChanged();
                } else {
                    dropContents(level, e.getValue(), tag, Vec3.atCenterOf(w));
                }
            }
        }

        // A sunk ship stays flooded; a docked one has its enclosed water removed.
        if (!force) {
            // The waterline is measured from the origin actually used, which may have been raised.
            dry(level, placed, o.getY() + ship.waterline());
        }

        // Lift anyone stuck inside the placed blocks, at most six blocks up.
        for (Entity e : aboard) {
            // Each step moves the entity to the next whole block above its current Y, up to six
            // times, stopping once it no longer collides.
            for (int i = 0; i < 6 && !level.noCollision(e); i++) {
                e.setPos(e.getX(), Math.floor(e.getY()) + 1.0, e.getZ());
            }
        }

        // The flag is set before the ship entity is discarded.
        ship.docking = true;
        ship.discard();
    }

    /** Turn flooded interior cells that are now enclosed back into air. */
    static void dry(Level level, Set<BlockPos> ship, int surface) {
        // With no placed blocks there is no box to search.
        if (ship.isEmpty()) return;
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (BlockPos p : ship) {
            x0 = Math.min(x0, p.getX()); y0 = Math.min(y0, p.getY()); z0 = Math.min(z0, p.getZ());
            x1 = Math.max(x1, p.getX()); z1 = Math.max(z1, p.getZ());
        }
        // Only cells below the waterline are considered; if the waterline is at or below the
        // lowest block, nothing is dried.
        int y1 = surface - 1;
        if (y1 < y0) return;
        // Flood open space inward from outside the padded box; whatever water
        // it cannot reach is a pocket the ship enclosed.
        LongOpenHashSet open = new LongOpenHashSet();
        ArrayDeque<BlockPos> todo = new ArrayDeque<>();
        // Seeds the four sides and the bottom layer of a one-block shell around the box; the top
        // is not seeded, so a hull open above the waterline still counts as enclosed.
        for (int x = x0 - 1; x <= x1 + 1; x++) for (int z = z0 - 1; z <= z1 + 1; z++) for (int y = y0 - 1; y <= y1; y++) {
            if (x == x0 - 1 || x == x1 + 1 || z == z0 - 1 || z == z1 + 1 || y == y0 - 1) {
                BlockPos p = new BlockPos(x, y, z);
                open.add(p.asLong());
                todo.add(p);
            }
        }
        while (!todo.isEmpty()) {
            BlockPos p = todo.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                // The search stays inside the unpadded box and passes through any cell that is not
                // a ship block, whatever it holds.
                if (n.getX() < x0 || n.getX() > x1 || n.getZ() < z0 || n.getZ() > z1 || n.getY() < y0 || n.getY() > y1) continue;
                if (open.contains(n.asLong()) || ship.contains(n)) continue;
                open.add(n.asLong());
                todo.add(n);
            }
        }
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) for (int y = y0; y <= y1; y++) {
            m.set(x, y, z);
            // Only water the outside search never reached, and not a ship cell, is turned to air;
            // unreached cells holding other blocks are left alone.
            if (open.contains(m.asLong()) || ship.contains(m) || !level.getBlockState(m).is(Blocks.WATER)) continue;
            level.setBlock(m, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // --- contents ------------------------------------------------------------

    public static void dropBlockAndContents(ServerLevel level, @Nullable BlockState st, @Nullable CompoundTag tag, Vec3 at) {
        // A null state drops nothing, not even the contents.
        if (st == null) return;
        ItemStack item = ShipEntity.itemOf(st);
        if (!item.isEmpty()) spawn(level, item, at);
        dropContents(level, st, tag, at);
    }

    public static void dropContents(ServerLevel level, BlockState st, @Nullable CompoundTag tag, Vec3 at) {
        if (tag == null) return;
        // Builds a detached block entity from the tag at the zero position only to read what it
        // holds.
        BlockEntity be = BlockEntity.loadStatic(BlockPos.ZERO, st, tag, level.registryAccess());
        // Container slots are copied so the loaded entity's stacks are not handed out directly;
        // empty slots are skipped by spawn.
        if (be instanceof Container c) for (int i = 0; i < c.getContainerSize(); i++) spawn(level, c.getItem(i).copy(), at);
        // A loaded cannon gives back its powder and shot.
        if (be instanceof CannonBlockEntity cb) for (ItemStack s : cb.contents()) spawn(level, s, at);
    }

    static void spawn(ServerLevel level, ItemStack s, Vec3 at) {
        // Empty stacks are skipped, so callers can pass every slot without checking.
        if (!s.isEmpty()) Containers.dropItemStack(level, at.x, at.y, at.z, s);
    }
}
