// Stand-in for FML's ModConfig: NeoForge is not served here.
package net.neoforged.fml.config;

/** A config spec registered by a mod for one config type. */
public final class ModConfig {
    public enum Type {
        COMMON
    }

    private final Type type;
    private final IConfigSpec spec;

    public ModConfig(Type type, IConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }
}
