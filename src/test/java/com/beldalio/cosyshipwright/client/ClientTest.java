/*
 * Steers a launched ship through the client: key presses are stepped with the server and client
 * ticking together, and then the server ship is compared with the client's own copy and what the
 * HUD and renderer show. Each test launches a ship from plans with Host.launch and then joins the
 * client to the same overworld and player.
 */
package com.beldalio.cosyshipwright.client;

import static org.junit.jupiter.api.Assertions.*;

import com.beldalio.cosyshipwright.CosyShipwright;
import com.beldalio.cosyshipwright.Host;
import com.beldalio.cosyshipwright.SailBlock;
import com.beldalio.cosyshipwright.ShipEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ClientTest {

    /**
     * Reads only the first sail met in the ship's block map; -1 means the ship carries no sail.
     */
    private static int reef(ShipEntity ship) {
        for (var e : ship.blocks().entries()) if (e.getValue().getBlock() instanceof SailBlock) return SailBlock.reef(e.getValue());
        return -1;
    }

    private static String hud(Minecraft mc) {
        // HUD lines are joined with newlines so one contains check can search the whole card, and
        // the failing assertion can print it.
        return String.join("\n", mc.extractHud(640, 360).texts().stream().map(t -> t.text()).toList());
    }

    private static void tick(MinecraftServer server, Minecraft mc, int n) {
        // Each step ticks the server first and then the client, n times.
        for (int i = 0; i < n; i++) { server.tickServer(); mc.tick(); }
    }

    @Test
    void helmKeysReachTheServerAndTheHudShowsTheClientShip() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.BRIG_PLANS);
        Minecraft mc = Minecraft.getInstance();
        mc.join(server.overworld(), p);
        // Launching from the helm leaves the player steering.
        assertSame(p, ship.helmsman());
        assertEquals(0, reef(ship));

        // One press of "back" reefs the sails one stage, through HelmPayload on the server.
        mc.options.keyDown.setDown(true);
        tick(server, mc, 2);
        mc.options.keyDown.setDown(false);
        tick(server, mc, 1);
        assertEquals(1, reef(ship));
        assertEquals("message.cosyshipwright.sails_1", Host.lastMessage(p));

        // The anchor key is press-only.
        CosyShipwrightClient.ANCHOR.click();
        tick(server, mc, 11);
        assertTrue(ship.anchored());

        // The player's vehicle on the client is the client copy of the ship, a separate object
        // from the server ship held in ship.
        var seen = (ShipEntity) mc.player.getVehicle();
        assertTrue(seen.level().isClientSide());
        assertTrue(ship.gunsTotal(0) > 0);
        // The help key opens the controls card, which names both extra keys by their defaults.
        CosyShipwrightClient.HELP.click();
        tick(server, mc, 1);
        String text = hud(mc);
        assertTrue(text.contains("R: drop or raise the anchor") && text.contains("H: show or hide this card"), text);
        // Reef stage 1, set above, is shown as half sail.
        assertTrue(text.contains("Sails: half"), text);
        assertTrue(text.contains("Anchor: down"), text);
        // Side 0 is the port side here, and no gun has been loaded, so the card reads 0 of the
        // total.
        assertTrue(text.contains("Port guns: 0/" + ship.gunsTotal(0)), text);
    }

    @Test
    void holdingLeftAtTheHelmTurnsTheShipAndTheClientDrawsItTurned() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.SLOOP_PLANS);
        Minecraft mc = Minecraft.getInstance();
        mc.join(server.overworld(), p);
        mc.options.keyLeft.setDown(true);
        tick(server, mc, 40);
        // With a delta, assertNotEquals passes only if the heading is more than 1 degree away from
        // 0 after 40 ticks of holding left.
        assertNotEquals(0f, ship.rot(), 1f);
        mc.options.keyLeft.setDown(false);
        tick(server, mc, 40);
        float turned = ship.rot();
        // The check starts 40 ticks after release, so only a turn still going after that would
        // fail it.
        tick(server, mc, 20);
        assertEquals(turned, ship.rot(), 0.01f, "released, the turn stops");

        var seen = (ShipEntity) mc.player.getVehicle();
        // A partial tick of 1 gives the client's latest heading, which must be within half a
        // degree of the server's.
        assertEquals(turned, seen.renderRot(1f), 0.5f);
        assertTrue(seen.speed() > 0);
        // Speed is kept per tick and shown per second, so 0.25 per tick prints as "Speed: 5.0
        // blocks/s".
        assertTrue(hud(mc).contains(String.format("Speed: %.1f blocks/s", seen.speed() * 20)), hud(mc));
        var drawn = mc.renderEntities(1f).blocks();
        // Every ship block is drawn exactly once.
        assertEquals(ship.blocks().size(), drawn.size());
        var helm = drawn.stream().filter(d -> d.state().getBlock() == CosyShipwright.SHIPS_HELM).findFirst().orElseThrow();
        // The midpoint of a drawn block's two corners is its centre, which must match the client
        // ship's centre for the helm cell within 1e-6.
        Vec3 mid = helm.origin().add(helm.farCorner()).scale(0.5);
        assertEquals(0, mid.distanceTo(seen.blockCentre(seen.helmLocal())), 1e-6, "the helm is drawn where the client ship keeps it");
    }
}
