// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

/** Does the loader's part: reads fabric.mod.json, starts the entrypoints, runs a server a few ticks and prints what the mod registered. */
public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        try (var in = new InputStreamReader(Example.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        String id = mod.get("id").getAsString();
        JsonObject entry = mod.getAsJsonObject("entrypoints");
        for (JsonElement e : entry.getAsJsonArray("main")) ((ModInitializer) create(e.getAsString())).onInitialize();
        for (JsonElement e : entry.getAsJsonArray("client")) ((ClientModInitializer) create(e.getAsString())).onInitializeClient();

        MinecraftServer server = new MinecraftServer();
        for (int i = 0; i < 3; i++) server.tickServer();

        System.out.println(mod.get("name").getAsString() + " loaded; registered:");
        System.out.println("  blocks:       " + count(BuiltInRegistries.BLOCK.keySet(), id));
        System.out.println("  items:        " + count(BuiltInRegistries.ITEM.keySet(), id));
        System.out.println("  entity types: " + count(BuiltInRegistries.ENTITY_TYPE.keySet(), id));
        System.out.println("  sounds:       " + count(BuiltInRegistries.SOUND_EVENT.keySet(), id));
    }

    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    private static long count(Iterable<Identifier> ids, String namespace) {
        long n = 0;
        for (Identifier i : ids) if (i.getNamespace().equals(namespace)) n++;
        return n;
    }
}
