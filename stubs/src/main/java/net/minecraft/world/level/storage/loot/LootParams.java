// Stand-in for Minecraft's LootParams: the game is not served here.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** The context of one loot roll: the level (for its random source), checked against a param set. */
public final class LootParams {
    private final ServerLevel level;

    private LootParams(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Set<LootContextParam<?>> given = new HashSet<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            if (value == null) {
                throw new IllegalArgumentException("No value for " + param);
            }
            given.add(param);
            return this;
        }

        /** Fails when a given parameter is not allowed or a required one is missing, as in the game. */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> param : given) {
                if (!set.getAllowed().contains(param)) {
                    throw new IllegalArgumentException("Parameter not allowed in this context: " + param);
                }
            }
            for (LootContextParam<?> param : set.getRequired()) {
                if (!given.contains(param)) {
                    throw new IllegalArgumentException("Missing required parameter: " + param);
                }
            }
            return new LootParams(level);
        }
    }
}
