package net.fabricmc.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExampleTest {
    private static String text;

    @BeforeAll
    static void runExample() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        text = buf.toString();
    }

    @Test
    void mixinsMakeRiggingClimbableShipsPickableAndDecksSolid() {
        assertTrue(text.contains("blocks:       187"), text);
        assertTrue(text.contains("in the rigging true"), text);
        assertTrue(text.contains("crosshair on the ship's cosyshipwright:ships_helm"), text);
        var m = java.util.regex.Pattern.compile("rests at y ([0-9.]+) on the deck top at ([0-9.]+) \\(on ground true\\)").matcher(text);
        assertTrue(m.find(), text);
        assertEquals(Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1)), 0.01);
    }

    @Test
    void aPlayerStandingOnTheDeckOfASailingTurningShipKeepsItsCell() {
        var m = java.util.regex.Pattern.compile("sails ([0-9.]+) blocks and turns ([0-9]+) degrees; the player on its deck keeps the cell: true").matcher(text);
        assertTrue(m.find(), text);
        assertTrue(Double.parseDouble(m.group(1)) > 5 && Integer.parseInt(m.group(2)) > 30, text);
    }
}
