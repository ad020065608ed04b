// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/** A world: sparse block states (air where nothing is set), block entities, and entities, with recorded sounds and particles. */
public abstract class Level implements LevelAccessor {
    /** A level's blocks, block entities and entities; a client's view shares all but the entities. */
    protected static final class Storage {
        final Map<Long, BlockState> blocks;
        final Map<Long, BlockEntity> blockEntities;
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final List<String> sounds;
        final List<String> particles;
        Storage() { this(new HashMap<>(), new HashMap<>(), new ArrayList<>(), new ArrayList<>()); }
        private Storage(Map<Long, BlockState> blocks, Map<Long, BlockEntity> blockEntities, List<String> sounds, List<String> particles) {
            this.blocks = blocks; this.blockEntities = blockEntities; this.sounds = sounds; this.particles = particles;
        }
    }
    protected final Storage storage;
    private final boolean isClientSide;
    /**
     * Seeded with a fixed value, so every run draws the same numbers, unlike the host's level
     * random.
     */
    private final RandomSource random = RandomSource.create(42);
    protected long gameTime;

    protected Level(Storage storage, boolean isClientSide) { this.storage = storage; this.isClientSide = isClientSide; }
    protected Level(boolean isClientSide) { this(new Storage(), isClientSide); }
    /** A view of another level's blocks, with entities of its own, as a client sees the integrated server's. */
    protected Level(Level shared, boolean isClientSide) {
        this(new Storage(shared.storage.blocks, shared.storage.blockEntities, shared.storage.sounds, shared.storage.particles), isClientSide);
    }

    public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public abstract @Nullable MinecraftServer getServer();
    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.EMPTY; }
    public GameRules getGameRules() { return getServer().getGameRules(); }
    /**
     * Fixed for every level here; the host takes the build height from the dimension type.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= getMinY() && pos.getY() <= getMaxY() && Math.abs(pos.getX()) < 30_000_000 && Math.abs(pos.getZ()) < 30_000_000; }

    @Override public BlockState getBlockState(BlockPos pos) { return storage.blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState()); }
    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return storage.blockEntities.get(pos.asLong()); }
    public Collection<BlockEntity> blockEntities() { return storage.blockEntities.values(); }

    /** Sets the state; a block entity is made for a new entity block and dropped (after its side effects) when its block goes. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) return false;
        long key = pos.asLong();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        // Only the stored state changes: no neighbour updates, light, placement or removal hooks
        // run and nothing reaches clients, unlike the host, whose flags steer those; here the
        // flags matter only for block-entity side effects below.
        if (state.isAir()) storage.blocks.remove(key); else storage.blocks.put(key, state);
        BlockEntity be = storage.blockEntities.get(key);
        if (be != null && old.getBlock() != state.getBlock()) {
            if ((flags & Block.UPDATE_SKIP_BLOCK_ENTITY_SIDEEFFECTS) == 0) be.preRemoveSideEffects(pos, old);
            storage.blockEntities.remove(key);
            be.setRemoved();
            be = null;
        }
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity made = eb.newBlockEntity(pos.immutable(), state);
            if (made != null) setBlockEntity(made);
        }
        return true;
    }
    /**
     * Any fluid leaves water here and the moving flag is ignored; the host places the block form
     * of the fluid that was there, so lava stays lava.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL); }
    public void setBlockEntity(BlockEntity be) { be.setLevel(this); storage.blockEntities.put(be.getBlockPos().asLong(), be); }
    public void removeBlockEntity(BlockPos pos) { BlockEntity be = storage.blockEntities.remove(pos.asLong()); if (be != null) be.setRemoved(); }
    public boolean mayInteract(Entity entity, BlockPos pos) { return true; }

    public boolean addFreshEntity(Entity e) {
        if (e.isRemoved()) return false;
        storage.entities.put(e.getId(), e);
        return true;
    }
    public @Nullable Entity getEntity(int id) { return storage.entities.get(id); }
    public @Nullable Entity getEntity(UUID id) {
        for (Entity e : storage.entities.values()) if (e.getUUID().equals(id)) return e;
        return null;
    }
    public Collection<Entity> getAllEntities() { storage.entities.values().removeIf(Entity::isRemoved); return List.copyOf(storage.entities.values()); }
    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(area) && test.test(e)) out.add(e);
        return out;
    }
    public List<Entity> getEntities(@Nullable Entity except, AABB area) { return getEntities(except, area, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, area)) if (type.isInstance(e) && test.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> true); }
    public List<? extends Player> players() { return allOf(Player.class); }
    /** Every entity of the level that is of the given type. */
    protected <T extends Entity> List<T> allOf(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }

    /** One entity's tick: its old pose kept, one step toward a received pose taken, then its own tick. */
    protected void tickEntity(Entity e) {
        e.setOldPosAndRot();
        e.tickCount++;
        net.minecraft.world.entity.InterpolationHandler h = e.getInterpolation();
        if (h != null) h.interpolate();
        e.tick();
    }

    /** Shapes of other entities that this one collides with; the stand-in's entities have none. */
    public List<VoxelShape> getEntityCollisions(@Nullable Entity entity, AABB area) { return List.of(); }
    /** The collision boxes of the blocks within the area, in world coordinates. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int x = (int) Math.floor(area.minX) - 1; x <= Math.floor(area.maxX); x++)
            for (int y = (int) Math.floor(area.minY) - 1; y <= Math.floor(area.maxY); y++)
                for (int z = (int) Math.floor(area.minZ) - 1; z <= Math.floor(area.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // Shapes are taken without an entity's collision context, so blocks whose
                    // collision depends on the entity cannot vary here as they do in the host.
                    for (AABB b : getBlockState(p).getCollisionShape(this, p).toAabbs()) {
                        AABB m = b.move(x, y, z);
                        if (m.intersects(area)) out.add(m);
                    }
                }
        return out;
    }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    public boolean noCollision(@Nullable Entity entity, AABB area) {
        if (!getBlockCollisions(area).isEmpty()) return false;
        for (VoxelShape s : getEntityCollisions(entity, area)) for (AABB b : s.toAabbs()) if (b.intersects(area)) return false;
        return true;
    }

    /** The nearest block (or fluid, as the context asks) along the segment. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        return BlockGetter.traverseBlocks(from, to, ctx, (c, pos) -> {
            BlockPos p = pos.immutable();
            BlockState st = getBlockState(p);
            BlockHitResult b = c.getBlockShape(st, this, p).clip(from, to, p);
            BlockHitResult f = c.getFluidShape(getFluidState(p)).clip(from, to, p);
            if (b == null) return f;
            if (f == null) return b;
            return from.distanceToSqr(b.getLocation()) <= from.distanceToSqr(f.getLocation()) ? b : f;
        }, c -> {
            Vec3 d = from.subtract(to);
            return BlockHitResult.miss(to, net.minecraft.core.Direction.getApproximateNearest(d.x, d.y, d.z), BlockPos.containing(to));
        });
    }

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }
    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        // Position, volume and pitch are dropped; the host plays the sound to nearby listeners.
        storage.sounds.add(sound.location().toString());
    }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        storage.particles.add(particle.toString());
    }
    /** Every sound played so far, by id. */
    public List<String> playedSounds() { return storage.sounds; }
}
