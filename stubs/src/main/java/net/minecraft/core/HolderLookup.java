// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.core;

/** Lookup of registered things; the stand-in's registries are global, so a provider carries nothing. */
public interface HolderLookup<T> {
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
