// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The few vanilla items that the mod and its example touch. */
public final class Items {
    private Items() {}
    public static final Item AIR = register("air", 64), FISHING_ROD = register("fishing_rod", 1), FLINT_AND_STEEL = register("flint_and_steel", 1),
        GUNPOWDER = register("gunpowder", 64), COD = register("cod", 64), SALMON = register("salmon", 64),
        TROPICAL_FISH = register("tropical_fish", 64), PUFFERFISH = register("pufferfish", 64);
    private static Item register(String name, int stack) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key).stacksTo(stack)));
    }
}
