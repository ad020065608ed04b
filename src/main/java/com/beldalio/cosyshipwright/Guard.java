/*
 * Protection checks for blocks and shots. mayChange combines the player's vanilla interaction and
 * build limits with Fabric's before-break event, so any listener can veto a change. mayHarm
 * applies these rules to the owner of a shot. player() turns a stored UUID back into an online
 * player.
 */
package com.beldalio.cosyshipwright;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * The protection seam. {@link #mayChange} is asked before touching a block, and
 * {@link #mayHarm} before damaging anything. It routes Fabric's PlayerBlockBreakEvents
 * BEFORE/CANCELED, so protection mods listening to those events can veto.
 */
public final class Guard {
    private Guard() {}

    /** May {@code player} change the block at {@code pos}? The vanilla interaction and build
     *  gates plus the Fabric break-event chain's vote. A null player is refused. */
    public static boolean mayChange(ServerLevel level, BlockPos pos, @Nullable Player player) {
        if (player == null) return false;
        if (player instanceof ServerPlayer sp) {
            // Server players go through the world-interaction check and the game-mode block-action
            // limit.
            if (!sp.mayInteract(level, pos) || sp.blockActionRestricted(level, pos, sp.gameMode())) return false;
        } else if (!level.mayInteract(player, pos) || !player.mayBuild()) {
            return false;
        }
        var s = level.getBlockState(pos);
        // The break events are asked even though nothing is broken. A false from BEFORE vetoes,
        // and CANCELED is then fired so listeners see the refusal as a cancelled break.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, s, level.getBlockEntity(pos))) {
            PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(level, player, pos, s, level.getBlockEntity(pos));
            return false;
        }
        return true;
    }

    /** May a shot from {@code shooter} damage things at {@code pos}? An unattributed shot may;
     *  a player shooter asks {@link #mayChange}; any other shooter may not. */
    public static boolean mayHarm(ServerLevel level, BlockPos pos, @Nullable Entity shooter) {
        if (shooter == null) return true;
        // A non-player shooter, such as a mob, never passes.
        return shooter instanceof Player p && mayChange(level, pos, p);
    }

    /** The online player with this id, or null. */
    public static @Nullable Player player(ServerLevel level, @Nullable UUID id) {
        // Null is returned both for a null id and for a player who is not online.
        return id == null ? null : level.getServer().getPlayerList().getPlayer(id);
    }
}
