// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putBoolean(String key, boolean v);
    void putInt(String key, int v);
    void putLong(String key, long v);
    void putFloat(String key, float v);
    void putDouble(String key, double v);
    void putString(String key, String v);
    void putIntArray(String key, int[] v);
    <T> void store(String key, Codec<T> codec, T value);
    ValueOutput child(String key);
}
