// Stand-in for NeoForge's IConfigSpec (NeoForge is not available here).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
