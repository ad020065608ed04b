// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.api;

public interface ClientModInitializer { void onInitializeClient(); }
