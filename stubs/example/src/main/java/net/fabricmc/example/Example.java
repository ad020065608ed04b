// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Does the loader's part: reads fabric.mod.json, applies its mixin configs, and starts its entrypoints in the transformed game. */
public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        JsonObject mod;
        try (var in = new InputStreamReader(Example.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(in).getAsJsonObject();
        }
        List<String> configs = new ArrayList<>();
        for (JsonElement m : mod.getAsJsonArray("mixins")) configs.add(m.isJsonObject() ? m.getAsJsonObject().get("config").getAsString() : m.getAsString());
        JsonObject entry = mod.getAsJsonObject("entrypoints");
        MixinLoader loader = MixinLoader.start(configs);
        loader.loadClass("net.fabricmc.example.ExampleWorld").getMethod("run", String.class, String.class, List.class, List.class)
            .invoke(null, mod.get("name").getAsString(), mod.get("id").getAsString(), names(entry, "main"), names(entry, "client"));
    }

    private static List<String> names(JsonObject entry, String key) {
        List<String> out = new ArrayList<>();
        entry.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
