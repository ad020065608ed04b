// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.fabricmc.fabric.api.gamerule.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;

public final class GameRuleBuilder<T> {
    /** Every rule registered, in order. */
    public static final List<GameRule<?>> REGISTERED = new ArrayList<>();
    private final T defaultValue;
    private GameRuleCategory category = GameRuleCategory.MISC;
    private GameRuleBuilder(T defaultValue) { this.defaultValue = defaultValue; }
    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) { return new GameRuleBuilder<>(defaultValue); }
    public GameRuleBuilder<T> category(GameRuleCategory category) { this.category = category; return this; }
    public GameRule<T> buildAndRegister(Identifier id) {
        for (GameRule<?> r : REGISTERED) if (r.id().equals(id)) throw new IllegalStateException("Duplicate game rule " + id);
        GameRule<T> rule = new GameRule<>(id, category, defaultValue);
        REGISTERED.add(rule);
        return rule;
    }
}
