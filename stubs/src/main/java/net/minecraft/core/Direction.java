// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.Locale;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    public static final Codec<Direction> CODEC = Codec.STRING.xmap(s -> valueOf(s.toUpperCase(Locale.ROOT)), Direction::getName);
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int dx, dy, dz, data2d;

    Direction(int dx, int dy, int dz, int data2d) { this.dx = dx; this.dy = dy; this.dz = dz; this.data2d = data2d; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Vec3i getUnitVec3i() { return new Vec3i(dx, dy, dz); }
    public int get2DDataValue() { return data2d; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }
    /**
     * For UP and DOWN, this method and the next one give a horizontal face here, whereas the game
     * throws for them.
     */
    public Direction getClockWise() { return from2DDataValue(data2d + 1); }
    public Direction getCounterClockWise() { return from2DDataValue(data2d + 3); }
    /**
     * Negative values wrap with floorMod here, so -1 gives EAST, whereas the game takes the
     * absolute remainder and gives WEST.
     */
    public static Direction from2DDataValue(int v) { return BY_2D[Math.floorMod(v, 4)]; }
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        double max = -Double.MAX_VALUE;
        for (Direction d : values()) { double dot = x * d.dx + y * d.dy + z * d.dz; if (dot > max) { max = dot; best = d; } }
        return best;
    }
    public static Direction fromYRot(double yRot) { return from2DDataValue(Mth.floor(yRot / 90.0 + 0.5) & 3); }

    public enum Axis {
        X, Y, Z;
        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum Plane {
        HORIZONTAL;
        public Direction[] faces() { return new Direction[] {NORTH, EAST, SOUTH, WEST}; }
    }
}
