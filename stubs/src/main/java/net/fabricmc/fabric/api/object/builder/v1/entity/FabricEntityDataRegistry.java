// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.resources.Identifier;

public final class FabricEntityDataRegistry {
    private FabricEntityDataRegistry() {}
    public static final Map<Identifier, EntityDataSerializer<?>> SERIALIZERS = new LinkedHashMap<>();
    public static void register(Identifier id, EntityDataSerializer<?> serializer) {
        if (SERIALIZERS.putIfAbsent(id, serializer) != null) throw new IllegalArgumentException("Entity data serializer " + id + " is already registered");
    }
}
