// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.resources;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public static Identifier fromNamespaceAndPath(String ns, String path) { return new Identifier(ns, path); }
    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? withDefaultNamespace(s) : new Identifier(s.substring(0, i), s.substring(i + 1));
    }
    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String toLanguageKey(String prefix) { return prefix + "." + namespace + "." + path.replace('/', '.'); }
    @Override public String toString() { return namespace + ":" + path; }
    /**
     * Orders by namespace first, while Minecraft's Identifier compares paths first and namespaces
     * only on a tie.
     */
    @Override public int compareTo(Identifier o) { return toString().compareTo(o.toString()); }
}
