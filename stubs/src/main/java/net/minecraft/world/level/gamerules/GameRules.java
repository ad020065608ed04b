// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** The values of the game rules on one server; a rule not set has its default. */
public class GameRules {
    private final Map<GameRule<?>, Object> values = new HashMap<>();
    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }
    public <T> void set(GameRule<T> rule, T value) { values.put(rule, value); }
}
