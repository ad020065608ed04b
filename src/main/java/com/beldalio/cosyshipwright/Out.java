/*
 * Player feedback: every message the mod shows goes through tell, under the
 * "message.cosyshipwright." translation keys.
 */
package com.beldalio.cosyshipwright;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

/** Sends translated messages to players. */
public final class Out {

    private Out() {
    }

    /** Sends message.cosyshipwright.{key} with its arguments; a null player gets nothing. */
    public static void tell(@Nullable Player player, String key, Object... args) {
        if (player != null) player.sendSystemMessage(Component.translatable("message.cosyshipwright." + key, args));
    }
}
