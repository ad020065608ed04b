// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean or);
    int getIntOr(String key, int or);
    long getLongOr(String key, long or);
    float getFloatOr(String key, float or);
    double getDoubleOr(String key, double or);
    String getStringOr(String key, String or);
    Optional<int[]> getIntArray(String key);
    <T> Optional<T> read(String key, Codec<T> codec);
    Optional<ValueInput> child(String key);
}
