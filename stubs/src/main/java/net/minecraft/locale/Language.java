// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** English lines, loaded from every assets/<ns>/lang/en_us.json on the classpath. */
public final class Language {
    private static Map<String, String> lines;
    private Language() {}

    public static synchronized Map<String, String> lines() {
        if (lines == null) {
            Map<String, String> m = new HashMap<>();
            try {
                for (String ns : namespaces()) {
                    Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
                    while (urls.hasMoreElements()) {
                        try (var in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            lines = m;
        }
        return lines;
    }
    /**
     * Only namespaces with a registered block or item are searched here, whereas the game reads
     * the lang files of every namespace in its resource packs.
     */
    private static Iterable<String> namespaces() {
        java.util.Set<String> ns = new java.util.TreeSet<>();
        ns.add("minecraft");
        net.minecraft.core.registries.BuiltInRegistries.BLOCK.keySet().forEach(id -> ns.add(id.getNamespace()));
        net.minecraft.core.registries.BuiltInRegistries.ITEM.keySet().forEach(id -> ns.add(id.getNamespace()));
        return ns;
    }
    public static boolean has(String key) { return lines().containsKey(key); }
    public static String get(String key) { return lines().getOrDefault(key, key); }
}
