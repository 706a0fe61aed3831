// Stand-in for Minecraft's Util (the game is not available here): the background executor, a
// ForkJoinPool as in the game.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

public final class Util {
    private static final ExecutorService BACKGROUND_EXECUTOR = new ForkJoinPool(4);

    public static ExecutorService backgroundExecutor() { return BACKGROUND_EXECUTOR; }

    private Util() {}
}
