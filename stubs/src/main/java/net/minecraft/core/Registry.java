// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry that keeps entries in registration order and answers lookups both ways. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T getValue(Identifier id) { return byId.get(id); }
    public Identifier getKey(T value) { return byValue.get(value); }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public int size() { return byId.size(); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }

    /** Tag membership, loaded from the classpath the first time the tag is asked for. */
    public boolean isIn(TagKey<T> tag, T value) {
        Identifier id = getKey(value);
        return id != null && tags.computeIfAbsent(tag.location(), this::loadTag).contains(id);
    }
    private Set<Identifier> loadTag(Identifier tag) {
        Set<Identifier> out = new HashSet<>();
        // Entity type tags are read from tags/entity here, whereas the game reads them from
        // tags/entity_type.
        String folder = key.location().getPath().replace("_type", "");
        String path = "data/" + tag.getNamespace() + "/tags/" + folder + "/" + tag.getPath() + ".json";
        try {
            Enumeration<java.net.URL> urls = Registry.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (var in = new java.io.InputStreamReader(urls.nextElement().openStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                    var json = com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
                    for (var e : json.getAsJsonArray("values")) {
                        String s = e.getAsString();
                        // Entries must be plain strings and any replace field is ignored here,
                        // whereas the game also takes id objects and honours replace.
                        if (s.startsWith("#")) out.addAll(loadTag(Identifier.parse(s.substring(1))));
                        else out.add(Identifier.parse(s));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out;
    }
}
