// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/** A player on the server, with a game mode and the movement keys its client last sent. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private GameType gameType = GameType.SURVIVAL;
    private Input lastClientInput = Input.EMPTY;
    private final String name;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
        // Hashes the bare name, while Minecraft's offline UUID hashes the name with an
        // "OfflinePlayer:" prefix.
        setUUID(UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }
    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public GameType gameMode() { return gameType; }
    /**
     * Only instabuild and mayBuild follow the mode, while Minecraft also updates flying and
     * invulnerability.
     */
    public void setGameMode(GameType mode) { gameType = mode; getAbilities().instabuild = mode == GameType.CREATIVE; getAbilities().mayBuild = !mode.isBlockPlacingRestricted(); }
    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    @Override public boolean isControlledByLocalInstance() { return false; }
    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input input) { lastClientInput = input; }
    public boolean mayInteract(ServerLevel level, BlockPos pos) { return level.mayInteract(this, pos); }
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType mode) { return mode.isBlockPlacingRestricted(); }
}
