// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.block.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.Registry;

public final class BlockSoundSets {
    private BlockSoundSets() {}
    private static final ResourceKey<Registry<BlockSoundSet>> REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("block_sound_set"));
    private static ResourceKey<BlockSoundSet> key(String name) { return ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name)); }
    public static final ResourceKey<BlockSoundSet> WOOD = key("wood"), WOOL = key("wool"), IRON = key("iron"), METAL = key("metal"),
        CHAIN = key("chain"), CHERRY_WOOD = key("cherry_wood"), GLASS = key("glass"), LADDER = key("ladder"), LANTERN = key("lantern"),
        STONE = key("stone");
}
