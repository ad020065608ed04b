/*
 * Gives the tests a running mod and game without a launcher. start reads fabric.mod.json once and
 * runs its main and then its client entrypoints. server, player, launch and the other helpers then
 * build worlds, players and clicks on top of that. launch ties the rest together: it fills the
 * sea, places the plans as a creative player, finds the helm and clicks it, then returns the ship
 * that appears. Most helpers act on server.overworld() and use block update flag 3.
 */
package com.beldalio.cosyshipwright;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The loader's and the game's part for tests: the mod started once from fabric.mod.json, a server, players and clicks. */
public final class Host {
    /**
     * Set before the entrypoints run, so if one throws, later calls still return at once and do
     * not retry.
     */
    private static boolean started;

    private Host() {}

    public static synchronized void start() {
        if (started) return;
        started = true;
        // Reads the entrypoints object of fabric.mod.json from the test classpath. Each entry in
        // the main and client arrays is a class name.
        try (var in = new InputStreamReader(Host.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            var entry = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
            // Main entrypoints all initialise, in file order, before any client entrypoint does.
            // Any failure is wrapped in IllegalStateException.
            for (var e : entry.getAsJsonArray("main")) ((ModInitializer) create(e.getAsString())).onInitialize();
            for (var e : entry.getAsJsonArray("client")) ((ClientModInitializer) create(e.getAsString())).onInitializeClient();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object create(String name) throws ReflectiveOperationException {
        // Requires a no-argument constructor; the class is looked up by name through
        // Class.forName.
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    public static MinecraftServer server() {
        // start comes first, so the mod's registrations exist before the server does. Each call
        // then returns a fresh server.
        start();
        return new MinecraftServer();
    }

    public static ServerPlayer player(MinecraftServer server, double x, double y, double z, float yRot) {
        // The name counts the players already on the server, so the first is player0, the next
        // player1, and so on.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), "player" + server.getPlayerList().getPlayers().size());
        p.snapTo(x, y, z, yRot, 0);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    static void fill(ServerLevel level, int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.setBlock(new BlockPos(x, y, z), state, 3);
    }

    /** A right-click with what the player holds on the given face of a block. */
    static InteractionResult use(ServerPlayer p, ItemStack held, BlockPos pos, Direction face) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        // Hits the centre of the given face: the block centre plus half the face normal. For
        // example, UP on (3, 64, 3) gives (3.5, 65, 3.5).
        Vec3 at = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(face.getUnitVec3i()).scale(0.5));
        return p.gameMode.useItemOn(p, p.level(), held, InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false));
    }

    /** Open sea: water from y 56 to 62 across x and z from -48 to 48. */
    static void sea(ServerLevel level) {
        // Both ends are inclusive, so the fill covers 97 × 7 × 97 positions.
        fill(level, -48, 56, -48, 48, 62, 48, Blocks.WATER.defaultBlockState());
    }

    /** A creative player lays out the plan on the sea, looking south, and right-clicks its helm to launch it. */
    public static ShipEntity launch(MinecraftServer server, ServerPlayer p, Item plans) {
        ServerLevel level = server.overworld();
        sea(level);
        // A yaw of 0 faces south and a pitch of 40 looks down, so using the plans lays the ship
        // out ahead of the player on the water.
        p.snapTo(0.5, 64, -30, 0, 40);
        p.getAbilities().instabuild = true;
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(plans));
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        BlockPos helm = null;
        // If more than one helm is found, the last one in x, y, z scan order is kept.
        for (int x = -24; x <= 24; x++)
            for (int y = 56; y < 80; y++)
                for (int z = -48; z <= 24; z++)
                    if (level.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof HelmBlock) helm = new BlockPos(x, y, z);
        use(p, ItemStack.EMPTY, helm, Direction.UP);
        // Returns the first ShipEntity within 16 blocks of the helm block's box.
        return level.getEntitiesOfClass(ShipEntity.class, new AABB(helm).inflate(16)).get(0);
    }

    /** The translation key of the last message the player received. */
    public static String lastMessage(Player p) {
        var m = p.receivedMessages();
        // The last message in the list is taken as the newest.
        return m.get(m.size() - 1).getKey();
    }

    public static void tick(MinecraftServer server, int n) {
        // Runs n full server ticks in a row; an n of zero or less does nothing.
        for (int i = 0; i < n; i++) server.tickServer();
    }
}
