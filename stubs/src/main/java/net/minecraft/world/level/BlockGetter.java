// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);
    /**
     * Derived from the block state here; the host's interface leaves fluid lookup to each
     * implementation.
     */
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    /**
     * No block entity by default; in the host each implementation must supply this.
     */
    default @Nullable BlockEntity getBlockEntity(BlockPos pos) { return null; }

    /** Visits each unit cell the segment passes through, in order, until the visitor returns a result. */
    static <T, C> T traverseBlocks(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, @Nullable T> visit, Function<C, T> miss) {
        if (from.equals(to)) return miss.apply(context);
        double x1 = Mth.lerp(-1.0E-7, to.x, from.x), y1 = Mth.lerp(-1.0E-7, to.y, from.y), z1 = Mth.lerp(-1.0E-7, to.z, from.z);
        double x0 = Mth.lerp(-1.0E-7, from.x, to.x), y0 = Mth.lerp(-1.0E-7, from.y, to.y), z0 = Mth.lerp(-1.0E-7, from.z, to.z);
        int x = Mth.floor(x0), y = Mth.floor(y0), z = Mth.floor(z0);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, y, z);
        T first = visit.apply(context, pos);
        if (first != null) return first;
        double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx, tdy = sy == 0 ? Double.MAX_VALUE : sy / dy, tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tx = tdx * (sx > 0 ? 1 - (x0 - Math.floor(x0)) : x0 - Math.floor(x0));
        double ty = tdy * (sy > 0 ? 1 - (y0 - Math.floor(y0)) : y0 - Math.floor(y0));
        double tz = tdz * (sz > 0 ? 1 - (z0 - Math.floor(z0)) : z0 - Math.floor(z0));
        while (tx <= 1 || ty <= 1 || tz <= 1) {
            if (tx < ty) {
                if (tx < tz) { x += sx; tx += tdx; } else { z += sz; tz += tdz; }
            } else if (ty < tz) { y += sy; ty += tdy; } else { z += sz; tz += tdz; }
            T r = visit.apply(context, pos.set(x, y, z));
            if (r != null) return r;
        }
        return miss.apply(context);
    }
}
