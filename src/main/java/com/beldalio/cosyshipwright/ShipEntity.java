/*
 * Runs a multi-block ship as one entity: the hull is a synced map of block states keyed by packed
 * local positions, plus a map of block-entity tags, moved as a rigid body that only rotates about
 * Y. Each server tick reads helm input or autopilot steering, derives speed and turn rate from
 * cached hull stats (sails, oarlocks, rudders, mass) and the server wind, and commits a new pose
 * only when blockedAt reports it clear. Cannon loading, delayed broadside fire, impact damage,
 * leaks, flooding and sinking all edit a copy of the block map and publish it through setBlocks,
 * which also drops the cached stats and rebuilds the bounding box. Clients see only synced values
 * and ease their displayed rotation toward the synced one. Containers opened on board stay live
 * and are written back into their tags before saving or when their block is removed.
 */
package com.beldalio.cosyshipwright;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class ShipEntity extends Entity {
    /**
     * Hull snapshot shared with clients; every edit in this class replaces it whole through
     * setBlocks instead of mutating it in place.
     */
    private static final EntityDataAccessor<ShipBlocks> DATA_BLOCKS =
            SynchedEntityData.defineId(ShipEntity.class, CosyShipwright.SHIP_BLOCKS);
    /**
     * Mirror of the server's rot field, already wrapped by setRot; clients ease cRot toward it in
     * tick.
     */
    private static final EntityDataAccessor<Float> DATA_ROT =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Copied from the server wind only when it drifts more than 0.5 degrees, or strength more than
     * 0.01, so unchanged wind sends no updates.
     */
    private static final EntityDataAccessor<Float> DATA_WIND_DIR =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_WIND_STRENGTH =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.FLOAT);
    /**
     * List angle in degrees: flood/60 up to 10 while flooding, then raised 0.1 per tick up to 18
     * while sinking.
     */
    private static final EntityDataAccessor<Float> DATA_LIST =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Helm cell in local coordinates; the helmsman's seat, the dismount point and anchor/loading
     * sounds are all placed relative to it.
     */
    private static final EntityDataAccessor<BlockPos> DATA_HELM =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.BLOCK_POS);
    /**
     * Bow direction in local coordinates; heading() rotates its unit vector by the ship's
     * rotation, so steering, sides and thrust all derive from it.
     */
    private static final EntityDataAccessor<Direction> DATA_BOW =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.DIRECTION);
    private static final EntityDataAccessor<Boolean> DATA_ANCHORED =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Float copy of the server speed, republished only when it moves by more than 0.002 so small
     * changes don't sync every tick.
     */
    private static final EntityDataAccessor<Float> DATA_SPEED =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Packed gun counts, 16 bits per side: low byte loaded, high byte total, port in bits 0-15 and
     * starboard in 16-31. Example: port 3 of 5 loaded and starboard 0 of 4 gives 3 | 5<<8 | 0<<16
     * | 4<<24.
     */
    private static final EntityDataAccessor<Integer> DATA_GUNS =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.INT);
    /**
     * Two reload counters packed as 16-bit halves, port in the low half and starboard in the high
     * half.
     */
    private static final EntityDataAccessor<Integer> DATA_RELOAD =
            SynchedEntityData.defineId(ShipEntity.class, EntityDataSerializers.INT);

    /**
     * Side indices double as positions in the reload array and as multipliers for the 16-bit
     * offsets in the packed gun and reload data.
     */
    public static final int PORT = 0;
    public static final int STARBOARD = 1;
    /** ~5s reload */
    public static final int RELOAD_TICKS = 100;

    /**
     * Top speed in blocks per tick before mass; maxSpeed subtracts 0.02 per unit of massFactor and
     * never goes below 0.18.
     */
    public static final double MAX_SPEED = 0.36;

    /**
     * Not final: init and readAdditionalSaveData replace the whole map, so callers of
     * blockEntities() should not keep the returned reference across those calls.
     */
    private Long2ObjectOpenHashMap<CompoundTag> blockEntities = new Long2ObjectOpenHashMap<>();
    /** Containers opened on this ship: one shared instance per block, so all viewers see the same items.
     *  Written back to blockEntities when saved or flushed. */
    private final Long2ObjectOpenHashMap<ShipContainer> live = new Long2ObjectOpenHashMap<>();
    /**
     * Authoritative heading angle in degrees on the server; clients read cRot through rot()
     * instead.
     */
    private float rot;
    /**
     * Signed blocks per tick along heading(); negative only when rowing astern with all sails
     * furled.
     */
    private double speed;
    /**
     * Degrees added to rot each server tick; eased toward the steering target rather than set
     * directly.
     */
    private float turnVel;
    /**
     * Raised by one for each non-chain hit block broken below the waterline; flooding begins once
     * it reaches the threshold computed in serverTick.
     */
    private int leaks;
    /**
     * Number of hull blocks below the waterline, counted once in init and then restored from save
     * data; sets how many leaks start flooding.
     */
    private int belowWater;
    /**
     * Local Y of the waterline: blocks with y below it count as below water, and 1 by default puts
     * only layer 0 and lower underwater.
     */
    private int waterline = 1;
    /**
     * Grows by the leak count every tick while leaking past the threshold; reaching 900 starts
     * sinking.
     */
    private int flood;
    /**
     * Ticks until the next ambient sound roll; reset to 80-199 ticks each time it runs out.
     */
    private int creakTimer = 60;
    /**
     * Ticks before another aground message may be sent, so a grounded helmsman is told once every
     * 60 ticks rather than every tick.
     */
    private int groundTimer;
    /**
     * Counted down by one per server tick while above zero.
     */
    private int cooldown;
    private boolean sinking;
    /**
     * Y where sinking began; the hull stops descending 30 blocks below it.
     */
    private double sinkFromY;
    /** Last player whose shot holed this hull. */
    private @Nullable UUID lastHitBy;

    /** 0 port / 1 starboard: ticks until loaded (0 = ready) */
    private final int[] reload = new int[2];
    /**
     * When set and no player holds the helm, serverTick uses autoSteer as the steering input and
     * the ship counts as manned, so sails drive it.
     */
    private boolean autopilot;
    private int autoSteer;
    /** {blockPos, ticksUntilFire} salvo queue */
    private final List<long[]> broadside = new ArrayList<>();

    /**
     * When true, remove() skips settling the hull into the world and removes the entity outright.
     */
    boolean docking;

    /** smoothed client rotation */
    public float cRot, cRotO;
    /** client: first synced rot applied yet (don't lerp from the entity's default 0 on spawn) */
    private boolean cRotSet;

    /** movement of the hull during the last tick, used to carry riders */
    Vec3 carryFrom = Vec3.ZERO, carryTo = Vec3.ZERO;
    /**
     * Rotation before and after the last tick, paired with carryFrom and carryTo, so riders can be
     * turned along with the hull.
     */
    float carryRotFrom, carryRotTo;

    public ShipEntity(EntityType<? extends ShipEntity> type, Level level) {
        super(type, level);
        // Turns off vanilla physics; the ship moves only through setPos in serverTick, after its
        // own blockedAt checks.
        this.noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        // Defaults hold until init or loading fills them in: an empty hull, a helm at the origin
        // facing north, and half wind strength.
        data.define(DATA_BLOCKS, ShipBlocks.EMPTY);
        data.define(DATA_ROT, 0f);
        data.define(DATA_WIND_DIR, 0f);
        data.define(DATA_WIND_STRENGTH, 0.5f);
        data.define(DATA_LIST, 0f);
        data.define(DATA_HELM, BlockPos.ZERO);
        data.define(DATA_BOW, Direction.NORTH);
        data.define(DATA_ANCHORED, false);
        data.define(DATA_SPEED, 0f);
        data.define(DATA_GUNS, 0);
        data.define(DATA_RELOAD, 0);
    }

    /** null-safe: entityData may not be assigned yet while the superclass constructor runs */
    @SuppressWarnings("ConstantValue")
    public ShipBlocks blocks() {
        // Because of this null check, makeBoundingBox and other early callers get the empty hull
        // instead of failing during construction.
        return entityData == null ? ShipBlocks.EMPTY : entityData.get(DATA_BLOCKS);
    }
    /**
     * Returns the live map itself; changes made through it are what get saved and what stats()
     * reads for holds.
     */
    public Long2ObjectOpenHashMap<CompoundTag> blockEntities() { return blockEntities; }

    /** replace the hull (synced snapshot; stats and bounds are recomputed) */
    public void setBlocks(Long2ObjectOpenHashMap<BlockState> map) {
        // A new ShipBlocks is built for each edit so the synced value changes identity and is sent
        // to clients.
        entityData.set(DATA_BLOCKS, new ShipBlocks(map));
        stats = null;
        // Bounds depend on the hull extents, so they must be rebuilt after every block change; the
        // cached stats are likewise cleared on the line above and recomputed lazily by stats().
        setBoundingBox(makeBoundingBox());
    }

    public BlockPos helmLocal() { return entityData.get(DATA_HELM); }
    public Direction bowLocal() { return entityData.get(DATA_BOW); }
    public float windDir() { return entityData.get(DATA_WIND_DIR); }
    public float windStrength() { return entityData.get(DATA_WIND_STRENGTH); }
    public float listAngle() { return entityData.get(DATA_LIST); }
    public boolean isSinking() { return sinking; }
    public int leaks() { return leaks; }

    /// Signed forward/reverse speed along the heading.
    public double speed() { return level().isClientSide() ? entityData.get(DATA_SPEED) : speed; }
    public boolean anchored() { return entityData.get(DATA_ANCHORED); }
    public void setAnchored(boolean a) { entityData.set(DATA_ANCHORED, a); }

    /**
     * Shifts the packed value down by 16 bits per side and keeps the low byte. With 0x04000503,
     * side 0 gives 3 loaded, side 1 gives 0.
     */
    public int gunsLoaded(int side) { return entityData.get(DATA_GUNS) >> (side * 16) & 0xFF; }
    /**
     * Same shift plus 8 to reach the high byte of the side's half; 0x04000503 gives 5 for port and
     * 4 for starboard.
     */
    public int gunsTotal(int side) { return entityData.get(DATA_GUNS) >> (side * 16 + 8) & 0xFF; }
    /** ticks until the side's guns are reloaded */
    public int reloadTicks(int side) { return entityData.get(DATA_RELOAD) >> (side * 16) & 0xFFFF; }

    /**
     * Returns the first Player among passengers; seat entities are also passengers, but only a
     * player counts as the helmsman.
     */
    @Nullable
    public Player helmsman() {
        for (Entity e : getPassengers()) if (e instanceof Player p) return p;
        return null;
    }
    /** Autopilot: steers with [steer] while no player holds the helm. */
    public void setAutopilot(boolean on, int steer) { autopilot = on; autoSteer = steer; }
    /**
     * Autopilot counts as manned, which lets sails produce a target speed in serverTick.
     */
    public boolean isManned() { return helmsman() != null || autopilot; }

    /**
     * Degrees per tick of the current turn velocity, server side.
     */
    public float turnRate() { return turnVel; }
    public int waterline() { return waterline; }

    /** client: smoothed for display */
    public float rot() { return level().isClientSide() ? cRot : rot; }
    /**
     * rotLerp takes the short way across ±180, so a turn from 179 to -179 eases through 2 degrees
     * rather than 358.
     */
    public float renderRot(float partial) { return Mth.rotLerp(partial, cRotO, cRot); }

    public void setRot(float r) {
        // Wrapping keeps rot within ±180: 190 becomes -170.
        this.rot = Mth.wrapDegrees(r);
        entityData.set(DATA_ROT, this.rot);
        // Vanilla yaw follows the actual heading, so it includes the bow direction as well as rot.
        this.setYRot(yawOf(heading()));
        // The rotated hull has a different axis-aligned footprint at each angle, so the box is
        // rebuilt after every rotation.
        this.setBoundingBox(makeBoundingBox());
    }

    void init(Long2ObjectOpenHashMap<BlockState> map,
              Long2ObjectOpenHashMap<CompoundTag> bes, BlockPos helm, Direction bow, int waterline) {
        // The tag map is adopted as given rather than copied, so the caller hands over ownership.
        this.blockEntities = bes;
        this.waterline = waterline;
        // Helm and bow are synced before setRot(0) below, because heading() and therefore the
        // vanilla yaw read bowLocal.
        entityData.set(DATA_HELM, helm);
        entityData.set(DATA_BOW, bow);
        setBlocks(map);
        // Counts hull cells below the waterline once at assembly; with waterline 1, cells at y 0
        // or lower count and y 1 does not.
        int b = 0;
        for (long p : map.keySet()) if (BlockPos.getY(p) < waterline) b++;
        belowWater = b;
        // Called last so the bounding box and yaw reflect the hull set above.
        setRot(0f);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        // Runs on both sides whenever a synced value changes, so clients also drop their cached
        // stats and rebuild bounds when the hull arrives.
        super.onSyncedDataUpdated(key);
        if (key == DATA_BLOCKS) {
            stats = null; // hull changed -> recompute derived stats (sails opened/furled etc)
            setBoundingBox(makeBoundingBox());
        } else if (key == DATA_ROT && level().isClientSide() && !cRotSet) {
            // Snap to the real rotation when the ship first becomes visible, instead of easing
            // cRot from the entity's default 0.
            this.cRot = this.cRotO = entityData.get(DATA_ROT);
            // Set here as well as in tick, so whichever sees the first synced rotation snaps and
            // the other then eases normally.
            cRotSet = true;
            // On the client makeBoundingBox uses rot(), which reads cRot, so the box is rebuilt
            // after the snap.
            setBoundingBox(makeBoundingBox());
        }
    }

    /** rotate (x,z) by deg around Y */
    public static double[] turn(double x, double z, float deg) {
        // Rotates by deg in the XZ plane. At 90 degrees, (1,0) becomes (0,-1) and (0,1) becomes
        // (1,0). turn with rot() maps local to world and turn with -rot() maps back.
        double r = deg * Mth.DEG_TO_RAD;
        double c = Math.cos(r), s = Math.sin(r);
        return new double[]{x * c + z * s, -x * s + z * c};
    }
    /**
     * Keeps Y unchanged and rotates only the horizontal components.
     */
    public static Vec3 turn(Vec3 v, float deg) {
        double[] t = turn(v.x, v.z, deg);
        return new Vec3(t[0], v.y, t[1]);
    }
    /** local +Z at 0deg -> vanilla yaw (south = 0) */
    public static float yawOf(Vec3 dir) {
        // Direction (0,0,1) gives yaw 0 and (-1,0,0) gives 90, matching vanilla's yaw convention;
        // dirOf is the inverse.
        return (float) (Mth.atan2(-dir.x, dir.z) * Mth.RAD_TO_DEG);
    }
    /**
     * Yaw 0 gives (0,0,1) and 90 gives (-1,0,0), so dirOf(yawOf(d)) points along d for any
     * horizontal d.
     */
    public static Vec3 dirOf(float yaw) {
        float r = yaw * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(r), 0, Mth.cos(r));
    }

    /** any local-space point -> the block cell it falls in (cells centered at their coordinates). */
    public static BlockPos cell(Vec3 local) {
        // X and Z are offset by 0.5 because hull cells are centred on integer X/Z, while Y is
        // floored because a block spans y to y+1. Example: local (2.6, 1.3, -0.4) falls in cell
        // (3, 1, 0).
        return new BlockPos(Mth.floor(local.x + 0.5), Mth.floor(local.y), Mth.floor(local.z + 0.5));
    }

    /**
     * Subtracts the pivot and rotates by the negative angle, undoing toWorld; on the client both
     * use the smoothed rotation.
     */
    public Vec3 toLocal(Vec3 world) { return turn(world.subtract(position()), -rot()); }
    public Vec3 toWorld(Vec3 local) { return position().add(turn(local, rot())); }
    /** world center of a local block */
    public Vec3 blockCentre(BlockPos local) {
        // Y gets +0.5 because cells are centred on X/Z but start at their Y, so this is the true
        // middle of the block.
        return toWorld(new Vec3(local.getX(), local.getY() + 0.5, local.getZ()));
    }
    /**
     * Rotating the local bow unit vector by rot() gives the world direction of travel, with Y
     * always 0.
     */
    public Vec3 heading() { return turn(Vec3.atLowerCornerOf(bowLocal().getUnitVec3i()), rot()); }

    /** hull's rotated AABB (sampled corners; used for broad-phase). Works before entityData is assigned. */
    @Override
    protected AABB makeBoundingBox(Vec3 pos) {
        // A null or empty hull falls back to a one-block box at the entity position, so the entity
        // still has bounds before any blocks exist.
        ShipBlocks b = entityData == null ? null : blocks();
        if (b == null || b.isEmpty()) {
            return new AABB(
                    pos.x - 0.5, pos.y, pos.z - 0.5, pos.x + 0.5, pos.y + 1, pos.z + 0.5);
        }
        // Local extents are padded by half a cell in X/Z and by one block on top, covering whole
        // blocks, then rotated around the position.
        return box(b.minX - 0.5, b.minY, b.minZ - 0.5, b.maxX + 0.5, b.maxY + 1, b.maxZ + 0.5, pos, rot());
    }

    /**
     * Rotates only the four horizontal corners and keeps their min and max, so the result encloses
     * the rotated box. A unit square at 45 degrees becomes about 1.41 wide.
     */
    private static AABB box(double x0, double y0, double z0,
                            double x1, double y1, double z1, Vec3 pivot, float r) {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (double x : new double[]{x0, x1}) for (double z : new double[]{z0, z1}) {
            double[] t = turn(x, z, r);
            minX = Math.min(minX, t[0]); maxX = Math.max(maxX, t[0]);
            minZ = Math.min(minZ, t[1]); maxZ = Math.max(maxZ, t[1]);
        }
        return new AABB(pivot.x + minX, pivot.y + y0, pivot.z + minZ,
                pivot.x + maxX, pivot.y + y1, pivot.z + maxZ);
    }

    /// ── Collision & support ──
    /// The hull's current world pose: AABBs of every shape block that overlaps `area`.
    public List<AABB> worldBoxes(AABB area) {
        // Uses the current pose; worldBoxesAt lets callers test a candidate pose without moving
        // the ship.
        return worldBoxesAt(area, position(), rot());
    }
    /// Same, for an explicit pivot/rot.
    public List<AABB> worldBoxesAt(AABB area,
                                   Vec3 pivot, float r) {
        // Maps the query area into local space by rotating it by -r around the pivot, turns that
        // into a cell window padded by one cell each way and clamped to the hull, then collects
        // each occupied cell's sub-boxes turned back into world space.
        ShipBlocks b = blocks();
        List<AABB> out = new ArrayList<>();
        if (b.isEmpty()) return out;
        // [area] in local coords (negated turn, around the pivot)
        var s = box(area.minX - pivot.x, area.minY - pivot.y, area.minZ - pivot.z,
                area.maxX - pivot.x, area.maxY - pivot.y, area.maxZ - pivot.z, Vec3.ZERO, -r);
        // The +0.5 matches cell(): X/Z cells are centred on integer coordinates.
        int x0 = Math.max(b.minX, Mth.floor(s.minX + 0.5) - 1), x1 = Math.min(b.maxX, Mth.floor(s.maxX + 0.5) + 1);
        int y0 = Math.max(b.minY, Mth.floor(s.minY) - 1), y1 = Math.min(b.maxY, Mth.floor(s.maxY) + 1);
        int z0 = Math.max(b.minZ, Mth.floor(s.minZ + 0.5) - 1), z1 = Math.min(b.maxZ, Mth.floor(s.maxZ + 0.5) + 1);
        // Sanity cap: if the window is somehow enormous, returning "no boxes" is safer than iterating
        // millions of cells every collision query.
        long count = (long)(x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
        // For example a 60×60×56 window is 201,600 cells and yields no boxes.
        if (count > 200_000) return out;
        // The window is already clamped to the hull's extents, so empty cells outside it are never
        // visited.
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            long p = BlockPos.asLong(x, y, z);
            if (b.get(p) != null)
                for (var lb : b.boxesAt(p))
                    ShipCollision.addTurned(out, lb, pivot, r, area); // per-block sub-AABBs (stairs etc)
        }
        return out;
    }

    /** Is [bb] in/right at a climbable block? Probes the centre and four points around the footprint
     *  just above the feet. */
    private boolean climbingOn(AABB bb, Vec3 pivot, float r) {
        // Probe points are the box centre and four points a little beyond half its width, all 0.2
        // above the feet, each mapped into a local cell.
        Vec3 c = bb.getCenter();
        // Half the entity's X width plus 0.15, so the probes reach into an adjacent ladder or rope
        // cell.
        double rr = bb.getXsize() / 2 + 0.15;
        for (double[] o : new double[][]{{0, 0}, {rr, 0}, {-rr, 0}, {0, rr}, {0, -rr}}) {
            // Maps each world probe into local space with the candidate pivot and rotation, not
            // the current pose.
            Vec3 l = turn(new Vec3(c.x + o[0], bb.minY + 0.2, c.z + o[1]).subtract(pivot), -r);
            BlockState s = blocks().get(cell(l).asLong());
            if (s != null && s.is(BlockTags.CLIMBABLE)) return true;
        }
        // also: touching any hull block
        return !worldBoxesAt(bb.inflate(0.1), pivot, r).isEmpty();
    }

    /// ── Support: standing on the hull ──
    public boolean supports(Entity e, Vec3 pivot, float r) {
        // Uses the entity's current box against the given pivot and rotation, so callers can test
        // support for the hull's pose before or after a move.
        AABB bb = e.getBoundingBox();
        // A thin slab from 0.12 below the feet to 0.05 above, shrunk by 0.01 on each side so a
        // wall the entity merely touches doesn't count as ground.
        var feet = new AABB(bb.minX + 0.01, bb.minY - 0.12, bb.minZ + 0.01,
                bb.maxX - 0.01, bb.minY + 0.05, bb.maxZ - 0.01);
        return !worldBoxesAt(feet, pivot, r).isEmpty()
                // climbing the rigging = you're on the ship
                || e instanceof LivingEntity le
                && (le.onClimbable() && climbingOn(bb, pivot, r));
    }

    /** Face under a world ray in LOCAL coords */
    public ShipCollision.@Nullable Hit raycastLocal(Vec3 from, Vec3 to) {
        // Shift into a frame where each block cell spans whole coordinates.
        Vec3 lf = toLocal(from).add(0.5, 0, 0.5);
        // traverseBlocks walks unit cells from floored coordinates, so both ends are shifted by
        // half a cell in X/Z to line hull cells up with whole numbers.
        Vec3 lt = toLocal(to).add(0.5, 0, 0.5);
        // The hull itself is passed to traverseBlocks as its context, so each visited cell is
        // looked up in the ship's block map, not in the world.
        ShipBlocks b = blocks();
        // walk the ray through the hull's cells
        BlockHitResult hit = BlockGetter.traverseBlocks(lf, lt, b, (bl, pos) -> {
            // Empty cells return null so the walk continues; the miss function also returns null,
            // so a ray that hits nothing yields no result.
            BlockState s = bl.get(pos.getX(), pos.getY(), pos.getZ());
            return s == null ? null : ShipCollision.clipBlock(s, pos, lf, lt);
        }, r -> null);
        // A null hit means the ray crossed no hull block's shape.
        if (hit == null) return null;
        // shift back to ship-local coordinates before converting to world space
        Vec3 world = toWorld(hit.getLocation().subtract(0.5, 0, 0.5));
        // The hit distance is measured in world space from the ray start, so it can be compared
        // with other world hits.
        return new ShipCollision.Hit(this, hit.getBlockPos(), hit.getDirection(), world,
                world.distanceTo(from));
    }

    /// ── Stats (recomputed when the hull changes) ──
    public static final class Stats {
        /** open square sail area */
        public double square;
        /**
         * Fore-and-aft sail area, already weighted by sail kind: lateen area counts 0.8 and other
         * non-square kinds 0.6.
         */
        public double foreAft;
        /**
         * Mass is simply the block count; openSails counts sail blocks with area above zero.
         */
        public int sailBlocks, oarlocks, rudders, mass, openSails;
        /**
         * Local positions of cannon blocks; the firing, loading and gun-sync code iterate this
         * list.
         */
        public final List<BlockPos> cannons = new ArrayList<>();
        public final List<BlockPos> nets = new ArrayList<>();
        /**
         * Local positions of blocks that have a tag and are neither sails, nets nor cannons;
         * ammunition is searched in these.
         */
        public final List<BlockPos> holds = new ArrayList<>();
        public boolean hasHelm;
        // 0=full 1=half 2=furled (the most common reef among the sails; furled without sails)
        public int reef = 2;
    }
    /**
     * Lazily built cache; null means it must be recomputed from the current hull.
     */
    @Nullable private Stats stats;

    public Stats stats() {
        // Cleared by setBlocks and by hull sync updates, so it reflects the latest block map.
        if (stats == null) {
            Stats s = new Stats();
            // count sails per reef level; the most common level wins
            int[] reefs = new int[3];
            // One pass over every hull block fills all counts and lists.
            for (var e : blocks().entries()) {
                BlockState st = e.getValue();
                // Every block adds one, whatever it is.
                s.mass++;
                // Sails are counted and sorted into reef bins before the open/closed check, so
                // furled sails still count toward sailBlocks and the reef vote.
                if (st.getBlock() instanceof SailBlock sail) {
                    s.sailBlocks++;
                    // Zero area means the sail adds no thrust; only positive area counts as open.
                    double area = SailBlock.area(st);
                    reefs[SailBlock.reef(st)]++;
                    if (area > 0) {
                        s.openSails++;
                        // Square area adds unweighted; other kinds are discounted here so
                        // sailPower can treat foreAft as effective area.
                        if (sail.kind == SailBlock.Kind.SQUARE) s.square += area;
                        else s.foreAft += area * (sail.kind == SailBlock.Kind.LATEEN ? 0.8 : 0.6);
                    }
                } else if (st.getBlock() instanceof TrawlNetBlock) s.nets.add(BlockPos.of(e.getLongKey()));
                else if (blockEntities.containsKey(e.getLongKey()) && !(st.getBlock() instanceof CannonBlock))
                    s.holds.add(BlockPos.of(e.getLongKey()));

                // Sails have already been handled above, so they skip the equipment checks below.
                if (st.getBlock() instanceof SailBlock) continue;
                else if (st.getBlock() instanceof OarlockBlock) s.oarlocks++;
                else if (st.getBlock() instanceof RudderBlock) s.rudders++;
                else if (st.getBlock() instanceof CannonBlock) s.cannons.add(BlockPos.of(e.getLongKey()));
                else if (st.getBlock() instanceof HelmBlock) s.hasHelm = true;
            }
            // Ties go to the fuller setting and no sails gives furled: bins {2,2,1} yield 0,
            // {0,3,3} yield 1, and {0,0,0} yield 2.
            s.reef = reefs[0] >= Math.max(reefs[1], reefs[2]) && reefs[0] > 0 ? 0
                   : reefs[1] >= reefs[2] && reefs[1] > 0 ? 1 : 2;
            // Stored only after the whole pass, so a partly filled Stats is never cached.
            stats = s;
        }
        return stats;
    }

    /**
     * Grows with the square root of mass and is at least 1: 40 blocks or fewer give 1, 160 give 2,
     * and 360 give 3.
     */
    public double massFactor() { return Math.max(1, Math.sqrt(stats().mass / 40.0)); }

    /** sail thrust from the open sail area, by heading relative to the wind */
    public double sailPower() {
        // Thrust is the square area times a square-sail factor plus the weighted fore-and-aft area
        // times its own factor, both from the angle between heading and wind direction.
        Stats s = stats();
        Vec3 h = heading(), w = dirOf(windDir());
        // Clamped because rounding in the dot product could push it just outside acos's range.
        double cos = Math.clamp(h.dot(w), -1, 1);
        double ang = Math.acos(cos) * Mth.RAD_TO_DEG; // 0 = heading along the wind direction
        // Square sails work from 0 to 110 degrees: 1.0 at 0, 0.15 at 90, and 0 beyond 110.
        double sq = ang <= 110 ? Math.clamp(0.15 + 0.85 * cos, 0, 1) : 0;
        // Fore-and-aft sails work up to 150 degrees, best across the wind: 0.55 at 0, 0.9 at 90,
        // about 0.85 at 120.
        double fa = ang <= 150 ? 0.55 + 0.35 * Math.sin(Math.toRadians(ang)) : 0;
        return s.square * sq + s.foreAft * fa;
    }

    /**
     * With massFactor 1 this gives 0.34, with 5 gives 0.26, and from 9 upward it stays at the 0.18
     * floor.
     */
    public double maxSpeed() { return Math.max(0.18, MAX_SPEED - 0.02 * massFactor()); }
    public double sailTarget() {
        // Example: square area 10 heading with the wind, strength 0.5, massFactor 1 gives 10 × 0.5
        // × 0.06 = 0.3, below the 0.34 cap.
        return Math.min(maxSpeed(), sailPower() * windStrength() * 0.06 / massFactor());
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Clients interpolate position over 3 steps between server updates.
        return LinearInterpolationHandler.create(this, 3);
    }

    @Override
    public void tick() {
        // Called every tick on both sides before any movement.
        ShipCollision.track(this);
        if (level().isClientSide()) {
            cRotO = cRot;
            float target = entityData.get(DATA_ROT);
            // First synced value: snap instead of easing from 0.
            if (!cRotSet) { cRot = cRotO = target; cRotSet = true; }
            // Each tick closes half the remaining gap: a target of 90 from 0 shows 45, 67.5, 78.75
            // and so on, across ±180 the short way.
            cRot += Mth.wrapDegrees(target - cRot) * 0.5f;

            // Record this tick's movement so riders are carried with the hull, and move the collision box.
            carryFrom = new Vec3(xo, yo, zo); carryTo = position();
            // Client carry uses the smoothed rotation, so riders turn with what the player sees.
            carryRotFrom = cRotO; carryRotTo = cRot;
            // The client box follows the smoothed rotation, so it is rebuilt every tick.
            setBoundingBox(makeBoundingBox());
        } else {
            // Taken before serverTick so riders can be moved by exactly the change the tick makes.
            carryFrom = position(); carryRotFrom = rot(); // pre-move snapshot for passenger carry
            serverTick((ServerLevel) level());
            // If serverTick returns early (sinking, or an empty hull), these still hold the
            // current pose.
            carryTo = position(); carryRotTo = rot();     // post-move
        }
    }

    private void serverTick(ServerLevel level) {
        // An emptied hull is removed outright; remove() then settles nothing because there are no
        // blocks.
        if (blocks().isEmpty()) { discard(); return; }
        // Counts down to zero and stops there.
        if (cooldown > 0) cooldown--;

        WindData wind = WindData.get(level.getServer());
        // Wrapped difference so 179 versus -179 counts as 2 degrees apart, not 358.
        if (Math.abs(Mth.wrapDegrees(wind.direction() - windDir())) > 0.5f
                || Math.abs(wind.strength() - windStrength()) > 0.01f) {
            entityData.set(DATA_WIND_DIR, wind.direction());
            entityData.set(DATA_WIND_STRENGTH, wind.strength());
        }

        // Queued shots and reload timers advance before the sinking check, so reloads keep
        // counting while sinking; startSinking empties the shot queue.
        tickBroadside(level);
        tickReload(level);
        if (sinking) { sinkTick(level); return; }

        Player helmsman = helmsman();
        boolean fwd = false, back = false;
        int steer = 0;
        Stats s = stats();
        // Only a server player's last client input drives the ship; left gives +1 and right -1.
        if (helmsman instanceof ServerPlayer sp) {
            var in = sp.getLastClientInput();
            fwd = in.forward();
            back = in.backward();
            steer = (in.left() ? 1 : 0) - (in.right() ? 1 : 0);
        } else if (autopilot) {
            steer = autoSteer; // autopilot steers only (no throttle input)
        }
        // Computed from the helmsman found above, so autopilot never supplies forward or reverse
        // input.
        boolean manned = helmsman != null || autopilot;
        boolean anchored = anchored();

        // ── speed ──
        double mf = massFactor();
        // A ship that is anchored or has no one at the helm aims for zero and coasts down.
        double target = anchored || !manned ? 0 : sailTarget();
        // Each oarlock adds 0.05, capped at 0.15 and divided by massFactor: 2 oarlocks and factor
        // 1 give 0.1.
        double oars = s.oarlocks > 0 ? Math.min(0.15, 0.05 * s.oarlocks) / mf : 0;
        // Rowing forward adds oar speed; reverse only works under oars with no open sails.
        if (!anchored && oars > 0) {
            // Rowing forward can only raise the target above the sail target, never lower it.
            if (fwd) target = Math.max(target, oars);
            // Reverse overrides the target entirely, at 70% of oar speed: 0.1 becomes -0.07.
            if (back && s.openSails == 0) target = -oars * 0.7;
        }
        // Acceleration per tick shrinks with the square root of massFactor, 0.004 at factor 1.
        double accel = 0.004 / Math.sqrt(mf);
        // Deceleration per tick: 0.02 when anchored, 0.01 when backing oars with sails furled,
        // 0.004 otherwise.
        double brake = anchored ? 0.02 : (back && s.openSails == 0) ? 0.01 : 0.004;
        // The change is clamped between -brake and accel. Example: anchored at 0.3 loses 0.02 per
        // tick and stops in 15 ticks; when backing, moving from negative speed toward zero is
        // limited by accel.
        speed += Math.clamp(target - speed, -brake, accel);
        // Snaps tiny residual speed to exactly zero so the move block below is skipped once the
        // ship has stopped.
        if (Math.abs(speed) < 5e-4 && target == 0) speed = 0;

        // ── steering ── (speed-dependent: helm needs way on; oars allow turning when slow)
        // The turn rate is limited by the actual speed, not by the target, so the ship doesn't turn
        // sharply before it has picked up speed.
        float maxTurn = 0;
        // Anchored leaves maxTurn at 0, so steering only brings turnVel back to zero.
        if (!anchored) {
            // Any rudder block multiplies steering by 1.5.
            double rudder = s.rudders > 0 ? 1.5 : 1.0;
            // Grows with actual speed and is capped at 3 before mass. Example: speed 0.2, a
            // rudder, factor 1 gives (0.12 + 1.8) × 1.5 = 2.88 degrees per tick; at rest without a
            // rudder only 0.12.
            maxTurn = (float) (Math.min(3.0, (0.12 + 9 * Math.abs(speed)) * rudder) / Math.sqrt(mf));
            // Oars guarantee at least 0.9 degrees per tick at factor 1, so rowed ships can turn at
            // rest.
            if (oars > 0) maxTurn = Math.max(maxTurn, (float) (0.9 / Math.sqrt(mf)));
        }
        float want = steer * maxTurn;
        // Turn velocity can change by at most this each tick, 0.15 at factor 1.
        float turnAccel = (float) (0.15 / Math.sqrt(mf));
        // With the helm released the allowed step is doubled, so the ship straightens out twice as
        // fast as it starts turning.
        turnVel += Math.clamp(want - turnVel, steer == 0 ? -2f * turnAccel : -turnAccel,
                steer == 0 ? 2f * turnAccel : turnAccel);
        // Kills small residual turning once the helm is released.
        if (Math.abs(turnVel) < 0.005f && steer == 0) turnVel = 0;

        // ── move & collide ──
        float dRot = turnVel;
        // A stopped, non-turning ship skips the world collision probe entirely.
        if (speed != 0 || dRot != 0) {
            Vec3 move = heading().scale(speed);
            Vec3 pos = position();
            // Tests the full move plus rotation first; a non-zero code (1 for solid, 2 for
            // shallow) says why it failed.
            int why = blockedAt(level, pos.add(move), rot + dRot);
            // The position is set before the rotation so setRot rebuilds the box at the new
            // position.
            if (why == 0) {
                setPos(pos.add(move));
                if (dRot != 0) setRot(rot + dRot);
            } else if (dRot != 0 && blockedAt(level, pos, rot + dRot) == 0) {
                setRot(rot + dRot); speed *= 0.5; // slide along
            } else {
                // Fully blocked: both speed and turn are cleared.
                speed = 0; turnVel = 0;
                // Only a player helmsman is told, and at most once every 60 ticks.
                if (helmsman != null && groundTimer <= 0) {
                    // Distinguish "needs deeper water" from a solid bump.
                    Out.tell(helmsman, why == 2 ? "aground_shallow" : "aground");
                    groundTimer = 60;
                }
            }
        }
        // publish the speed to clients when it changed noticeably
        if (Math.abs(entityData.get(DATA_SPEED) - speed) > 0.002) entityData.set(DATA_SPEED, (float) speed);
        // Counts down after the movement step, so a grounding this tick keeps the full 60.
        if (groundTimer > 0) groundTimer--;

        // ── trawl nets ── every second
        if (tickCount % 20 == 0) Trawl.tick(level, this);
        // Gun counts are resynced every 10 ticks as well as after firing or loading.
        if (tickCount % 10 == 0) syncGuns();

        // ── leaks & sinking (once the leaks reach a share of the below-waterline hull) ──
        int threshold = Math.max(2, belowWater / 6);
        // The threshold is a sixth of the below-water blocks, but at least 2: 30 such blocks give
        // 5, and 6 give 2.
        if (leaks >= threshold) {
            // Flooding never drains in this method; once past the threshold it grows by the leak
            // count each tick.
            flood += leaks;
            // List angle is flood/60 capped at 10: flood 300 lists 5 degrees.
            entityData.set(DATA_LIST, Math.min(10f, flood / 60f));
            // While leaks stays the same, flood steps by exactly that amount, so this fires once
            // each time flood passes a multiple of 100; with 7 leaks, 98 to 105 triggers it.
            if (flood % 100 < leaks && helmsman != null) Out.tell(helmsman, "flooding");
            // At 900 flood the ship sinks; with 5 leaks that takes 180 ticks after flooding
            // begins.
            if (flood >= 900) startSinking(level);
        }

        // ── ambience ──
        if (--creakTimer <= 0) {
            // Next roll in 80 to 199 ticks; sounds play only if the ship is moving at the moment
            // of the roll.
            creakTimer = 80 + random.nextInt(120);
            if (Math.abs(speed) > 0.05) {
                // Hull creak plays at the local origin cell with a pitch between 0.8 and 1.1.
                sound(CosyShipwright.HULL_CREAK, 0.6f, 0.8f + random.nextFloat() * 0.3f, blockCentre(BlockPos.ZERO));
                // Rope creak is placed at 60% of the hull's top height above the origin, roughly
                // among the rigging.
                if (s.sailBlocks > 0) sound(CosyShipwright.ROPE_CREAK, 0.4f, 0.9f + random.nextFloat() * 0.2f,
                        toWorld(new Vec3(0, blocks().maxY * 0.6, 0)));
            }
            // The splash is placed half the hull's length along the bow direction from the origin,
            // and only above 0.15 speed.
            if (Math.abs(speed) > 0.15) sound(CosyShipwright.WAVE_SPLASH, 0.5f, 1.0f,
                    toWorld(Vec3.atLowerCornerOf(bowLocal().getUnitVec3i()).scale(blocks().lengthZ() / 2.0)));
        }
    }

    /** Shift every sail by [step] reef levels (clamped between full and furled). */
    public void moreSail(ServerLevel level, @Nullable Player by, int step) {
        // A negative step sets more sail, because reef 0 is full: from 1, step -1 gives 0; from 0,
        // step -1 clamps to 0 and nothing happens.
        Stats s = stats();
        if (s.sailBlocks == 0) return;
        int to = Math.clamp(s.reef + step, SailBlock.FULL, SailBlock.FURLED);
        // Only a real change rewrites the hull, so repeated requests at a limit produce no sound
        // or message.
        if (to != s.reef) setAllSails(level, to, by);
    }

    // ── anchor ──
    /** Drop/raise the anchor: an anchored ship brakes to a stop and can't turn. */
    public void toggleAnchor(ServerLevel level, @Nullable Player by) {
        // Takes effect on the next serverTick: anchored ships target zero speed, brake at 0.02 and
        // get no turn rate.
        setAnchored(!anchored());
        Vec3 c = blockCentre(helmLocal());
        level.playSound(null, c.x, c.y, c.z, CosyShipwright.ANCHOR_CHAIN, SoundSource.BLOCKS, 0.9f, 1f);
        Out.tell(by, anchored() ? "anchor_down" : "anchor_up");
    }

    /// ── Collision ──
    /// 0 = clear, 1 = a shell block inside a solid world block, 2 = aground (too little water under the
    /// bottom blocks).
    public int blockedAt(Level level, Vec3 pivot, float r) {
        // Two passes: any shell block whose centre lands in a colliding world block returns 1 at
        // once; otherwise the bottom blocks are checked for water.
        ShipBlocks b = blocks();
        // One mutable position is reused for every lookup to avoid allocating per cell.
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // hull inside the world
        for (long p : b.shell()) {
            // Each cell is rotated around the candidate pivot, not the current position, so future
            // poses can be tested.
            double[] t = turn(BlockPos.getX(p), BlockPos.getZ(p), r);
            // The +0.5 samples the middle height of the block, so a hull resting exactly on a
            // boundary is tested in its own layer.
            m.set(Mth.floor(pivot.x + t[0]), Mth.floor(pivot.y + BlockPos.getY(p) + 0.5), Mth.floor(pivot.z + t[1]));
            BlockState w = level.getBlockState(m);
            // Air and blocks without collision shape, such as water or plants, never block the
            // hull.
            if (!w.isAir() && !w.getCollisionShape(level, m).isEmpty()) return 1;
        }
        // Draft: count water cells under the bottom blocks (at the lowest layer, or one below it when
        // the waterline is below the hull). Under 30% wet counts as aground.
        int wet = 0, total = 0;
        // With the waterline at 1 or above the bottom layer itself should be in water; otherwise
        // the layer under the hull is sampled.
        int checkY = waterline >= 1 ? b.minY : b.minY - 1;
        // Only bottom blocks count toward draft; the total is the number of these cells.
        for (long p : b.bottom()) {
            double[] t = turn(BlockPos.getX(p), BlockPos.getZ(p), r);
            m.set(Mth.floor(pivot.x + t[0]), Mth.floor(pivot.y + checkY + 0.5), Mth.floor(pivot.z + t[1]));
            total++;
            if (level.getFluidState(m).is(FluidTags.WATER)) wet++;
        }
        // Below 30% wet counts as aground: 10 bottom cells with 2 wet give 20 < 30, aground; 3 wet
        // give 30 < 30 false, clear. A hull with no bottom cells is always clear.
        return total > 0 && wet * 10 < total * 3 ? 2 : 0;
    }

    /// ── Sounds & controls ──
    private void sound(SoundEvent sound, float volume, float pitch, Vec3 at) {
        // Played with no excluded player, so everyone nearby hears it, including the helmsman.
        level().playSound(null, at.x, at.y, at.z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public void toggleAllSails(ServerLevel level, @Nullable Player by) {
        // Uses the cached stats, so the decision reflects the hull as last published.
        Stats s = stats();
        if (s.sailBlocks == 0) { Out.tell(by, "no_sails"); return; }
        // Any open sail means furl everything; only a fully furled rig is set to full.
        setAllSails(level, s.openSails > 0 ? SailBlock.FURLED : SailBlock.FULL, by);
    }

    /** Snap every sail to a reef level (0 full / 1 reef / 2 furl). */
    public void setAllSails(ServerLevel level, int reef, @Nullable Player by) {
        // Works on a copy so the synced snapshot is replaced in one step by setBlocks.
        var map = blocks().copyMap();
        boolean any = false;
        for (var e : map.long2ObjectEntrySet()) {
            if (e.getValue().getBlock() instanceof SailBlock) {
                // Replaces the entry's value while iterating, which edits the copy in place
                // without changing its keys.
                e.setValue(e.getValue().setValue(SailBlock.REEF, reef));
                any = true;
            }
        }
        // Returns before setBlocks, so a hull without sails is neither resent nor has its stats
        // recomputed.
        if (!any) { Out.tell(by, "no_sails"); return; }
        setBlocks(map);
        // Furling plays the furl sound; full and reefed play the flap, reefed at a higher pitch.
        sound(reef == SailBlock.FURLED ? CosyShipwright.SAIL_FURL : CosyShipwright.SAIL_FLAP, 0.8f, reef == SailBlock.HALF ? 1.15f : 1.0f,
                toWorld(new Vec3(0, blocks().maxY * 0.6, 0)));
        // The message key ends in the reef level, giving sails_0, sails_1 or sails_2.
        Out.tell(by, "sails_" + reef);
    }

    public void toggleSail(BlockPos local) {
        // Clicks on anything other than a sail leave the hull untouched.
        var map = blocks().copyMap();
        BlockState st = map.get(local.asLong());
        if (st == null || !(st.getBlock() instanceof SailBlock)) return;
        // The next level comes from the clicked block and is then applied to every sail joined to
        // it, so a connected sail changes as one.
        int next = SailBlock.next(st.getValue(SailBlock.REEF));
        for (long p : SailBlock.joined(q -> map.get(q.asLong()), local))
            map.put(p, map.get(p).setValue(SailBlock.REEF, next));
        setBlocks(map);
        sound(next == SailBlock.FURLED ? CosyShipwright.SAIL_FURL : CosyShipwright.SAIL_FLAP, 0.8f, 1.0f, blockCentre(local));
    }

    /** port/starboard of a block's facing (-1 = none, e.g. forward-facing) */
    public int sideOf(BlockState st) {
        // Blocks without a horizontal facing have no side.
        if (!st.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) return -1;
        Vec3 f = Vec3.atLowerCornerOf(st.getValue(BlockStateProperties.HORIZONTAL_FACING).getUnitVec3i());
        // Rotating the bow by -90 gives its right-hand side: a bow of north (0,0,-1) gives east
        // (1,0,0).
        Vec3 right = turn(Vec3.atLowerCornerOf(bowLocal().getUnitVec3i()), -90);
        double d = f.dot(right);
        // A facing must point within about 45 degrees of straight to one side; a facing along the
        // bow or stern gives -1.
        return d > 0.7 ? STARBOARD : d < -0.7 ? PORT : -1;
    }

    public int lookSide(Player by) {
        // Unlike sideOf this works in world space, using the rotated heading and the player's look
        // vector.
        Vec3 right = turn(heading(), -90);
        Vec3 look = by.getLookAngle();
        // Only the horizontal part of the look counts, and looking exactly along the keel picks
        // starboard.
        return look.x * right.x + look.z * right.z >= 0 ? STARBOARD : PORT;
    }

    /// ── Combat ──
    public void fireBroadside(ServerLevel level, Player by) {
        // The side comes from where the player is looking, not from which guns are loaded.
        int side = lookSide(by);
        String name = side == STARBOARD ? "starboard" : "port";
        // Rounds seconds up: 21 ticks left reports 2 seconds.
        if (reload[side] > 0) {
            Out.tell(by, "guns_reloading_" + name, (reload[side] + 19) / 20);
            return;
        }
        int n = 0, total = 0;
        // Loaded cannons are queued 4 ticks apart in stats order: three loaded guns fire after 0,
        // 4 and 8 ticks.
        for (BlockPos c : stats().cannons) {
            BlockState st = blocks().get(c.asLong());
            if (st == null || sideOf(st) != side) continue;
            total++;
            var tag = blockEntities.get(c.asLong());
            // Only the delay is queued here; the load is consumed when tickBroadside calls
            // fireCannon.
            if (tag != null && CannonBlockEntity.isLoaded(tag)) broadside.add(new long[]{c.asLong(), n++ * 4L});
        }
        if (total == 0) { Out.tell(by, "no_guns_" + name); return; }
        // No loaded guns but some on that side: start a plain reload when ammunition exists, so
        // tickReload loads them when the timer ends.
        if (n == 0) {
            if (hasAmmo(by)) { reload[side] = RELOAD_TICKS; Out.tell(by, "loading_" + name); }
            else Out.tell(by, "no_ammo");
            syncGuns();
            return;
        }
        // Reload covers the salvo spread: three guns give 100 + 12 = 112 ticks.
        reload[side] = RELOAD_TICKS + n * 4;
        Out.tell(by, "broadside_" + name, n);
        syncGuns();
    }

    private void tickReload(ServerLevel level) {
        for (int side = 0; side < 2; side++) {
            // Each side counts down independently; loading happens only on the tick a counter
            // reaches zero.
            if (reload[side] > 0 && --reload[side] == 0) {
                // The current helmsman decides whether creative loading is free; with no helmsman
                // ammunition comes from the holds.
                int loaded = loadSide(level, side, helmsman());
                Player h = helmsman();
                if (h != null) Out.tell(h, loaded > 0 ? (side == STARBOARD ? "ready_starboard" : "ready_port") : "no_ammo", loaded);
                syncGuns();
            }
        }
    }

    /** Load every empty cannon on a side from the ship's hold (free in creative), ≤1 shot per cannon. */
    public int loadSide(ServerLevel level, int side, @Nullable Player captain) {
        // A creative-mode captain loads without taking items.
        boolean free = captain != null && captain.getAbilities().instabuild;
        int n = 0;
        // The block map copy is made only once something loads, and shared by all cannons loaded
        // in this call.
        Long2ObjectOpenHashMap<BlockState> map = null;
        for (BlockPos c : stats().cannons) {
            BlockState st = blocks().get(c.asLong());
            var tag = blockEntities.get(c.asLong());
            // Skips cannons without tag, facing another side, or already loaded.
            if (st == null || tag == null || sideOf(st) != side || CannonBlockEntity.isLoaded(tag)) continue;
            boolean powder = tag.getBooleanOr("Powder", false);
            int shot = tag.getIntOr("Shot", 0);
            // Powder is taken first; with none left the whole side stops loading, leaving later
            // cannons empty.
            if (!powder) {
                if (free || takeFromHold(CosyShipwright.GUNPOWDER_CHARGE)) powder = true;
                else break; // out of powder: stop loading this side
            }
            // Round shot is preferred and chain shot (2) is taken only when no round shot is left;
            // in creative mode it is always round shot.
            if (shot == 0) {
                if (free || takeFromHold(CosyShipwright.CANNONBALL)) shot = 1;
                else if (takeFromHold(CosyShipwright.CHAIN_SHOT)) shot = 2;
                else { tag.putBoolean("Powder", powder); break; } // out of ball
            }
            tag.putBoolean("Powder", powder);
            tag.putInt("Shot", shot);
            if (map == null) map = blocks().copyMap();
            // The LOADED block state is what the gun-count sync reads.
            map.put(c.asLong(), st.setValue(CannonBlock.LOADED, true));
            n++;
        }
        if (map != null) {
            // One setBlocks and one sound for the whole side, and none when nothing was loaded.
            setBlocks(map);
            Vec3 c = blockCentre(helmLocal());
            level.playSound(null, c.x, c.y, c.z, CosyShipwright.CAPSTAN_RATCHET, SoundSource.BLOCKS, 0.6f, 1.4f);
        }
        return n;
    }

    private boolean hasAmmo(@Nullable Player captain) {
        if (captain != null && captain.getAbilities().instabuild) return true;
        // Needs at least one powder and at least one round or chain shot anywhere in the holds.
        return countInHold(CosyShipwright.GUNPOWDER_CHARGE) > 0
            && (countInHold(CosyShipwright.CANNONBALL) > 0 || countInHold(CosyShipwright.CHAIN_SHOT) > 0);
    }

    /**
     * Sums matching stacks across every hold.
     */
    public int countInHold(Item item) {
        int n = 0;
        for (BlockPos p : stats().holds) {
            // Goes through the live container, creating and caching one for each hold that has
            // none yet.
            ShipContainer c = container(p);
            if (c == null) continue;
            for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        }
        return n;
    }

    private boolean takeFromHold(Item item) {
        for (BlockPos p : stats().holds) {
            ShipContainer c = container(p);
            if (c == null) continue;
            // Takes one item from the first matching slot of the first hold, in stats order.
            for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) {
                c.removeItem(i, 1);
                return true;
            }
        }
        return false;
    }

    /** recompute the synced gun data (per side: loaded/total guns and reload ticks) */
    void syncGuns() {
        // Counts total and loaded cannons per side from their current block states.
        int[] loaded = new int[2], total = new int[2];
        for (BlockPos c : stats().cannons) {
            BlockState st = blocks().get(c.asLong());
            int side = st == null ? -1 : sideOf(st);
            // Cannons facing fore or aft, or missing from the hull, are not counted.
            if (side < 0) continue;
            total[side]++;
            if (st.getValue(CannonBlock.LOADED)) loaded[side]++;
        }
        // Counts are capped at 255 so they fit their byte without spilling into the next field.
        int g = Math.min(255, loaded[0]) | Math.min(255, total[0]) << 8
              | Math.min(255, loaded[1]) << 16 | Math.min(255, total[1]) << 24;
        // Reload ticks are capped at 65535 for their 16-bit half.
        int r = Math.min(65535, reload[0]) | Math.min(65535, reload[1]) << 16;
        // Set only on change, so unchanged counts cause no sync traffic.
        if (entityData.get(DATA_GUNS) != g) entityData.set(DATA_GUNS, g);
        if (entityData.get(DATA_RELOAD) != r) entityData.set(DATA_RELOAD, r);
    }

    private void tickBroadside(ServerLevel level) {
        if (broadside.isEmpty()) return;
        // Walks backwards so removing entry i doesn't shift entries not yet visited.
        for (int i = broadside.size() - 1; i >= 0; i--) {
            long[] q = broadside.get(i);
            // Post-decrement: an entry queued with 0 fires on the first call, one with 4 fires on
            // the fifth.
            if (q[1]-- <= 0) {
                broadside.remove(i);
                fireCannon(level, BlockPos.of(q[0]), helmsman()); // credited to the helmsman
            }
        }
    }

    /** Spawn the shot and consume the loads. Returns false if the cannon isn't loaded.
     *  [by]: who fired, credited for the ball's hits. */
    public boolean fireCannon(ServerLevel level, BlockPos local, @Nullable Entity by) {
        // Returns false without changes when the block is missing, not a cannon, or not loaded.
        BlockState st = blocks().get(local.asLong());
        var tag = blockEntities.get(local.asLong());
        if (st == null || tag == null || !(st.getBlock() instanceof CannonBlock cannon)) return false;
        if (!CannonBlockEntity.isLoaded(tag)) return false;
        int shot = tag.getIntOr("Shot", 0);
        // The tag's charge is cleared before the shot spawns, so the shot type was read just
        // above.
        tag.putBoolean("Powder", false);
        tag.putInt("Shot", 0);
        var map = blocks().copyMap();
        map.put(local.asLong(), st.setValue(CannonBlock.LOADED, false));
        // Clearing LOADED goes through setBlocks like every hull edit.
        setBlocks(map);

        // The cannon's facing is rotated by the server rotation to get the world firing direction.
        Vec3 dir = turn(Vec3.atLowerCornerOf(st.getValue(BlockStateProperties.HORIZONTAL_FACING).getUnitVec3i()), rot);
        // The muzzle is one block beyond the block's centre along the firing direction, slightly
        // above mid-height.
        Vec3 muzzle = toWorld(new Vec3(local.getX(), local.getY() + 0.55, local.getZ()))
                .add(dir);
        // the ball inherits the ship's velocity (heading x current speed)
        CannonballEntity.fire(level, muzzle, dir, cannon.small, shot, by, this,
                heading().scale(speed));
        return true;
    }

    /**
     * A cannon ball breaks the blocks nearest to its impact: up to 4 (2 for small shot), or up to
     * 6 sail blocks when [chain]. Returns how many it took; 0 = the ball slips past.
     */
    public int takeHit(ServerLevel level, Vec3 at, boolean chain, boolean small) {
        // Unguarded and without a shooter, so every block in range can be broken and no attacker
        // is remembered.
        return takeHit(level, at, chain, small, null, false);
    }

    /**
     * [shooter] + [guard]: with {@code guard}, each block is only broken if Guard lets the shooter harm
     * it. A player shooter is remembered as the last attacker.
     */
    public int takeHit(ServerLevel level, Vec3 at, boolean chain, boolean small,
                       @Nullable Entity shooter, boolean guard) {
        // Searches a cube of cells around the impact cell, keeps blocks whose centre lies within
        // the radius (plus 0.3 slack), sorts them nearest first, and breaks up to the limit.
        Vec3 local = toLocal(at);
        // Radius 2.2 for chain shot, 0.9 for small shot, 1.35 otherwise.
        double radius = chain ? 2.2 : small ? 0.9 : 1.35;
        int max = chain ? 6 : small ? 2 : 4;
        List<long[]> found = new ArrayList<>(); // {pos, distSq*1000}
        ShipBlocks b = blocks();
        // Cube half-size in cells: 1.35 rounds up to 2, giving a 5×5×5 search.
        int r = (int) Math.ceil(radius);
        BlockPos c = cell(local);
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            long p = BlockPos.asLong(c.getX() + x, c.getY() + y, c.getZ() + z);
            BlockState st = b.get(p);
            // Helm blocks are never broken.
            if (st == null || st.getBlock() instanceof HelmBlock) continue;
            // Chain shot only tears sails.
            if (chain && !(st.getBlock() instanceof SailBlock)) continue;
            // Distance to the block's centre: integer X/Z, Y plus 0.5.
            double dx = c.getX() + x - local.x, dy = c.getY() + y + 0.5 - local.y, dz = c.getZ() + z - local.z;
            double d2 = dx * dx + dy * dy + dz * dz;
            // With radius 1.35 the limit is 1.8225 + 0.3 = 2.1225, so a block one cell away
            // diagonally in X and Z (about 2.0 from a central hit) still counts.
            if (d2 <= radius * radius + 0.3) found.add(new long[]{p, (long) (d2 * 1000)});
        }
        if (found.isEmpty()) return 0;
        // Distances were stored as thousandths in a long so they sort as integers.
        found.sort((p1, q) -> Long.compare(p1[1], q[1]));
        var map = b.copyMap();
        int n = 0;
        for (long[] f : found) {
            // The cap counts blocks actually broken, so guarded skips don't use up the limit.
            if (n >= max) break;
            BlockPos lp = BlockPos.of(f[0]);
            Vec3 w = blockCentre(lp);
            // skip blocks the shooter may not harm here
            if (guard && !Guard.mayHarm(level, BlockPos.containing(w), shooter)) continue;
            var st = map.remove(f[0]);
            // The live container is flushed before its tag is removed, so the dropped tag holds
            // its current items.
            flushContainer(f[0]);
            // Block and tag are removed from the copy and the tag map at once, then dropped at the
            // block's world centre.
            Assembler.dropBlockAndContents(level, st, blockEntities.remove(f[0]), w);
            level.sendParticles(ParticleTypes.POOF, w.x, w.y, w.z, 4, 0.3, 0.3, 0.3, 0.02);
            // Only non-chain hits below the waterline add leaks.
            if (!chain && lp.getY() < waterline) leaks++;
            n++;
        }
        if (n == 0) return 0; // every block protected → no damage
        // Recorded only when something broke, and only for players.
        if (shooter instanceof Player shotBy) this.lastHitBy = shotBy.getUUID();
        // Applied after all removals so the hull is resent and rebounded once.
        setBlocks(map); // bounds shrink
        sound(CosyShipwright.WOOD_BREAK, 1f, 0.8f + random.nextFloat() * 0.3f, at);
        // A fully destroyed hull is removed; with no blocks left remove() does not settle it.
        if (blocks().isEmpty()) discard();
        return n;
    }

    /** the player whose ball last holed this hull (or null) */
    public @Nullable Player lastHitBy(ServerLevel level) { return Guard.player(level, lastHitBy); }

    public void startSinking(ServerLevel level) {
        // Repeated calls do nothing once sinking has started.
        if (sinking) return;
        sinking = true;
        // Fixes the reference height for the 30-block descent limit.
        sinkFromY = getY();
        ejectPassengers();
        // Clears queued shots so no cannon fires from a sinking hull.
        broadside.clear();
        // Tells every player within 48 blocks (squared distance under 2304).
        for (ServerPlayer p : level.getPlayers(p -> p.distanceToSqr(this) < 48 * 48))
            Out.tell(p, "sinking");
    }

    private void sinkTick(ServerLevel level) {
        // The list keeps growing by 0.1 per tick up to 18 degrees.
        entityData.set(DATA_LIST, Math.min(18f, listAngle() + 0.1f));
        Vec3 down = position().add(0, -0.05, 0);
        // Descends 0.05 per tick and stops 30 blocks down (600 ticks), near the world floor, or
        // when the shell hits something solid; the aground code 2 is ignored here.
        boolean stop = getY() < sinkFromY - 30 || getY() < level.getMinY() + 2
            || blockedAt(level, down, rot) == 1; // ocean floor
        if (stop) {
            // Settling takes over once the descent stops.
            Assembler.settle(level, this);
        } else {
            setPos(down);
            // Bubbles rise every 10 ticks at the waterline above the hull origin.
            if (tickCount % 10 == 0) {
                Vec3 w = blockCentre(new BlockPos(0, waterline, 0));
                level.sendParticles(ParticleTypes.BUBBLE, w.x, getY() + waterline + 0.5, w.z,
                        6, 2, 0.3, 2, 0.1);
            }
        }
    }

    /// ── Passengers ──
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Nobody can board a sinking ship.
        if (sinking) return false;
        if (passenger instanceof SeatEntity) return true;
        // Seat entities can always attach; at most one player rides directly, as the helmsman.
        return passenger instanceof Player && helmsman() == null;
    }

    /**
     * Returning null keeps vanilla from driving the ship through a rider; serverTick reads the
     * helmsman's input itself.
     */
    @Override
    public @Nullable LivingEntity getControllingPassenger() { return null; }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // a seat rider sits at its seat block; the helmsman stands just aft of the helm
        if (passenger instanceof SeatEntity se) {
            // Seat riders sit 0.3 above their seat cell, rotated with the hull.
            BlockPos h = se.local();
            return turn(new Vec3(h.getX(), h.getY() + 0.3, h.getZ()), rot());
        }
        BlockPos h = helmLocal();
        Vec3 bow = Vec3.atLowerCornerOf(bowLocal().getUnitVec3i());
        // The helmsman stands 0.85 blocks aft of the helm, 0.05 above its base.
        var seat = new Vec3(h.getX(), h.getY() + 0.05, h.getZ()).subtract(bow.scale(0.85));
        return turn(seat, rot());
    }

    @Override protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        super.positionRider(passenger, moveFunction);
        // Living riders' bodies face along the heading while they ride.
        if (passenger instanceof LivingEntity le) le.setYBodyRot(yawOf(heading()));
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        BlockPos h = helmLocal();
        Vec3 bow = Vec3.atLowerCornerOf(bowLocal().getUnitVec3i());
        // Dismounts 1.1 blocks aft of the helm, a little behind the helmsman's spot.
        return toWorld(new Vec3(h.getX(), h.getY() + 0.05, h.getZ()).subtract(bow.scale(1.1)));
    }

    /// ── Interaction ──
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        // Only the server raycasts and acts; clients return success at the end.
        if (level() instanceof ServerLevel level) {
            // An off-hand use is ignored when the main hand holds something, so one click isn't
            // handled twice.
            if (hand != InteractionHand.MAIN_HAND && !player.getMainHandItem().isEmpty())
                return InteractionResult.PASS;
            Vec3 eye = player.getEyePosition();
            // The ray reaches 1.5 blocks past the player's normal interaction range, to reach
            // large hulls.
            Vec3 to = eye.add(player.getLookAngle().scale(player.blockInteractionRange() + 1.5));
            var hit = raycastLocal(eye, to);
            if (hit == null) return InteractionResult.PASS;
            // The hit block's local position and face decide what the use does.
            return ShipInteractions.use(level, this, hit.local(), hit.face(), player, hand);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Always refuses damage; hull damage only comes through takeHit.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        // A left-click raycasts the hull the same way as interact and passes the hit block on.
        if (level() instanceof ServerLevel level && attacker instanceof Player player) {
            Vec3 eye = player.getEyePosition();
            var hit = raycastLocal(eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange() + 1.5)));
            if (hit != null) ShipBuilding.hit(level, this, hit.local(), player);
        }
        // Returning true skips the vanilla attack on the entity, on both sides.
        return true;
    }

    /**
     * Not pickable, collidable or pushable: clicks reach the hull through interact and
     * skipAttackInteraction instead.
     */
    @Override public boolean isPickable() { return false; }
    @Override public boolean canBeCollidedWith(@Nullable Entity other) { return false; }
    @Override public boolean isPushable() { return false; }
    @Override public boolean shouldRenderAtSqrDistance(double distance) {
        // The cull distance grows with the bounding box: an average size of 10 allows rendering up
        // to 84 blocks.
        double d = 64.0 + getBoundingBox().getSize() * 2.0; // hulls are big: scale up cull distance
        return distance < d * d;
    }
    /**
     * An empty stack means pick-block yields nothing for the entity.
     */
    @Override public ItemStack getPickResult() { return ItemStack.EMPTY; }

    /// ── Containers ──
    public @Nullable ShipContainer container(BlockPos local) {
        // One cached container per block, so every viewer of a chest shares the same instance.
        ShipContainer c = live.get(local.asLong());
        if (c != null) return c;
        BlockState st = blocks().get(local.asLong());
        var tag = blockEntities.get(local.asLong());
        // Null when the block or its tag is missing.
        if (st == null || tag == null) return null;
        c = ShipContainer.of(this, local, st, tag);
        // Only non-null containers are cached, so a block that can't form one is asked again next
        // time.
        if (c != null) live.put(local.asLong(), c);
        return c;
    }

    /// ── Block entities ──
    /// Remove a block's tile data (flushing its live container first).
    public @Nullable CompoundTag takeBlockEntity(BlockPos local) {
        // Flushing first writes the container's contents into the tag that is about to be removed.
        flushContainer(local.asLong());
        return blockEntities.remove(local.asLong());
    }
    /** Put a block's tile data back. */
    public void putBlockEntity(BlockPos local, CompoundTag tag) {
        // Adds or overwrites with no hull check, unlike storeContainer.
        blockEntities.put(local.asLong(), tag);
    }
    void storeContainer(BlockPos local, CompoundTag tag) {
        // Writes nothing for a position with no hull block.
        if (blocks().get(local.asLong()) != null) blockEntities.put(local.asLong(), tag);
    }
    public void flushContainers() {
        // Iterates a copy of the keys because flushContainer removes entries from live.
        for (long p : new ArrayList<>(live.keySet())) flushContainer(p);
    }
    private void flushContainer(long p) {
        // Removing before flushing means a later container() call builds a fresh one from the tag.
        ShipContainer c = live.remove(p);
        if (c != null) c.flushAndClose();
    }

    /** ring the ship's bell at a local block */
    public void ringBell(BlockPos local) {
        // The bell sounds at the block's world centre.
        sound(CosyShipwright.SHIPS_BELL, 1f, 1f, blockCentre(local));
    }

    public void say(Player p, String key) { Out.tell(p, key); }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // A destroyed ship that still has blocks (and isn't docking) is settled back into the world
        // as blocks instead of being deleted.
        if (level() instanceof ServerLevel level
                && reason.shouldDestroy() && !docking && !blocks().isEmpty()) {
            // Containers are flushed so their contents are in the tags before settling.
            flushContainers();
            Assembler.settle(level, this);
            // Skips super.remove here; the ship is handed to settle instead.
            return;
        }
        // Plain removal for docking ships, empty hulls, client sides and reasons that don't
        // destroy the entity.
        super.remove(reason);
    }

    /** Discards the ship immediately, without settling its blocks. */
    public void discardForTest() {
        // Setting docking makes remove() skip settling.
        docking = true;
        discard();
    }

    @Override
    public void onRemoval(Entity.RemovalReason reason) {
        super.onRemoval(reason);
        // Stops collision tracking when the server removes the entity.
        ShipCollision.untrack(this);
    }

    public void onClientRemoval() {
        // Client side counterpart, since tick tracks the ship on both sides.
        ShipCollision.untrack(this);
    }

    /// ── NBT (block entities serialized BY VALUE, so chest contents travel with the hull) ──
    private record StoredBlock(long pos, BlockState state) {
        /**
         * Each block is stored as its packed local position under "p" and its state under "s".
         */
        static final Codec<StoredBlock> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("p").forGetter(StoredBlock::pos),
                BlockState.CODEC.fieldOf("s").forGetter(StoredBlock::state)
        ).apply(i, StoredBlock::new));
    }
    private record StoredTag(long pos, CompoundTag tag) {
        /**
         * Tags are stored whole under "t", so container contents are saved with the hull.
         */
        static final Codec<StoredTag> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("p").forGetter(StoredTag::pos),
                CompoundTag.CODEC.fieldOf("t").forGetter(StoredTag::tag)
        ).apply(i, StoredTag::new));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Items still in live containers are written into their tags first, so the saved tags are
        // current.
        for (ShipContainer c : live.values()) c.writeBack(); // current items into their tags before saving
        List<StoredBlock> bl = new ArrayList<>();
        for (var e : blocks().entries()) bl.add(new StoredBlock(e.getLongKey(), e.getValue()));
        List<StoredTag> tl = new ArrayList<>();
        // Every tag entry is saved, including ones without a live container.
        for (var e : blockEntities.long2ObjectEntrySet()) tl.add(new StoredTag(e.getLongKey(), e.getValue()));
        out.store("Blocks", StoredBlock.CODEC.listOf(), bl);
        out.store("BlockEntities", StoredTag.CODEC.listOf(), tl);
        out.putFloat("Rot", rot);
        out.putDouble("Speed", speed);
        out.putBoolean("Anchored", anchored());
        // Both reload counters are saved, so a reload in progress continues after loading.
        out.putIntArray("Reload", reload);
        out.putInt("Leaks", leaks);
        out.putInt("BelowWater", belowWater);
        out.putInt("Waterline", waterline);
        out.putInt("Flood", flood);
        out.putBoolean("Sinking", sinking);
        out.putDouble("SinkFrom", sinkFromY);
        // Helm and bow are saved because they are synced data, not plain fields.
        out.store("Helm", BlockPos.CODEC, helmLocal());
        out.store("Bow", Direction.CODEC, bowLocal());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        Long2ObjectOpenHashMap<BlockState> map = new Long2ObjectOpenHashMap<>();
        // A missing key yields an empty hull, which serverTick then discards.
        for (StoredBlock b : in.read("Blocks", StoredBlock.CODEC.listOf()).orElse(List.of()))
            map.put(b.pos(), b.state());
        // A new tag map replaces the old one rather than merging.
        blockEntities = new Long2ObjectOpenHashMap<>();
        for (StoredTag t : in.read("BlockEntities", StoredTag.CODEC.listOf()).orElse(List.of()))
            blockEntities.put(t.pos(), t.tag());
        // Helm and bow are restored before setRot, whose yaw depends on bowLocal.
        entityData.set(DATA_HELM, in.read("Helm", BlockPos.CODEC).orElse(BlockPos.ZERO));
        entityData.set(DATA_BOW, in.read("Bow", Direction.CODEC).orElse(Direction.NORTH));
        // Blocks are set after the tags so stats rebuilt later see both.
        setBlocks(map);
        speed = in.getDoubleOr("Speed", 0);
        setAnchored(in.getBooleanOr("Anchored", false));
        int[] r = in.getIntArray("Reload").orElse(new int[0]);
        // Copies at most two entries; missing ones leave the counter as it was.
        for (int i = 0; i < Math.min(2, r.length); i++) reload[i] = r[i];
        leaks = in.getIntOr("Leaks", 0);
        belowWater = in.getIntOr("BelowWater", 0);
        waterline = in.getIntOr("Waterline", 1);
        flood = in.getIntOr("Flood", 0);
        sinking = in.getBooleanOr("Sinking", false);
        // An older save without this key uses the current height.
        sinkFromY = in.getDoubleOr("SinkFrom", getY());
        // Rotation is restored last so the yaw and rotated bounds use the loaded hull and bow.
        setRot(in.getFloatOr("Rot", 0f));
    }

    public static ItemStack itemOf(BlockState st) {
        // A block without a block item gives an empty stack.
        return st.getBlock().asItem() instanceof BlockItem bi ? new ItemStack(bi) : ItemStack.EMPTY;
    }

    public Component describe() {
        // The message gets the number of blocks in the hull.
        return Component.translatable("message.cosyshipwright.ship_info", blocks().size());
    }
}
