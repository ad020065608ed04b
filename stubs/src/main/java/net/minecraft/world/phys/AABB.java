// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;
    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }
    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
    public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }
    public AABB inflate(double x, double y, double z) { return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z); }
    public AABB inflate(double v) { return inflate(v, v, v); }
    public AABB deflate(double v) { return inflate(-v); }
    public AABB expandTowards(double dx, double dy, double dz) {
        return new AABB(minX + Math.min(0, dx), minY + Math.min(0, dy), minZ + Math.min(0, dz), maxX + Math.max(0, dx), maxY + Math.max(0, dy), maxZ + Math.max(0, dz));
    }
    public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
    public AABB minmax(AABB o) { return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ)); }
    public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
    public boolean intersects(double x1, double y1, double z1, double x2, double y2, double z2) { return intersects(new AABB(x1, y1, z1, x2, y2, z2)); }
    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
    public boolean contains(Vec3 v) { return contains(v.x, v.y, v.z); }
    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }
    public double getSize() { return (getXsize() + getYsize() + getZsize()) / 3.0; }
    public Vec3 getCenter() { return new Vec3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2); }

    /** Slab test: the point where the segment from a to b enters the box, if it does. */
    public Optional<Vec3> clip(Vec3 a, Vec3 b) {
        // Because t0 starts at 0, a segment that starts inside the box yields a itself, whereas
        // Minecraft's AABB.clip only counts faces crossed from outside and gives an empty Optional
        // in that case.
        double t0 = 0, t1 = 1;
        double[] s = {a.x, a.y, a.z}, d = {b.x - a.x, b.y - a.y, b.z - a.z}, lo = {minX, minY, minZ}, hi = {maxX, maxY, maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) { if (s[i] < lo[i] || s[i] > hi[i]) return Optional.empty(); continue; }
            double ta = (lo[i] - s[i]) / d[i], tb = (hi[i] - s[i]) / d[i];
            t0 = Math.max(t0, Math.min(ta, tb)); t1 = Math.min(t1, Math.max(ta, tb));
            if (t0 > t1) return Optional.empty();
        }
        return Optional.of(a.lerp(b, t0));
    }
    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
