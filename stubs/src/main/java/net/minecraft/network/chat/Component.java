// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Text: a literal or a translation key with arguments, read through the loaded language lines. */
public class Component {
    private final String key;
    private final Object[] args;
    private final boolean literal;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    private Component(String key, Object[] args, boolean literal) { this.key = key; this.args = args; this.literal = literal; }

    public static Component empty() { return new Component("", new Object[0], true); }
    public static Component literal(String text) { return new Component(text, new Object[0], true); }
    public static Component translatable(String key, Object... args) { return new Component(key, args, false); }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    public Component copy() { Component c = new Component(key, args, literal); c.siblings.addAll(siblings); c.style.addAll(style); return c; }
    public Component withStyle(ChatFormatting f) { style.add(f); return this; }
    public Component append(Component c) { siblings.add(c); return this; }
    public Component append(String s) { return append(literal(s)); }

    /** The plain text: %s and %n$s in the line are filled from the arguments, in order or by number. */
    public String getString() {
        StringBuilder sb = new StringBuilder(literal ? key : format(Language.get(key)));
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    private String format(String line) {
        StringBuilder sb = new StringBuilder();
        int next = 0;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch != '%' || i + 1 >= line.length()) { sb.append(ch); continue; }
            char n = line.charAt(i + 1);
            if (n == '%') { sb.append('%'); i++; continue; }
            int index = next;
            int j = i + 1;
            while (j < line.length() && Character.isDigit(line.charAt(j))) j++;
            if (j > i + 1 && j + 1 < line.length() && line.charAt(j) == '$' && line.charAt(j + 1) == 's') {
                index = Integer.parseInt(line.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (n == 's' || n == 'd') {
                // %d is filled from the next argument just as %s is; Minecraft's own translation
                // parsing accepts only %s and %%, so a line using %d works in this stub but not in
                // the game.
                next++;
                i++;
            } else { sb.append(ch); continue; }
            // An argument number past the end gives empty text here, whereas Minecraft treats the
            // line as malformed and shows it unformatted.
            Object a = index < args.length ? args[index] : "";
            sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        return sb.toString();
    }
    @Override public String toString() { return literal ? key : key + Arrays.toString(args); }
}
