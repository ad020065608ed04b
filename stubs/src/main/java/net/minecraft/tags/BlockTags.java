// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}
    public static final TagKey<Block> CLIMBABLE = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("climbable"));
}
