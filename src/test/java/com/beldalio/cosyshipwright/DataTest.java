/*
 * Checks the mod's data against the running game. Launching trawler plans must lift only tagged
 * ship parts and leave none standing. Rigging and ship ladders must be climbable through the tag.
 * Every translation key the main source names or builds must have an English line. A trawl net on
 * a sailing ship must fill with fish. The key check reads the source text with three regular
 * expressions and passes each match to expand, which turns a joined prefix into every full key it
 * can become, using BUILT or the plan ids.
 */
package com.beldalio.cosyshipwright;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class DataTest {

    @Test
    void plansAndHelmAssembleTheTaggedShipParts() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.TRAWLER_PLANS);
        // The trawler is expected to have over a hundred cells. Every lifted state must carry the
        // ship-part tag, and the assertion message names any state that does not.
        assertTrue(ship.blocks().size() > 100);
        for (var e : ship.blocks().entries()) assertTrue(Assembler.isShipPart(e.getValue()), e.getValue().toString());
        assertEquals("message.cosyshipwright.launched", Host.lastMessage(p));
        // The hull left the world: no ship part remains where it was built.
        BlockPos origin = ship.blockPosition();
        // The box spans 17 × 17 × 25 positions around the ship's block position. None of them may
        // still hold a ship part once the hull has been lifted.
        for (int x = -8; x <= 8; x++)
            for (int y = -4; y <= 12; y++)
                for (int z = -12; z <= 12; z++)
                    assertFalse(Assembler.isShipPart(server.overworld().getBlockState(origin.offset(x, y, z))));
        assertFalse(Assembler.isShipPart(Blocks.STONE.defaultBlockState()), "untagged blocks are never lifted");
    }

    @Test
    void riggingAndShipLaddersAreClimbableThroughTheTag() {
        Host.start();
        assertTrue(CosyShipwright.RIGGING.defaultBlockState().is(BlockTags.CLIMBABLE));
        for (String w : CosyShipwright.WOODS) assertTrue(CosyShipwright.get(w + "_ship_ladder").defaultBlockState().is(BlockTags.CLIMBABLE));
        assertFalse(CosyShipwright.MAST.defaultBlockState().is(BlockTags.CLIMBABLE));
    }

    /** Keys the code builds from a prefix and a value, with every value it can take. */
    private static final Map<String, List<String>> BUILT = Map.of(
        "sails_", List.of("0", "1", "2"), "sail_stage_", List.of("0", "1", "2"), "force_", List.of("0", "1", "2"),
        "wind_", List.of("behind", "side", "ahead"), "broadside_", List.of("port", "starboard"),
        "guns_reloading_", List.of("port", "starboard"), "no_guns_", List.of("port", "starboard"),
        "loading_", List.of("port", "starboard"));

    @Test
    void everyTranslationKeyInTheCodeHasAnEnglishLine() throws IOException {
        Host.start();
        Set<String> keys = new TreeSet<>();
        // Group 1 is a quoted key under one of the six prefixes. Group 2 is set only when a +
        // follows the closing quote, which marks the string as the head of a built key.
        Pattern literal = Pattern.compile("\"((?:message|hud|help|tooltip|key|itemGroup)\\.cosyshipwright\\.[a-z0-9_]*)\"(\\s*\\+)?");
        // Captures the arguments of each Out.tell call, up to the first semicolon, because tell
        // adds the "message.cosyshipwright." prefix itself.
        Pattern told = Pattern.compile("Out\\.tell\\(([^;]*)\\);");
        // Matches a bare quoted lowercase word inside those arguments. The lookbehind skips a word
        // that comes right after a +, since that word is the tail of a joined string and not a key
        // of its own.
        Pattern word = Pattern.compile("(?<!\\+\\s?)\"([a-z0-9_]+)\"(\\s*\\+)?");
        List<String> planIds = Arrays.stream(ShipPlans.Plan.values()).map(pl -> pl.id).toList();
        // The path is resolved against the working directory, so the test expects to run one
        // directory below the project root.
        try (Stream<Path> files = Files.walk(Path.of("../src/main/java"))) {
            for (Path f : files.filter(x -> x.toString().endsWith(".java")).toList()) {
                String src = Files.readString(f);
                Matcher m = literal.matcher(src);
                while (m.find()) expand(keys, m.group(1), m.group(2) != null, planIds);
                Matcher t = told.matcher(src);
                while (t.find()) {
                    Matcher w = word.matcher(t.group(1));
                    while (w.find()) expand(keys, "message.cosyshipwright." + w.group(1), w.group(2) != null, planIds);
                }
            }
        }
        // Each item registered under the mod's namespace adds its description id, since those keys
        // are built by the game rather than spelled out in the source.
        for (var id : BuiltInRegistries.ITEM.keySet())
            if (id.getNamespace().equals("cosyshipwright")) keys.add(BuiltInRegistries.ITEM.getValue(id).getDescriptionId());
        keys.add("key.category.cosyshipwright.ship");
        assertTrue(keys.size() > 250);
        // The TreeSet has already merged duplicates and sorted the keys, so a failure lists the
        // missing keys in alphabetical order.
        List<String> missing = keys.stream().filter(k -> !Language.has(k)).toList();
        assertEquals(List.of(), missing);
    }

    private static void expand(Set<String> keys, String key, boolean joined, List<String> planIds) {
        // The tail is whatever follows the last dot. For example, "message.cosyshipwright.sails_"
        // gives the tail "sails_", and a bare prefix gives an empty tail.
        String tail = key.substring(key.lastIndexOf('.') + 1);
        if (!joined) {
            // A bare prefix in a comment names no key.
            if (!tail.isEmpty()) keys.add(key);
            return;
        }
        if (tail.isEmpty()) {
            // "tooltip.cosyshipwright." + plan.id + "_plans"; "message.cosyshipwright." + key is Out.tell itself.
            if (key.startsWith("tooltip")) planIds.forEach(id -> keys.add(key + id + "_plans"));
            return;
        }
        // A joined prefix with a tail must appear in BUILT. For example, "sails_" + n expands to
        // message.cosyshipwright.sails_0, sails_1 and sails_2. An unknown tail fails the test with
        // that key named in the message.
        List<String> values = BUILT.get(tail);
        assertNotNull(values, "no values known for the built key " + key);
        values.forEach(v -> keys.add(key + v));
    }

    @Test
    void trawlNetOnASailingShipFillsWithFishFromTheTable() {
        var server = Host.server();
        var p = Host.player(server, 0.5, 64, -30, 0);
        ShipEntity ship = Host.launch(server, p, CosyShipwright.TRAWLER_PLANS);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // A click with an empty hand on the helm from above makes p the helmsman, which the next
        // line asserts.
        ShipInteractions.use(server.overworld(), ship, ship.helmLocal(), Direction.UP, p, InteractionHand.MAIN_HAND);
        assertSame(p, ship.helmsman());
        double boost = Trawl.testBoost;
        // testBoost is static, so it is shared by every test. The finally restores the old value
        // even if ticking throws, so no later test runs with the raised value.
        Trawl.testBoost = 20;
        try {
            Host.tick(server, 240);
        } finally {
            Trawl.testBoost = boost;
        }
        assertTrue(Math.abs(ship.speed()) > 0.04, "the ship is under sail");
        int fish = 0;
        // Each net's container may hold only the four fish kinds, and any other slot must be
        // empty. At least one fish must have been caught in all.
        for (BlockPos net : ship.stats().nets) {
            var c = ship.container(net);
            for (int i = 0; i < c.getContainerSize(); i++) {
                var s = c.getItem(i);
                if (s.is(Items.COD) || s.is(Items.SALMON) || s.is(Items.TROPICAL_FISH) || s.is(Items.PUFFERFISH)) fish += s.getCount();
                else assertTrue(s.isEmpty());
            }
        }
        assertTrue(fish > 0);
    }
}
