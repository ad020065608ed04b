// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Writes straight into a CompoundTag. */
public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    private TagValueOutput(CompoundTag tag) { this.tag = tag; }
    /**
     * The reporter is ignored, so values that fail to encode are never reported to it, unlike
     * Minecraft.
     */
    public static TagValueOutput createWithoutContext(ProblemReporter reporter) { return new TagValueOutput(new CompoundTag()); }
    public static TagValueOutput of(CompoundTag tag) { return new TagValueOutput(tag); }
    public CompoundTag buildResult() { return tag; }
    public void putBoolean(String k, boolean v) { tag.putBoolean(k, v); }
    public void putInt(String k, int v) { tag.putInt(k, v); }
    public void putLong(String k, long v) { tag.putLong(k, v); }
    public void putFloat(String k, float v) { tag.putFloat(k, v); }
    public void putDouble(String k, double v) { tag.putDouble(k, v); }
    public void putString(String k, String v) { tag.putString(k, v); }
    public void putIntArray(String k, int[] v) { tag.putIntArray(k, v); }
    public <T> void store(String k, Codec<T> codec, T value) { tag.put(k, codec.encode(value)); }
    public ValueOutput child(String k) { CompoundTag c = new CompoundTag(); tag.put(k, c); return new TagValueOutput((CompoundTag) tag.get(k)); }
}
