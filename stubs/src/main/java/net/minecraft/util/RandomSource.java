// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);
    int nextInt();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
    boolean nextBoolean();
    long nextLong();

    static RandomSource create() { return create(new Random().nextLong()); }
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public int nextInt() { return r.nextInt(); }
            public float nextFloat() { return r.nextFloat(); }
            public double nextDouble() { return r.nextDouble(); }
            public double nextGaussian() { return r.nextGaussian(); }
            public boolean nextBoolean() { return r.nextBoolean(); }
            public long nextLong() { return r.nextLong(); }
        };
    }
}
