/*
 * Keeps a per-level registry of ships and answers spatial questions against their block grids:
 * which ships overlap an area, which world boxes block an entity's movement, whether an entity
 * touches a climbable ship block, and which ship block a segment hits first. track and untrack
 * maintain the registry, and shipsNear, on which the other queries rest, also prunes removed ships
 * from it. addTurned turns a local box into world boxes under a yaw, and clipBlock clips a segment
 * against one block's outline.
 */
package com.beldalio.cosyshipwright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Collision against ships: a ship's hull is its block grid. This class
 * gathers which ships are near and where they are solid.
 */
public final class ShipCollision {

    /** The ships a level knows; weakly keyed by the level, tracked at spawn/removal. */
    private static final Map<Level, Set<ShipEntity>> SHIPS = Collections.synchronizedMap(new WeakHashMap<>());

    private ShipCollision() {
    }

    /**
     * Each level gets an insertion-ordered synchronized set on first use; tracking the same ship
     * twice keeps one entry.
     */
    static void track(ShipEntity ship) {
        SHIPS.computeIfAbsent(ship.level(), l -> Collections.synchronizedSet(new LinkedHashSet<>())).add(ship);
    }

    /**
     * A level without a set is ignored.
     */
    static void untrack(ShipEntity ship) {
        var set = SHIPS.get(ship.level());
        if (set != null) {
            set.remove(ship);
        }
    }

