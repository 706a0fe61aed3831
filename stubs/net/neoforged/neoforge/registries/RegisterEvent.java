// Stand-in for NeoForge's RegisterEvent (NeoForge is not available here): fired on the mod bus
// once for each registry, blocks first.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) { this.registryKey = registryKey; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    public Registry<?> getRegistry() {
        if (registryKey.equals(Registries.BLOCK)) return BuiltInRegistries.BLOCK;
        if (registryKey.equals(Registries.ITEM)) return BuiltInRegistries.ITEM;
        return BuiltInRegistries.BLOCK_ENTITY_TYPE;
    }
}
