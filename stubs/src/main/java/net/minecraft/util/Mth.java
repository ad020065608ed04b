// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = (float) (180.0 / Math.PI);
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    /**
     * These are exact here, while Minecraft's Mth.sin and cos read a lookup table, so results
     * differ slightly.
     */
    public static float sin(double v) { return (float) Math.sin(v); }
    public static float cos(double v) { return (float) Math.cos(v); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static float wrapDegrees(float v) { float r = v % 360f; if (r >= 180f) r -= 360f; if (r < -180f) r += 360f; return r; }
    public static double wrapDegrees(double v) { double r = v % 360.0; if (r >= 180.0) r -= 360.0; if (r < -180.0) r += 360.0; return r; }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return Math.min(Math.max(v, lo), hi); }
    public static double clamp(double v, double lo, double hi) { return Math.min(Math.max(v, lo), hi); }
}
