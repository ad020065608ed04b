/*
 * Checks the mod's gameplay rules end to end on fresh servers from Host. The tests cover helm
 * commands, launch and dock conditions, save and network round trips of a ship, the Guard
 * permission checks, hammock seating, steering and anchoring, building on a ship and breaking from
 * it, broadsides, hull damage under its game rule, the materials that plans need, sail reefing,
 * wind storage and anchored plan placement. Most tests launch plans with Host.launch, which puts
 * the player and the sea at fixed coordinates. partsNear counts ship parts in a box that covers
 * that launch area, so tests use it to check what was left in or put back into the world.
 */
package com.beldalio.cosyshipwright;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void helmPayloadActsOnlyForTheHelmsmanAndKnownActions() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.SLOOP_PLANS);
        var other = Host.player(server, 0.5, 64, -30, 0);
        // A second player who is not steering is refused, and so is an unknown action number.
        // Neither call anchors the ship, which the next check confirms.
        assertFalse(HelmPayload.handle(other, new HelmPayload(HelmPayload.ANCHOR)));
        assertFalse(HelmPayload.handle(p, new HelmPayload(99)));
        assertFalse(ship.anchored());
        // The launching player's ANCHOR is accepted; the test relies on the launch click having
        // made p the helmsman.
        assertTrue(HelmPayload.handle(p, new HelmPayload(HelmPayload.ANCHOR)));
        assertTrue(ship.anchored());
        assertEquals("message.cosyshipwright.anchor_down", Host.lastMessage(p));
    }

    @Test
    void launchNeedsWaterAndDockingNeedsRoom() {
        var server = Host.server();
        var level = server.overworld();
        var p = Host.player(server, 0.5, 64, -30, 0);
        // A helm standing on dry stone is refused.
        level.setBlock(new BlockPos(60, 63, 60), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(60, 64, 60), CosyShipwright.SHIPS_HELM.defaultBlockState(), 3);
        assertEquals(Assembler.Result.NO_WATER, Assembler.launch(level, new BlockPos(60, 64, 60), p).result());
        assertEquals("message.cosyshipwright.needs_water", Host.lastMessage(p));

        ShipEntity ship = Host.launch(server, p, CosyShipwright.SLOOP_PLANS);
        int size = ship.blocks().size();
        // dockOrigin plus the local helm offset is the world cell the helm would land in. Blocking
        // just that one cell is enough to refuse the whole dock.
        BlockPos helmAt = Assembler.dockOrigin(ship).offset(ship.helmLocal());
        level.setBlock(helmAt, Blocks.STONE.defaultBlockState(), 3);
        assertFalse(Assembler.dock(level, ship, p));
        assertEquals("message.cosyshipwright.dock_blocked", Host.lastMessage(p));
        // A refused dock leaves the ship afloat as an entity.
        assertFalse(ship.isRemoved());

        level.setBlock(helmAt, Blocks.WATER.defaultBlockState(), 3);
        assertTrue(Assembler.dock(level, ship, p));
        assertTrue(ship.isRemoved());
        assertInstanceOf(HelmBlock.class, level.getBlockState(helmAt).getBlock());
        // Every docked cell must land back inside the partsNear box, one tagged block for each
        // block the ship carried.
        assertEquals(size, partsNear(level));
    }

    @Test
    void shipKeepsItsBlocksAndCargoThroughSaveAndLoad() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.TRAWLER_PLANS);
        BlockPos net = ship.stats().nets.get(0);
        // Puts five salmon in slot 3 of the first net so the save can be checked to carry cargo,
        // not only blocks.
        ship.container(net).setItem(3, new ItemStack(Items.SALMON, 5));

        var out = TagValueOutput.createWithoutContext(ProblemReporter.DISCARDING);
        ship.saveWithoutId(out);
        ShipEntity copy = new ShipEntity(CosyShipwright.SHIP, server.overworld());
        // The copy is built from the saved output through a fresh TagValueInput, and
        // ProblemReporter.DISCARDING throws any read problems away.
        copy.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), out.buildResult()));

        assertEquals(ship.blocks().size(), copy.blocks().size());
        // assertSame works here because block states are shared instances, so a state that
        // round-trips correctly comes back as the very same object.
        for (var e : ship.blocks().entries()) assertSame(e.getValue(), copy.blocks().get(e.getLongKey()));
        assertEquals(ship.helmLocal(), copy.helmLocal());
        var c = copy.container(net);
        assertEquals(5, c.getItem(3).getCount());
        assertTrue(c.getItem(3).is(Items.SALMON));
    }

    @Test
    void shipBlocksSyncToClientsUnchanged() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipBlocks blocks = Host.launch(server, p, CosyShipwright.BRIG_PLANS).blocks();
        var buf = new RegistryFriendlyByteBuf();
        ShipBlocks.STREAM_CODEC.encode(buf, blocks);
        // The same buffer is reused: decoding reads the brig's payload back out before the larger
        // one is written.
        ShipBlocks back = ShipBlocks.STREAM_CODEC.decode(buf);
        assertEquals(blocks.size(), back.size());
        for (var e : blocks.entries()) assertSame(e.getValue(), back.get(e.getLongKey()));

        // More blocks than the decoder's starting capacity still arrive whole.
        var big = new HashMap<Long, BlockState>();
        // x = i % 30, y = i / 900 and z = i / 30 % 30 give 30 × 10 × 30 distinct positions. For
        // example, i = 931 gives (1, 1, 1). So all 9000 keys are unique and the decoded size must
        // be exactly 9000.
        for (int i = 0; i < 9000; i++) big.put(BlockPos.asLong(i % 30, i / 900, i / 30 % 30), Blocks.OAK_PLANKS.defaultBlockState());
        ShipBlocks.STREAM_CODEC.encode(buf, new ShipBlocks(big));
        assertEquals(9000, ShipBlocks.STREAM_CODEC.decode(buf).size());
    }

    @Test
    void guardRefusesAdventurePlayersAndShotsWithoutAPlayer() {
        var server = Host.server();
        var level = server.overworld();
        var p = Host.player(server, 0.5, 64, 0.5, 0);
        BlockPos at = new BlockPos(3, 64, 3);
        assertTrue(Guard.mayChange(level, at, p));
        // Without a player there is no one who may change blocks, but a stray shot with no shooter
        // may still harm. The cannonball check shows that an entity which is not a player is
        // refused.
        assertFalse(Guard.mayChange(level, at, null));
        assertTrue(Guard.mayHarm(level, at, null), "stray shots harm anything");
        var ball = new CannonballEntity(CosyShipwright.CANNONBALL_ENTITY, level);
        assertFalse(Guard.mayHarm(level, at, ball), "only a player may be blamed");
        p.setGameMode(GameType.ADVENTURE);
        assertFalse(Guard.mayChange(level, at, p));
        assertFalse(Guard.mayHarm(level, at, p));
        // Guard.player must find the online player by UUID.
        assertSame(p, Guard.player(level, p.getUUID()));
    }

    @Test
    void hammockSeatsOnePlayerAtATime() {
        var server = Host.server();
        var level = server.overworld();
        BlockPos at = new BlockPos(0, 64, 0);
        level.setBlock(at, CosyShipwright.HAMMOCK.defaultBlockState(), 3);
        // Both players stand two blocks south with a yaw of 180, facing the hammock to the north.
        var a = Host.player(server, 0.5, 64, 2.5, 180);
        var b = Host.player(server, 0.5, 64, 2.5, 180);
        Host.use(a, ItemStack.EMPTY, at, Direction.UP);
        assertInstanceOf(SeatEntity.class, a.getVehicle());
        Host.use(b, ItemStack.EMPTY, at, Direction.UP);
        assertNull(b.getVehicle());
        // Only one seat entity may exist in the hammock's cell after both clicks.
        assertEquals(1, level.getEntitiesOfClass(SeatEntity.class, new AABB(at)).size());
    }

    @Test
    void helmsmanInputSailsAndSteersTheShip() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.SLOOP_PLANS);
        var start = ship.position();
        // The first and third flags are set, which the test treats as forward and a turn to port.
        p.setLastClientInput(new Input(true, false, true, false, false, false, false));
        Host.tick(server, 100);
        assertTrue(ship.position().distanceTo(start) > 1, "under way");
        assertNotEquals(0f, ship.rot(), "turned to port");
        p.setLastClientInput(Input.EMPTY);
        HelmPayload.handle(p, new HelmPayload(HelmPayload.ANCHOR));
        Host.tick(server, 200);
        // With input cleared and the anchor down, 200 ticks must bring the speed within 0.01 of
        // zero.
        assertEquals(0, ship.speed(), 0.01, "an anchored ship comes to a stop");
    }

    @Test
    void playersBuildOnAndBreakFromAShipButNotItsHelm() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.BRIG_PLANS);
        Host.tick(server, 1);
        var builder = Host.player(server, 0, 0, 0, 0);
        builder.getAbilities().instabuild = true;
        // Look straight down at an open deck plank from above.
        long deck = 0;
        // Keeps the last deck plank in iteration order that has three empty cells above it, so the
        // builder's view straight down reaches that plank with nothing in the way.
        for (var e : ship.blocks().entries()) {
            long k = e.getLongKey();
            if (e.getValue().getBlock() == CosyShipwright.get("oak_deck_planks")
                    && ship.blocks().get(BlockPos.getX(k), BlockPos.getY(k) + 1, BlockPos.getZ(k)) == null
                    && ship.blocks().get(BlockPos.getX(k), BlockPos.getY(k) + 2, BlockPos.getZ(k)) == null
                    && ship.blocks().get(BlockPos.getX(k), BlockPos.getY(k) + 3, BlockPos.getZ(k)) == null) deck = k;
        }
        var top = ship.blockCentre(BlockPos.of(deck)).add(0, 4, 0);
        // Puts the builder's eyes four blocks above the plank's centre with a pitch of 90, looking
        // straight down.
        builder.snapTo(top.subtract(0, builder.getEyeHeight(), 0), 0, 90);
        int size = ship.blocks().size();
        builder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CosyShipwright.get("oak_hull_planks")));
        builder.interactOn(ship, InteractionHand.MAIN_HAND, top);
        assertEquals(size + 1, ship.blocks().size());
        // The new plank must sit in the cell directly above the deck plank.
        assertSame(CosyShipwright.get("oak_hull_planks"), ship.blocks().get(BlockPos.getX(deck), BlockPos.getY(deck) + 1, BlockPos.getZ(deck)).getBlock());

        builder.attack(ship);
        assertEquals(size, ship.blocks().size());
        assertNull(ship.blocks().get(BlockPos.getX(deck), BlockPos.getY(deck) + 1, BlockPos.getZ(deck)));

        var helm = ship.blockCentre(ship.helmLocal());
        builder.snapTo(helm.add(0, 2, 0).subtract(0, builder.getEyeHeight(), 0), 0, 90);
        // Breaking aimed at the helm is refused with helm_stays, and the block count is unchanged.
        builder.attack(ship);
        assertEquals("message.cosyshipwright.helm_stays", Host.lastMessage(builder));
        assertEquals(size, ship.blocks().size());
    }

    @Test
    void broadsideLoadsThenFiresToTheSideTheCaptainLooks() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.BRIG_PLANS);
        p.setYRot(-90); // looking east, across the southbound brig
        int side = ship.lookSide(p);
        String name = side == ShipEntity.STARBOARD ? "starboard" : "port";
        assertTrue(HelmPayload.handle(p, new HelmPayload(HelmPayload.FIRE)));
        // The first FIRE only starts loading, and a second FIRE during that time is refused as
        // still reloading. After RELOAD_TICKS + 1 ticks the side reports ready.
        assertEquals("message.cosyshipwright.loading_" + name, Host.lastMessage(p));
        HelmPayload.handle(p, new HelmPayload(HelmPayload.FIRE));
        assertEquals("message.cosyshipwright.guns_reloading_" + name, Host.lastMessage(p));
        Host.tick(server, ShipEntity.RELOAD_TICKS + 1);
        assertEquals("message.cosyshipwright.ready_" + name, Host.lastMessage(p));
        int guns = ship.gunsLoaded(side);
        assertTrue(guns > 0);

        HelmPayload.handle(p, new HelmPayload(HelmPayload.FIRE));
        assertEquals("message.cosyshipwright.broadside_" + name, Host.lastMessage(p));
        var balls = new HashSet<CannonballEntity>();
        // Runs guns × 4 + 1 ticks, for example 17 ticks for four guns. Balls are collected into a
        // set, so a ball seen on many ticks is counted once.
        for (int t = 0; t <= guns * 4; t++) {
            Host.tick(server, 1);
            balls.addAll(server.overworld().getEntitiesOfClass(CannonballEntity.class, ship.getBoundingBox().inflate(64)));
        }
        assertEquals(guns, balls.size());
        // Every ball must carry an eastward speed above 0.5, matching the side the captain looks
        // toward.
        for (var b : balls) assertTrue(b.getDeltaMovement().x > 0.5, "flies east");
    }

    @Test
    void cannonballsHoleAHullOnlyWhenShipDamageIsOn() {
        var server = Host.server();
        var level = server.overworld();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.SLOOP_PLANS);
        Host.tick(server, 1);
        var gunner = Host.player(server, 0, 0, 0, 0);
        // The shot starts 12 blocks east of the helm centre and is fired west, toward the hull.
        Vec3 side = ship.blockCentre(ship.helmLocal()).add(12, 0, 0);
        int size = ship.blocks().size();

        server.getGameRules().set(CosyShipwright.SHIP_DAMAGE, false);
        CannonballEntity.fire(level, side, new Vec3(-1, 0, 0), false, 1, gunner, null, Vec3.ZERO);
        Host.tick(server, 20);
        // With SHIP_DAMAGE off, twenty ticks of flight must leave the block count unchanged.
        assertEquals(size, ship.blocks().size());

        server.getGameRules().set(CosyShipwright.SHIP_DAMAGE, true);
        CannonballEntity.fire(level, side, new Vec3(-1, 0, 0), false, 1, gunner, null, Vec3.ZERO);
        Host.tick(server, 20);
        assertTrue(ship.blocks().size() < size, "the shot broke hull blocks");
        // With damage on, some hull blocks must break and the hit must be charged to the gunner.
        assertSame(gunner, ship.lastHitBy(level));
    }

    @Test
    void plansNeedMaterialsOutsideCreativeAndTheSailRigsAsOne() {
        var server = Host.server();
        var level = server.overworld();
        Host.sea(level);
        var poor = Host.player(server, 30.5, 64, -30, 0);
        poor.setXRot(40);
        poor.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CosyShipwright.DINGHY_PLANS));
        var r = poor.gameMode.useItem(poor, level, poor.getMainHandItem(), InteractionHand.MAIN_HAND);
        // A survival player without the materials gets plans_missing and no action from using the
        // plans.
        assertFalse(r.consumesAction());
        assertEquals("message.cosyshipwright.plans_missing", Host.lastMessage(poor));

        // Three sail pieces hung one under another reef together from any of them.
        var sail = CosyShipwright.get("white_square_sail").defaultBlockState();
        for (int y = 70; y <= 72; y++) level.setBlock(new BlockPos(30, y, 30), sail, 3);
        // Clicking only the middle of the three sail pieces must reef all three to HALF.
        Host.use(poor, ItemStack.EMPTY, new BlockPos(30, 71, 30), Direction.NORTH);
        for (int y = 70; y <= 72; y++) assertEquals(SailBlock.HALF, SailBlock.reef(level.getBlockState(new BlockPos(30, y, 30))));
        assertEquals("message.cosyshipwright.sail_stage_1", Host.lastMessage(poor));
    }

    @Test
    void windIsKeptWithTheServerThroughSaveAndLoad() {
        var server = Host.server();
        WindData wind = WindData.get(server);
        wind.set(90, 0.9f);
        var storage = server.overworld().getDataStorage();
        storage.save();
        WindData back = WindData.get(server);
        // After the storage is saved, WindData.get returns another instance with the same
        // direction and strength, each within 1e-4.
        assertNotSame(wind, back);
        assertEquals(90, back.direction(), 1e-4);
        assertEquals(0.9f, back.strength(), 1e-4);
    }

    @Test
    void anchoredPlansFromDeepWaterLaunchWithNothingLeftStanding() {
        var server = Host.server();
        var level = server.overworld();
        Host.sea(level);
        ShipEntity ship = ShipPlanItem.placeAnchored(level, ShipPlans.Plan.SLOOP, new BlockPos(0, 59, 0), Direction.SOUTH);
        assertNotNull(ship);
        assertTrue(ship.anchored());
        // An anchored placement from deep water must leave no tagged block standing in the world.
        assertEquals(0, partsNear(level));

        var fresh = Host.server().overworld();
        Host.sea(fresh);
        // One stone at (0, 61, 3), inside the water, is enough to refuse the placement. The
        // following check confirms that nothing is built in part.
        fresh.setBlock(new BlockPos(0, 61, 3), Blocks.STONE.defaultBlockState(), 3);
        assertNull(ShipPlanItem.placeAnchored(fresh, ShipPlans.Plan.SLOOP, new BlockPos(0, 59, 0), Direction.SOUTH));
        assertEquals(0, partsNear(fresh));
    }

    private static int partsNear(ServerLevel level) {
        int parts = 0;
        // The box spans 33 × 25 × 73 positions and covers the sea from y 56 up past the launch
        // spot at z −30.
        for (int x = -16; x <= 16; x++)
            for (int y = 56; y <= 80; y++)
                for (int z = -48; z <= 24; z++)
                    if (Assembler.isShipPart(level.getBlockState(new BlockPos(x, y, z)))) parts++;
        return parts;
    }
}
