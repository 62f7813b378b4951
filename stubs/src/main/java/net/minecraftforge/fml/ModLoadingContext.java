// Stand-in for Forge: collects the configs a mod registers while it is constructed, written from how mechafauna calls it.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();

    private ModLoadingContext() {
    }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** A spec registered again (the mod constructed a second time) is kept once. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        for (ModConfig config : this.configs) {
            if (config.getSpec() == spec && config.getType() == type) {
                return;
            }
        }
        this.configs.add(new ModConfig(type, spec));
    }

    /** Stand-in accessor: every config registered so far. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(this.configs);
    }
}
