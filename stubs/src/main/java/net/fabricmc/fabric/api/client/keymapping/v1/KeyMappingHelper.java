// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();
    public static KeyMapping registerKeyMapping(KeyMapping key) {
        for (KeyMapping k : REGISTERED) if (k.getName().equals(key.getName())) throw new IllegalArgumentException("Key mapping " + key.getName() + " is already registered");
        REGISTERED.add(key);
        return key;
    }
}
