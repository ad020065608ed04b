// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}
    private static SoundEvent of(String id) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(id)); }
    public static final SoundEvent BARREL_OPEN = of("block.barrel.open"), FISHING_BOBBER_SPLASH = of("entity.fishing_bobber.splash"),
        WOODEN_BUTTON_CLICK_ON = of("block.wooden_button.click_on");
}
