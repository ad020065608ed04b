package com.beldalio.cosyshipwright.client;

import static org.junit.jupiter.api.Assertions.*;

import com.beldalio.cosyshipwright.CosyShipwright;
import com.beldalio.cosyshipwright.Host;
import com.beldalio.cosyshipwright.SailBlock;
import com.beldalio.cosyshipwright.ShipEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ClientTest {

    private static int reef(ShipEntity ship) {
        for (var e : ship.blocks().entries()) if (e.getValue().getBlock() instanceof SailBlock) return SailBlock.reef(e.getValue());
        return -1;
    }

    private static String hud(Minecraft mc) {
        return String.join("\n", mc.extractHud(640, 360).texts().stream().map(t -> t.text()).toList());
    }

    @Test
    void helmKeysReachTheServerAndTheHudAndRendererShowTheShip() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.SLOOP_PLANS);
        Minecraft mc = Minecraft.getInstance();
        mc.join(server.overworld(), p);
        // Launching from the helm leaves the player steering.
        assertSame(p, ship.helmsman());
        assertEquals(0, reef(ship));

        // One press of "back" reefs the sails one stage, through HelmPayload on the server.
        mc.options.keyDown.setDown(true);
        mc.tick();
        mc.tick();
        mc.options.keyDown.setDown(false);
        mc.tick();
        assertEquals(1, reef(ship));
        assertEquals("message.cosyshipwright.sails_1", Host.lastMessage(p));

        // The anchor key is press-only.
        CosyShipwrightClient.ANCHOR.click();
        mc.tick();
        assertTrue(ship.anchored());

        String text = hud(mc);
        assertTrue(text.contains("Sails: half"), text);
        assertTrue(text.contains("Anchor: down"), text);

        Host.tick(server, 2);
        var drawn = mc.renderEntities(1f).blocks();
        assertEquals(ship.blocks().size(), drawn.size());
        var helm = drawn.stream().filter(d -> d.state().getBlock() == CosyShipwright.SHIPS_HELM).findFirst().orElseThrow();
        Vec3 centre = ship.blockCentre(ship.helmLocal());
        Vec3 mid = helm.origin().add(helm.farCorner()).scale(0.5);
        assertEquals(0, mid.distanceTo(centre), 1e-6, "the helm is drawn where the ship keeps it");
    }
}
