// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(Identifier.withDefaultNamespace("movement"));
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, MOVEMENT), keyDown = new KeyMapping("key.back", 83, MOVEMENT),
        keyLeft = new KeyMapping("key.left", 65, MOVEMENT), keyRight = new KeyMapping("key.right", 68, MOVEMENT),
        keyJump = new KeyMapping("key.jump", 32, MOVEMENT), keySprint = new KeyMapping("key.sprint", 341, MOVEMENT),
        keyShift = new KeyMapping("key.sneak", 340, MOVEMENT);
}
