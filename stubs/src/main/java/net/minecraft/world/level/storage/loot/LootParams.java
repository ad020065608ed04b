// Stand-in for the host (Minecraft, Fabric API, DataFixerUpper), written for Cosy Shipwright: not the real code.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public record LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, LootContextParamSet set) {
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        public Builder(ServerLevel level) { this.level = level; }
        public <T> Builder withParameter(LootContextParam<T> key, T value) { params.put(key, value); return this; }
        /**
         * Only missing required parameters are checked; Minecraft also rejects parameters the set
         * does not allow.
         */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> p : set.required()) if (!params.containsKey(p)) throw new IllegalArgumentException("Missing loot parameter " + p.name());
            return new LootParams(level, Map.copyOf(params), set);
        }
    }
}
