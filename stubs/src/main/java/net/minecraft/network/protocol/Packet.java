// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.protocol;

/** A packet to a client; the stand-in only keeps what it carries. */
public interface Packet<T> {}