    /**
     * An empty immutable list when the level has no ships, otherwise a fresh list of the ships
     * whose bounding box intersects the area.
     */
    public static List<ShipEntity> shipsNear(Level level, AABB area) {
        var set = SHIPS.get(level);
        if (set == null || set.isEmpty()) {
            return List.of();
        }
        var out = new ArrayList<ShipEntity>(2);
        // Iteration holds the set's lock, as synchronized collections require, and removed ships
        // are pruned in the same locked pass.
        synchronized (set) {
            set.removeIf(Entity::isRemoved);
            for (var s : set) {
                if (s.getBoundingBox().intersects(area)) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    /**
     * Adds collision shapes from nearby ships, as rotated world boxes cropped
     * to the area, to an entity's movement colliders.
     */
    public static List<VoxelShape> addShipColliders(Entity entity, List<VoxelShape> colliders, AABB area) {
        // Ships, cannonballs, server-side players and no-clip entities get the colliders back
        // unchanged; otherwise the input list is copied and extended, never modified.
        if (entity instanceof ShipEntity || entity instanceof CannonballEntity
                || entity instanceof ServerPlayer || entity.noPhysics) {
            return colliders;
        }
        var ships = shipsNear(entity.level(), area);
        if (ships.isEmpty()) {
            return colliders;
        }
        var out = new ArrayList<VoxelShape>(colliders);
        for (var ship : ships) {
            if (entity.getVehicle() == ship) {
                continue; // riders do not bump their own vessel
            }
            // Each ship contributes its world boxes cropped to the movement area, each turned into
            // a shape.
            for (var box : ship.worldBoxes(area)) {
                out.add(Shapes.create(box));
            }
        }
        return out;
    }

    /**
     * Whether the entity touches a climbable ship block, tested at its centre
     * and four points just beyond its sides.
     */
    public static boolean climbable(Entity entity) {
        var area = entity.getBoundingBox();
        // Probe offset is half the width plus 0.12, e.g. 0.42 for a 0.6-wide entity; each probe
        // sits 0.2 above the feet and is converted into grid coordinates.
        double r = entity.getBbWidth() / 2 + 0.12;
        double[][] at = {{0, 0}, {r, 0}, {-r, 0}, {0, r}, {0, -r}};
        for (var ship : shipsNear(entity.level(), area.inflate(0.5))) {
            for (double[] o : at) {
                var local = ship.toLocal(entity.position().add(o[0], 0.2, o[1]));
                var p = ShipEntity.cell(local);
                var s = ship.blocks().get(p.getX(), p.getY(), p.getZ());
                if (s != null && s.is(BlockTags.CLIMBABLE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether any ship is close to the entity. */
    public static boolean nearShip(Entity entity) {
        return !shipsNear(entity.level(), entity.getBoundingBox().inflate(1.5, 3, 1.5)).isEmpty();
    }

    /** A hit against a ship: the struck ship block on the grid and the distance. */
    public record Hit(ShipEntity ship, BlockPos local, Direction face, Vec3 location, double distance) {
    }

    /**
     * Raytrace against all ships near the segment; the closest hit wins.
     *
     * @param ignore a ship to leave out
     */
    public static @Nullable Hit raycast(Level level, Vec3 from, Vec3 to, @Nullable ShipEntity ignore) {
        // The search area is the segment's box grown by half a block; of the ships' own raycasts
        // the smallest distance wins, and on a tie the earlier ship stays.
        var area = new AABB(from, to).inflate(0.5);
        Hit best = null;
        for (var ship : shipsNear(level, area)) {
            if (ship == ignore) {
                continue;
            }
            var h = ship.raycastLocal(from, to);
            if (h != null && (best == null || h.distance() < best.distance())) {
                best = h;
            }
        }
        return best;
    }

    /**
     * A local box turned about the vertical axis around the pivot, added as
     * one or more world boxes clipped to the area. When the plain bounding
     * box would overhang the turned footprint too much, the footprint is cut
     * into thin slabs along x instead.
     */
    public static void addTurned(List<AABB> out, AABB l, Vec3 pivot, float r, AABB area) {
        // Corners turn as x' = px + x·cos + z·sin and z' = pz + z·cos − x·sin; the footprint's
        // axis box, with y offset by the pivot, is tested against the area before anything is
        // added.
        double rad = r * Math.PI / 180;
        double c = Math.cos(rad), s = Math.sin(rad);
        // the four corners of the footprint, turned
        double[] xs = new double[4];
        double[] zs = new double[4];
        double[][] corners = {{l.minX, l.minZ}, {l.maxX, l.minZ}, {l.maxX, l.maxZ}, {l.minX, l.maxZ}};
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            double x = corners[i][0], z = corners[i][1];
            xs[i] = pivot.x + x * c + z * s;
            zs[i] = pivot.z + z * c - x * s;
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minZ = Math.min(minZ, zs[i]);
            maxZ = Math.max(maxZ, zs[i]);
        }
        double minY = pivot.y + l.minY, maxY = pivot.y + l.maxY;
        if (maxX < area.minX || minX > area.maxX || maxZ < area.minZ || minZ > area.maxZ
                || maxY < area.minY || minY > area.maxY) {
            return;
        }
        // how far the bounding box hangs off the footprint at this angle
        double size = Math.max(l.maxX - l.minX, l.maxZ - l.minZ);
        // Overhang is zero at any multiple of 90° and reaches size × 0.207 at 45°; for a 1-wide
        // box the 0.04 limit is passed about 5° away from a right angle.
        double overhang = size * (Math.abs(c) + Math.abs(s) - 1) / 2;
        if (overhang < MAX_OVERHANG) {
            out.add(new AABB(minX, minY, minZ, maxX, maxY, maxZ));
            return;
        }
        // per slab, the z extent of the footprint at the slab's middle,
        // found by intersecting the four edges
        int n = Math.min(24, (int) Math.ceil((maxX - minX) / SLICE));
        double w = (maxX - minX) / n;
        for (int k = 0; k < n; k++) {
            double a = minX + k * w, b = a + w;
            if (b < area.minX || a > area.maxX) {
                continue;
            }
            double xm = (a + b) / 2, lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) & 3;
                double xa = xs[i], xb = xs[j];
                // Only edges whose x range contains the slab middle contribute; edges with equal x
                // at both ends are skipped, which also avoids dividing by zero.
                if (xm < Math.min(xa, xb) || xm > Math.max(xa, xb) || xa == xb) {
                    continue;
                }
                double z = zs[i] + (zs[j] - zs[i]) * (xm - xa) / (xb - xa);
                lo = Math.min(lo, z);
                hi = Math.max(hi, z);
            }
            // A slab is kept only when it has positive z depth and overlaps the area in z.
            if (hi > lo && hi >= area.minZ && lo <= area.maxZ) {
                out.add(new AABB(a, minY, lo, b, maxY, hi));
            }
        }
    }

    /** Slab width when cutting a turned footprint. */
    static final double SLICE = 0.1;

    /** Overhang above which a turned footprint is cut into slabs. */
    static final double MAX_OVERHANG = 0.04;

    /**
     * Clip a segment in grid frame against one block's shape; blocks without
     * an outline shape count as a full cube.
     */
    static @Nullable BlockHitResult clipBlock(BlockState state, BlockPos cell,
            Vec3 gridFrom, Vec3 gridTo) {
        // The shape is taken at the origin and clip offsets it by the cell, so the result is in
        // grid frame; an empty outline becomes a full cube so such blocks still stop the segment.
        var shape = state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        if (shape.isEmpty()) {
            shape = Shapes.block();
        }
        return shape.clip(gridFrom, gridTo, cell);
    }
}
