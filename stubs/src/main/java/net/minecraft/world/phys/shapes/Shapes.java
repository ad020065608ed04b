// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    /**
     * A box of zero width is kept as it is here, while Minecraft's Shapes.create gives the empty
     * shape for a box thinner than 1.0E-7 on any axis.
     */
    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }
    public static VoxelShape create(double x1, double y1, double z1, double x2, double y2, double z2) { return create(new AABB(x1, y1, z1, x2, y2, z2)); }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return create(x1, y1, z1, x2, y2, z2); }
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> all = new ArrayList<>(first.boxes);
        for (VoxelShape s : others) all.addAll(s.boxes);
        return new VoxelShape(all);
    }
    /** The shape, drawn facing north, turned about the block's vertical centre line to each horizontal facing. */
    public static java.util.Map<Direction, VoxelShape> rotateHorizontal(VoxelShape shape) {
        java.util.Map<Direction, VoxelShape> out = new java.util.EnumMap<>(Direction.class);
        for (Direction d : Direction.Plane.HORIZONTAL.faces()) out.put(d, rotate(shape, d));
        return out;
    }
    private static VoxelShape rotate(VoxelShape shape, Direction to) {
        int turns = Math.floorMod(to.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);
        List<AABB> out = new ArrayList<>();
        for (AABB b : shape.boxes) {
            AABB r = b;
            for (int i = 0; i < turns; i++) r = new AABB(1 - r.maxZ, r.minY, r.minX, 1 - r.minZ, r.maxY, r.maxX);
            out.add(r);
        }
        return new VoxelShape(out);
    }
}
