// Part of the example host (not of the game): the one place where the stand-ins show what the
// mod did, one tagged line each. It prints, and keeps the lines so a test can read them.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    public static final List<String> LINES = new ArrayList<>();
    public static boolean quiet = false;

    private Out() {}

    public static synchronized void print(String tag, String text) {
        String line = "[" + tag + "] " + text;
        LINES.add(line);
        if (!quiet) {
            System.out.println(line);
        }
    }
}
