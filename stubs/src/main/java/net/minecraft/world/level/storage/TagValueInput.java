// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Reads from a CompoundTag. */
public class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    private TagValueInput(CompoundTag tag) { this.tag = tag; }
    /**
     * Reporter and registries are ignored, and read quietly gives empty on a decode failure;
     * Minecraft reports such problems to the reporter.
     */
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) { return new TagValueInput(tag); }
    public boolean getBooleanOr(String k, boolean or) { return tag.getBooleanOr(k, or); }
    public int getIntOr(String k, int or) { return tag.getIntOr(k, or); }
    public long getLongOr(String k, long or) { return tag.getLongOr(k, or); }
    public float getFloatOr(String k, float or) { return tag.getFloatOr(k, or); }
    public double getDoubleOr(String k, double or) { return tag.getDoubleOr(k, or); }
    public String getStringOr(String k, String or) { return tag.getStringOr(k, or); }
    public Optional<int[]> getIntArray(String k) { return tag.getIntArray(k); }
    public <T> Optional<T> read(String k, Codec<T> codec) {
        Object o = tag.get(k);
        if (o == null) return Optional.empty();
        try { return Optional.ofNullable(codec.decode(o)); } catch (RuntimeException e) { return Optional.empty(); }
    }
    public Optional<ValueInput> child(String k) { return tag.getCompound(k).map(TagValueInput::new); }
}
