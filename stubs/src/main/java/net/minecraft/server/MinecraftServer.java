// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.server;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.core.HolderLookup;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/** One server with one level, the overworld. */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();

    public ServerLevel overworld() { return overworld; }
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public PlayerList getPlayerList() { return playerList; }
    public GameRules getGameRules() { return gameRules; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return registries; }
    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.EMPTY; }

    public void tickServer() {
        for (ServerLevel level : getAllLevels()) level.tick();
        // Only the end-of-tick event fires here, while Fabric also fires START_SERVER_TICK before
        // the levels tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
