// Stand-in for NeoForge's FMLPaths (NeoForge is not available here): the host sets the folders.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path = Path.of(name().equals("CONFIGDIR") ? "run/config" : "run");

    public Path get() { return path; }

    public void set(Path path) { this.path = path; }
}
