/*
 * Records whether the user gave consent and whether a disclaimer was shown, cached in static
 * fields and backed by two marker files in the loader's config directory. The getters read the
 * files once, lazily, through ensureLoaded, and later calls use the cached fields. allow, deny and
 * setDisclaimerShown update the cache and write the file, ignoring I/O errors. resetAll clears
 * both flags, deletes both files and clears loaded, so the next getter reads from disk again.
 */
package org.gardalio.javalert.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public class ConsentManager {
    private static boolean loaded = false;
    private static boolean allowed = false;
    private static boolean disclaimerShown = false;

    private static Path consentFile() {
        return FMLPaths.CONFIGDIR.get().resolve("javalert_consent.txt");
    }

    private static Path disclaimerFile() {
        return FMLPaths.CONFIGDIR.get().resolve("javalert_disclaimer.txt");
    }

    public static boolean isAllowed() {
        ensureLoaded();
        return allowed;
    }

    public static boolean hasSeenDisclaimer() {
        ensureLoaded();
        return disclaimerShown;
    }

    /**
     * Sets the flag without loading first; a later first load still reads back the value that
     * persist just wrote.
     */
    public static void allow() {
        allowed = true;
        persist(true);
    }

    public static void deny() {
        allowed = false;
        persist(false);
    }

    public static void setDisclaimerShown() {
        disclaimerShown = true;
        try {
            Files.writeString(disclaimerFile(), "shown");
        } catch (IOException ignored) {}
    }

    private static void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        try {
            Path path = consentFile();
            if (Files.exists(path)) {
                String v = Files.readString(path).trim();
                // Only "allow" counts, trimmed and case-insensitive; "deny", an empty file or
                // anything else leaves consent off.
                allowed = "allow".equalsIgnoreCase(v);
            }
            Path disPath = disclaimerFile();
            if (Files.exists(disPath)) {
                // Only the file's presence matters; its content is never read.
                disclaimerShown = true;
            }
        } catch (Exception ignored) {}
    }

    private static void persist(boolean value) {
        try {
            Files.writeString(consentFile(), value ? "allow" : "deny");
        } catch (IOException ignored) {}
    }

    public static void resetAll() {
        allowed = false;
        disclaimerShown = false;
        // Clearing loaded makes the next getter re-read the files, and with both deleted it finds
        // none and keeps both flags false.
        loaded = false;
        try {
            Path consentPath = consentFile();
            if (Files.exists(consentPath)) {
                Files.delete(consentPath);
            }
            Path disclaimerPath = disclaimerFile();
            if (Files.exists(disclaimerPath)) {
                Files.delete(disclaimerPath);
            }
        } catch (IOException ignored) {}
    }
}
