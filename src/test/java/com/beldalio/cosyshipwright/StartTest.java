/*
 * Checks that starting a server runs the mod's entrypoints: the deck cannon and cannon block
 * entity type are registered under the mod's ids, the ship damage game rule starts on, the
 * creative tab lists 198 entries, and the stored wind changes within 2500 ticks.
 */
package com.beldalio.cosyshipwright;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void entrypointsRegisterContentAndServerTicksWind() {
        var server = Host.server();
        assertSame(CosyShipwright.DECK_CANNON, BuiltInRegistries.BLOCK.getValue(CosyShipwright.id("deck_cannon")));
        assertSame(CosyShipwright.CANNON_BE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(CosyShipwright.id("cannon")));
        assertTrue(server.getGameRules().get(CosyShipwright.SHIP_DAMAGE));
        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CosyShipwright.id("shipwright")).getDisplayItems();
        assertEquals(198, tab.size(), "the tab shows every block item and item the mod registers");
        WindData wind = WindData.get(server);
        float before = wind.direction() + wind.strength();
        Host.tick(server, 2500);
        assertNotEquals(before, wind.direction() + wind.strength(), "the wind shifts as the server ticks");
    }
}
