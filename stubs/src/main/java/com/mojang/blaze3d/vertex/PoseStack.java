// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** A stack of affine transforms (3x4 matrices, row-major), as renderers push, move and turn them. */
public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();
    public PoseStack() { stack.push(new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0}); }
    public void pushPose() { stack.push(stack.peek().clone()); }
    public void popPose() { stack.pop(); }
    public void translate(double x, double y, double z) { mul(new double[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z}); }
    /** Turns counter-clockwise about the axis when looking from its positive end, by degrees. */
    public void rotate(Direction.Axis axis, float degrees) {
        double r = Math.toRadians(degrees), c = Math.cos(r), s = Math.sin(r);
        mul(switch (axis) {
            case X -> new double[] {1, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0};
            case Y -> new double[] {c, 0, s, 0, 0, 1, 0, 0, -s, 0, c, 0};
            case Z -> new double[] {c, -s, 0, 0, s, c, 0, 0, 0, 0, 1, 0};
        });
    }
    public void scale(float x, float y, float z) { mul(new double[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0}); }
    /** Where a point in the current pose's frame lands. */
    public Vec3 transform(Vec3 p) {
        double[] m = stack.peek();
        return new Vec3(m[0] * p.x + m[1] * p.y + m[2] * p.z + m[3], m[4] * p.x + m[5] * p.y + m[6] * p.z + m[7], m[8] * p.x + m[9] * p.y + m[10] * p.z + m[11]);
    }
    private void mul(double[] b) {
        double[] a = stack.pop(), r = new double[12];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) r[i * 4 + j] = a[i * 4] * b[j] + a[i * 4 + 1] * b[4 + j] + a[i * 4 + 2] * b[8 + j];
            r[i * 4 + 3] += a[i * 4 + 3];
        }
        stack.push(r);
    }
}
