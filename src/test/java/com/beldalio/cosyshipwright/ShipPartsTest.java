/*
 * Drives the mod's ship blocks through a test host: a cannon is placed, loaded and fired, a loaded
 * gun is broken for its drops, a cargo barrel opens as a chest and survives a save and reload,
 * facing shapes are rotated and mirrored, and chat messages are sent. All but the shape test get a
 * server from Host.server() and work in its overworld. Blocks placed by Host.use land on top of
 * the clicked stone, so a click on y 63 puts the block at y 64.
 */
package com.beldalio.cosyshipwright;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ShipPartsTest {

    /**
     * The order of steps matters here: a charge alone leaves LOADED false, only the ball after it
     * sets LOADED, and an empty-handed use fires and clears it again.
     */
    @Test
    void cannonPlacedFacingAwayLoadsPowderThenShotAndFires() {
        var server = Host.server();
        var level = server.overworld();
        // A 7 by 7 stone floor gives the placement click a solid top face at (0, 63, 0).
        Host.fill(level, -3, 63, -3, 3, 63, 3, Blocks.STONE.defaultBlockState());
        // Looking west: the cannon's front turns east, back at the player.
        var p = Host.player(server, 2.5, 64, 0.5, 90f);
        Host.use(p, new ItemStack(CosyShipwright.DECK_CANNON), new BlockPos(0, 63, 0), Direction.UP);
        BlockPos at = new BlockPos(0, 64, 0);
        var st = level.getBlockState(at);
        assertSame(CosyShipwright.DECK_CANNON, st.getBlock());
        assertEquals(Direction.EAST, st.getValue(CannonBlock.FACING));
        assertFalse(st.getValue(CannonBlock.LOADED));
        assertInstanceOf(CannonBlockEntity.class, level.getBlockEntity(at));

        // Shot before powder is refused.
        ItemStack ball = new ItemStack(CosyShipwright.CANNONBALL, 2);
        // A refused use must not take the ball, so the stack of 2 is still 2 afterwards.
        Host.use(p, ball, at, Direction.UP);
        assertEquals("message.cosyshipwright.cannon_needs_powder", Host.lastMessage(p));
        assertEquals(2, ball.getCount());

        // A stack of exactly one charge is used so that consuming it shows as an empty stack.
        ItemStack powder = new ItemStack(CosyShipwright.GUNPOWDER_CHARGE, 1);
        Host.use(p, powder, at, Direction.UP);
        assertTrue(powder.isEmpty());
        assertFalse(level.getBlockState(at).getValue(CannonBlock.LOADED));
        // The second ball use succeeds now: the count drops from 2 to 1 and the cannon turns
        // LOADED.
        Host.use(p, ball, at, Direction.UP);
        assertEquals(1, ball.getCount());
        assertTrue(level.getBlockState(at).getValue(CannonBlock.LOADED));

        Host.use(p, ItemStack.EMPTY, at, Direction.UP);
        assertFalse(level.getBlockState(at).getValue(CannonBlock.LOADED));
        // The search box is the cannon's cell grown by 4 on every side, so the ball must still be
        // within reach right after firing; an x speed above 1 block per tick means it left
        // eastward.
        var shots = level.getEntitiesOfClass(CannonballEntity.class, new AABB(at).inflate(4));
        assertEquals(1, shots.size());
        assertTrue(shots.get(0).getDeltaMovement().x > 1, "fired out of the east-facing muzzle");
        assertTrue(level.playedSounds().contains("cosyshipwright:block.cannon.boom"));
    }

    /**
     * The swivel gun is loaded through the block entity's own use method, skipping the
     * item-in-hand path the first test goes through.
     */
    @Test
    void brokenLoadedCannonDropsItsContents() {
        var server = Host.server();
        var level = server.overworld();
        var p = Host.player(server, 0.5, 70, 0.5, 0f);
        BlockPos at = new BlockPos(5, 64, 5);
        // Flag 3 is the usual neighbour update plus client sync.
        level.setBlock(at, CosyShipwright.SWIVEL_GUN.defaultBlockState(), 3);
        var be = (CannonBlockEntity) level.getBlockEntity(at);
        be.use(level, new ItemStack(CosyShipwright.GUNPOWDER_CHARGE), p);
        be.use(level, new ItemStack(CosyShipwright.CHAIN_SHOT), p);
        level.removeBlock(at, false);
        var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(1));
        // Two item entities are expected, one per loaded item; only the chain shot is checked by
        // type.
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(d -> d.getItem().is(CosyShipwright.CHAIN_SHOT)));
    }

    @Test
    void cargoOpensAsChestAndKeepsItemsThroughSaveAndLoad() {
        var server = Host.server();
        var level = server.overworld();
        Host.fill(level, -3, 63, -3, 3, 63, 3, Blocks.STONE.defaultBlockState());
        // Yaw 0 looks south, so a barrel whose facing comes out NORTH points back toward the
        // player standing at z = -1.5.
        var p = Host.player(server, 0.5, 64, -1.5, 0f);
        Host.use(p, new ItemStack(CosyShipwright.CARGO_BARREL), new BlockPos(0, 63, 0), Direction.UP);
        BlockPos at = new BlockPos(0, 64, 0);
        assertEquals(Direction.NORTH, level.getBlockState(at).getValue(FacingShapedBlock.FACING));

        var be = (CargoBlockEntity) level.getBlockEntity(at);
        Host.use(p, ItemStack.EMPTY, at, Direction.NORTH);
        var menu = assertInstanceOf(ChestMenu.class, p.containerMenu);
        // assertSame proves the menu works on the block entity itself rather than a separate
        // inventory.
        assertSame(be, menu.getContainer());

        be.setItem(4, new ItemStack(Items.COD, 7));
        // Slot 26 is the last of 27, three rows of nine, so both the middle and the far end of the
        // inventory are covered.
        be.setItem(26, new ItemStack(CosyShipwright.CANNONBALL, 3));
        var tag = be.saveWithFullMetadata(level.registryAccess());
        // The tag carries the block entity id, which loadStatic uses to build the right type;
        // loading it at BlockPos.ZERO shows the items come back wherever it is loaded.
        BlockEntity loaded = BlockEntity.loadStatic(BlockPos.ZERO, level.getBlockState(at), tag, level.registryAccess());
        Container c = assertInstanceOf(Container.class, loaded);
        assertEquals(27, c.getContainerSize());
        assertEquals(7, c.getItem(4).getCount());
        assertTrue(c.getItem(4).is(Items.COD));
        assertTrue(c.getItem(26).is(CosyShipwright.CANNONBALL));
        // An untouched slot must come back empty, not filled by the load.
        assertTrue(c.getItem(0).isEmpty());
    }

    @Test
    void facingShapeTurnsWithStateAndRiggingHasNoCollision() {
        // No server is needed because every shape below is read against EmptyBlockGetter.
        Host.start();
        var keel = CosyShipwright.get("oak_keel").defaultBlockState();
        var north = keel.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).bounds();
        // The default state faces NORTH, and a clockwise quarter turn gives EAST.
        var east = keel.rotate(Rotation.CLOCKWISE_90);
        assertEquals(Direction.EAST, east.getValue(FacingShapedBlock.FACING));
        var turned = east.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).bounds();
        // 10 pixels wide across X facing north, across Z facing east.
        assertEquals(north.getXsize(), turned.getZsize(), 1e-9);
        assertEquals(north.getZsize(), turned.getXsize(), 1e-9);
        // Worked through: FRONT_BACK swaps east and west, so EAST becomes WEST, and a clockwise
        // quarter turn from WEST is NORTH, the default state again.
        assertEquals(keel, east.mirror(Mirror.FRONT_BACK).rotate(Rotation.CLOCKWISE_90));

        var rigging = CosyShipwright.RIGGING.defaultBlockState();
        assertFalse(rigging.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty());
        // Rigging keeps an outline for aiming but no collision box, so entities pass through it,
        // while the keel has both.
        assertTrue(rigging.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty());
        assertFalse(keel.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty());
    }

    @Test
    void outTellsOnlyARealPlayer() {
        var server = Host.server();
        var p = Host.player(server, 0, 64, 0, 0);
        Out.tell(null, "launched", 3);
        Out.tell(p, "launched", 3);
        assertEquals(1, p.receivedMessages().size());
        var msg = p.receivedMessages().get(0);
        assertEquals("message.cosyshipwright.launched", msg.getKey());
        assertArrayEquals(new Object[] {3}, msg.getArgs());
    }
}
