// Stand-in for NeoForge's FMLEnvironment (NeoForge is not available here): the host sets dist.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
