// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.example;

import com.beldalio.cosyshipwright.Assembler;
import com.beldalio.cosyshipwright.CosyShipwright;
import com.beldalio.cosyshipwright.HelmBlock;
import com.beldalio.cosyshipwright.ShipEntity;
import com.beldalio.cosyshipwright.ShipPlanItem;
import com.beldalio.cosyshipwright.ShipPlans;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** The game side of the example, loaded with the mixins applied: start the mod, tick a server, then show the mixins at work on a ship. */
public final class ExampleWorld {
    private ExampleWorld() {}

    public static void run(String name, String id, List<String> main, List<String> client) throws ReflectiveOperationException {
        for (String n : main) ((ModInitializer) create(n)).onInitialize();
        for (String n : client) ((ClientModInitializer) create(n)).onInitializeClient();
        MinecraftServer server = new MinecraftServer();
        for (int i = 0; i < 3; i++) server.tickServer();
        System.out.println(name + " loaded; registered:");
        System.out.println("  blocks:       " + count(BuiltInRegistries.BLOCK.keySet(), id));
        System.out.println("  items:        " + count(BuiltInRegistries.ITEM.keySet(), id));
        System.out.println("  entity types: " + count(BuiltInRegistries.ENTITY_TYPE.keySet(), id));
        System.out.println("  sounds:       " + count(BuiltInRegistries.SOUND_EVENT.keySet(), id));

        // A brig laid out on open water and launched from its helm.
        ServerLevel level = server.overworld();
        for (int x = -48; x <= 48; x++)
            for (int y = 56; y <= 62; y++)
                for (int z = -48; z <= 48; z++) level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 2);
        ShipPlanItem.place(level, ShipPlans.Plan.BRIG, "oak", new BlockPos(0, 62, 0), Direction.SOUTH, null);
        BlockPos helm = BlockPos.ZERO;
        for (int x = -12; x <= 12; x++)
            for (int y = 56; y <= 80; y++)
                for (int z = -12; z <= 12; z++)
                    if (level.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof HelmBlock) helm = new BlockPos(x, y, z);
        ShipEntity ship = Assembler.launch(level, helm, null).ship();
        server.tickServer();
        System.out.println("Launched a ship of " + ship.blocks().size() + " blocks; with the mixins applied:");
        ServerPlayer sp = new ServerPlayer(server, level, "Example");
        server.getPlayerList().placeNewPlayer(sp);
        Minecraft mc = Minecraft.getInstance();
        mc.join(level, sp);
        mc.tick();
        var player = mc.player;
        // What the client sees: its own copy of the ship.
        ShipEntity seen = (ShipEntity) mc.level.copyOf(ship);

        // Climbing: standing in the rigging and holding forward.
        long rigging = cell(seen, s -> s.getBlock() == CosyShipwright.RIGGING, 0);
        player.snapTo(seen.toWorld(local(rigging, 0)), 0, 0);
        boolean climbing = player.onClimbable();
        double from = player.getY();
        player.zza = 1;
        for (int i = 0; i < 5; i++) mc.tick();
        player.zza = 0;
        System.out.printf("  climbing:  in the rigging %s, and holding forward rises from y %.2f to %.2f%n", climbing, from, player.getY());

        // Picking: looking straight down at the helm from two blocks above it.
        Vec3 eye = seen.blockCentre(seen.helmLocal()).add(0, 2, 0);
        player.snapTo(eye.subtract(0, player.getEyeHeight(), 0), 0, 90);
        var hit = player.pick(1f);
        var picked = seen.raycastLocal(eye, eye.add(0, -player.blockInteractionRange(), 0));
        System.out.println("  picking:   crosshair on " + (hit instanceof EntityHitResult e && e.getEntity() == seen
            ? "the ship's " + BuiltInRegistries.BLOCK.getKey(seen.blocks().get(picked.local().asLong()).getBlock()) : hit.getType()));

        // Standing: dropped three blocks above an open deck plank.
        long deck = cell(seen, s -> BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().endsWith("deck_planks"), 3);
        player.snapTo(seen.toWorld(local(deck, 4)), 0, 0);
        for (int i = 0; i < 40; i++) { server.tickServer(); mc.tick(); }
        System.out.printf("  standing:  dropped from y %.2f, rests at y %.2f on the deck top at %.2f (on ground %s)%n",
            seen.toWorld(local(deck, 4)).y, player.getY(), seen.toWorld(local(deck, 1)).y, player.onGround());

        // Carried: another player takes the helm and sails ahead, turning to port, while this one stands on the deck.
        ServerPlayer helmsman = new ServerPlayer(server, level, "Helmsman");
        server.getPlayerList().placeNewPlayer(helmsman);
        helmsman.startRiding(ship);
        helmsman.setLastClientInput(new Input(true, false, true, false, false, false, false));
        Vec3 start = seen.position();
        float heading = seen.rot();
        BlockPos on = BlockPos.containing(seen.toLocal(player.position()).add(0.5, 0, 0.5));
        boolean kept = true;
        for (int i = 0; i < 200; i++) {
            server.tickServer();
            mc.tick();
            kept &= on.equals(BlockPos.containing(seen.toLocal(player.position()).add(0.5, 0, 0.5)));
        }
        System.out.printf("  carried:   the ship sails %.1f blocks and turns %.0f degrees; the player on its deck keeps the cell: %s%n",
            seen.position().distanceTo(start), Math.abs(seen.rot() - heading), kept);
    }

    /** A ship cell whose block passes the test and that has the given number of empty cells above it. */
    private static long cell(ShipEntity ship, java.util.function.Predicate<net.minecraft.world.level.block.state.BlockState> test, int clear) {
        for (var e : ship.blocks().entries()) {
            long p = e.getLongKey();
            boolean open = true;
            for (int up = 1; up <= clear; up++) open &= ship.blocks().get(BlockPos.getX(p), BlockPos.getY(p) + up, BlockPos.getZ(p)) == null;
            if (open && test.test(e.getValue())) return p;
        }
        throw new IllegalStateException("no such cell on the ship");
    }

    private static Vec3 local(long p, int up) { return new Vec3(BlockPos.getX(p), BlockPos.getY(p) + up, BlockPos.getZ(p)); }

    /**
     * Only a plain class name with a no-argument constructor works here; Fabric's default adapter
     * also accepts Class::field and Class::method entrypoints.
     */
    private static Object create(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, ExampleWorld.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }

    private static long count(Iterable<Identifier> ids, String namespace) {
        long n = 0;
        for (Identifier i : ids) if (i.getNamespace().equals(namespace)) n++;
        return n;
    }
}
