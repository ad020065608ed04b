package net.fabricmc.example;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ExampleTest {

    @Test
    void mixinsMakeRiggingClimbableShipsPickableAndDecksSolid() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Example.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text.contains("blocks:       187"), text);
        assertTrue(text.contains("in the rigging true"), text);
        assertTrue(text.contains("crosshair on the ship's cosyshipwright:ships_helm"), text);
        var m = java.util.regex.Pattern.compile("rests at y ([0-9.]+) on the deck top at ([0-9.]+) \\(on ground true\\)").matcher(text);
        assertTrue(m.find(), text);
        assertEquals(Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1)), 0.01);
    }
}
