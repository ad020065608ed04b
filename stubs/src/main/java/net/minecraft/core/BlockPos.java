// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Block coordinates; packed into a long as x (26 bits), z (26 bits), y (12 bits). */
public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /**
     * Encodes as the packed long here, whereas the game's codec writes a position as three ints.
     */
    public static final Codec<BlockPos> CODEC = Codec.LONG.xmap(BlockPos::of, BlockPos::asLong);
    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static long asLong(int x, int y, int z) {
        return ((x & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((z & XZ_MASK) << Y_BITS) | (y & Y_MASK);
    }
    public static int getX(long packed) { return (int) (packed << 0 >> (XZ_BITS + Y_BITS)); }
    public static int getY(long packed) { return (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS)); }
    public static int getZ(long packed) { return (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS)); }
    public static BlockPos of(long packed) { return new BlockPos(getX(packed), getY(packed), getZ(packed)); }
    public static long offset(long packed, Direction d) {
        return asLong(getX(packed) + d.getStepX(), getY(packed) + d.getStepY(), getZ(packed) + d.getStepZ());
    }
    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
    public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }

    public long asLong() { return asLong(x, y, z); }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos north() { return relative(Direction.NORTH); }
    public BlockPos immutable() { return this; }
    /** Turns about the origin's vertical axis; a quarter turn clockwise takes (x, z) to (-z, x). */
    public BlockPos rotate(net.minecraft.world.level.block.Rotation r) {
        return switch (r) {
            case NONE -> this;
            case CLOCKWISE_90 -> new BlockPos(-z, y, x);
            case CLOCKWISE_180 -> new BlockPos(-x, y, -z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(z, y, -x);
        };
    }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
    public MutableBlockPos mutable() { return new MutableBlockPos(x, y, z); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos set(double x, double y, double z) { return set(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
        public MutableBlockPos set(Vec3i v) { return set(v.getX(), v.getY(), v.getZ()); }
        public MutableBlockPos set(long packed) { return set(getX(packed), getY(packed), getZ(packed)); }
        public MutableBlockPos move(Direction d) { return move(d.getStepX(), d.getStepY(), d.getStepZ()); }
        public MutableBlockPos move(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }
        @Override public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
