// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public final class DamageSources {
    public DamageSource thrown(Entity projectile, @Nullable Entity owner) { return new DamageSource("thrown", owner == null ? projectile : owner); }
}
