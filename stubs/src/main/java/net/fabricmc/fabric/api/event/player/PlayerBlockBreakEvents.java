// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}
    /** Any listener returning false stops the break. */
    public static final Event<Before> BEFORE = Event.create(ls -> (level, player, pos, state, be) -> {
        for (Before l : ls) if (!l.beforeBlockBreak(level, player, pos, state, be)) return false;
        return true;
    });
    public static final Event<Canceled> CANCELED = Event.create(ls -> (level, player, pos, state, be) -> ls.forEach(l -> l.onBlockBreakCanceled(level, player, pos, state, be)));
    @FunctionalInterface public interface Before { boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be); }
    @FunctionalInterface public interface Canceled { void onBlockBreakCanceled(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be); }
}
