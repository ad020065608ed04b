/*
 * Holds a ship's blocks as a map from packed local positions to states, with bounds worked out
 * once in the constructor. The shell, the bottom layer and per-position collision boxes are built
 * on first request and cached, which relies on the map not changing after construction; copyMap
 * gives callers an editable copy instead. STREAM_CODEC sends the map and rebuilds an instance
 * through the constructor, so the bounds are recomputed on receipt.
 */
package com.beldalio.cosyshipwright;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

// The blocks of a ship in one map keyed by packed local position, with the
// bounds of those positions.

public final class ShipBlocks {

    /**
     * Shared instance with no blocks; its bounds are all zero and its lengths 0.
     */
    public static final ShipBlocks EMPTY = new ShipBlocks(new Long2ObjectOpenHashMap<>());

    /**
     * A private copy of the constructor's input, so later changes to that input don't reach it.
     */
    private final Long2ObjectOpenHashMap<BlockState> map;

    // Bounds of the block positions; all zero when empty.
    public final int minX;
    public final int minY;
    public final int minZ;
    public final int maxX;
    public final int maxY;
    public final int maxZ;

    // The outer shell and the lowest layer, computed on first use.
    private @Nullable LongList shell;
    private @Nullable LongList bottom;
    // Collision boxes per position, computed on first use.
    private final Long2ObjectOpenHashMap<List<AABB>> boxes = new Long2ObjectOpenHashMap<>();

    // Sent as a count, then each packed position with its block state id.
    public static final StreamCodec<RegistryFriendlyByteBuf, ShipBlocks> STREAM_CODEC = StreamCodec.of(
            (RegistryFriendlyByteBuf buf, ShipBlocks s) -> {
                buf.writeVarInt(s.map.size());
                for (Long2ObjectMap.Entry<BlockState> e : s.map.long2ObjectEntrySet()) {
                    buf.writeLong(e.getLongKey());
                    // States travel as global state ids and come back through Block.stateById, so
                    // both sides must share the same state id table.
                    buf.writeVarInt(Block.getId(e.getValue()));
                }
            },
            (RegistryFriendlyByteBuf buf) -> {
                // Only the starting capacity is capped, so a bad packet can't ask for a huge map
                // up front; every entry sent is still read.
                int n = buf.readVarInt();
                Long2ObjectOpenHashMap<BlockState> m = new Long2ObjectOpenHashMap<>(Math.min(n, 8192));
                for (int i = 0; i < n; i++) {
                    long p = buf.readLong();
                    m.put(p, Block.stateById(buf.readVarInt()));
                }
                // Building through the constructor recomputes the bounds rather than sending them.
                return new ShipBlocks(m);
            });

    public ShipBlocks(Map<Long, BlockState> blocks) {
        map = new Long2ObjectOpenHashMap<>(blocks);
        int x0 = 0, y0 = 0, z0 = 0, x1 = 0, y1 = 0, z1 = 0;
        // The first key seeds all six bounds so none starts from 0: positions at y 5 and 7 give
        // minY 5, not 0.
        boolean first = true;
        for (long p : map.keySet()) {
            int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
            if (first) { x0 = x1 = x; y0 = y1 = y; z0 = z1 = z; first = false; }
            else {
                x0 = Math.min(x0, x); y0 = Math.min(y0, y); z0 = Math.min(z0, z);
                x1 = Math.max(x1, x); y1 = Math.max(y1, y); z1 = Math.max(z1, z);
            }
        }
        minX = x0; minY = y0; minZ = z0;
        maxX = x1; maxY = y1; maxZ = z1;
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public @Nullable BlockState get(int x, int y, int z) {
        return map.get(BlockPos.asLong(x, y, z));
    }

    public @Nullable BlockState get(long p) {
        return map.get(p);
    }

    public Long2ObjectOpenHashMap<BlockState> copyMap() {
        return new Long2ObjectOpenHashMap<>(map);
    }

    // Iteration over every position and its state.
    public Iterable<Long2ObjectMap.Entry<BlockState>> entries() {
        return map.long2ObjectEntrySet();
    }

    // Blocks with at least one free face.
    public LongList shell() {
        if (shell == null) {
            LongArrayList out = new LongArrayList();
            for (long p : map.keySet()) {
                for (Direction d : Direction.values()) {
                    // BlockPos.offset steps the packed position one block, so a block counts when
                    // any of its six neighbours isn't part of the ship; a lone block is always
                    // shell.
                    if (!map.containsKey(BlockPos.offset(p, d))) {
                        out.add(p);
                        break;
                    }
                }
            }
            shell = out;
        }
        return shell;
    }

    // Blocks on the lowest layer of the ship.
    public LongList bottom() {
        if (bottom == null) {
            LongArrayList out = new LongArrayList();
            for (long p : map.keySet()) {
                // Compares against the stored minY; an empty ship gives an empty list.
                if (BlockPos.getY(p) == minY) out.add(p);
            }
            bottom = out;
        }
        return bottom;
    }

    // Local collision boxes for the block at a position, block centres at
    // integer coordinates and relative to the ship origin. Cached.
    public List<AABB> boxesAt(long p) {
        List<AABB> b = boxes.get(p);
        if (b == null) {
            BlockState s = map.get(p);
            b = new ArrayList<>();
            if (s != null) {
                int x = BlockPos.getX(p), y = BlockPos.getY(p), z = BlockPos.getZ(p);
                // Any shape that reads the world or its position sees an empty world at the
                // origin, not the ship's neighbours.
                for (AABB a : s.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).toAabbs())
                    b.add(a.move(x - 0.5, y, z - 0.5));
            }
            synchronized (boxes) {
                boxes.put(p, b);
            }
        }
        return b;
    }

    // Size along each axis in blocks, 0 when empty.
    public int lengthX() { return isEmpty() ? 0 : maxX - minX + 1; }
    public int lengthY() { return isEmpty() ? 0 : maxY - minY + 1; }
    public int lengthZ() { return isEmpty() ? 0 : maxZ - minZ + 1; }
}
