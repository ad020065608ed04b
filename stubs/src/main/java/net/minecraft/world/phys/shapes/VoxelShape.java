// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** A shape kept as the list of boxes it was made of. */
public final class VoxelShape {
    final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    public List<AABB> toAabbs() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public VoxelShape move(double x, double y, double z) { return new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList()); }
    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.get(0);
        for (AABB b : boxes) r = r.minmax(b);
        return r;
    }
    /**
     * On an empty shape these throw through bounds(), while Minecraft's VoxelShape.min gives
     * positive infinity and max gives negative infinity.
     */
    public double min(net.minecraft.core.Direction.Axis a) { AABB b = bounds(); return a.choose(b.minX, b.minY, b.minZ); }
    public double max(net.minecraft.core.Direction.Axis a) { AABB b = bounds(); return a.choose(b.maxX, b.maxY, b.maxZ); }

    /** The nearest point where the segment enters one of the boxes moved to pos, with the face it crossed. */
    public net.minecraft.world.phys.@org.jspecify.annotations.Nullable BlockHitResult clip(net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to, net.minecraft.core.BlockPos pos) {
        // A segment of near zero length is not rejected here, while Minecraft's VoxelShape.clip
        // returns null when the squared length from from to to is below 1.0E-7.
        net.minecraft.world.phys.Vec3 best = null;
        AABB bestBox = null;
        for (AABB b : boxes) {
            AABB m = b.move(pos.getX(), pos.getY(), pos.getZ());
            var hit = m.clip(from, to);
            if (hit.isPresent() && (best == null || hit.get().distanceToSqr(from) < best.distanceToSqr(from))) { best = hit.get(); bestBox = m; }
        }
        if (best == null) return null;
        return new net.minecraft.world.phys.BlockHitResult(best, face(bestBox, best, from, to), pos, bestBox.contains(from));
    }
    private static net.minecraft.core.Direction face(AABB b, net.minecraft.world.phys.Vec3 p, net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
        double e = 1e-7;
        if (Math.abs(p.y - b.maxY) < e && to.y < from.y) return net.minecraft.core.Direction.UP;
        if (Math.abs(p.y - b.minY) < e && to.y > from.y) return net.minecraft.core.Direction.DOWN;
        if (Math.abs(p.x - b.minX) < e && to.x > from.x) return net.minecraft.core.Direction.WEST;
        if (Math.abs(p.x - b.maxX) < e && to.x < from.x) return net.minecraft.core.Direction.EAST;
        if (Math.abs(p.z - b.minZ) < e && to.z > from.z) return net.minecraft.core.Direction.NORTH;
        if (Math.abs(p.z - b.maxZ) < e && to.z < from.z) return net.minecraft.core.Direction.SOUTH;
        return net.minecraft.core.Direction.UP;
    }
}
