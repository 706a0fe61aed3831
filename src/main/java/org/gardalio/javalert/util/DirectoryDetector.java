/*
 * Finds the user's desktop, documents and downloads folders under the home directory and maps a
 * short key to each path. For each kind, detectDirectory tries the XDG user-dirs file first, then
 * the localized folder names resolved directly under home, then a case-insensitive scan of home's
 * subfolders. detectAvailableLocations returns the kinds it finds in the order desktop, documents,
 * downloads, or a single home entry when none are found. resolveLocation searches that list and
 * otherwise falls back to the English folder name under home.
 */
package org.gardalio.javalert.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DirectoryDetector {

    private static final String[] DESKTOP_NAMES = {
            "Desktop",
            "Bureau",
            "Escritorio",
            "Schreibtisch",
            "Рабочий стол",
            "デスクトップ",
            "桌面"
    };

    private static final String[] DOCUMENTS_NAMES = {
            "Documents",
            "Documents",
            "Documentos",
            "Dokumente",
            "Документы",
            "ドキュメント",
            "文档",
            "文書"
    };

    private static final String[] DOWNLOADS_NAMES = {
            "Downloads",
            "Téléchargements",
            "Descargas",
            "Downloads",
            "Загрузки",
            "ダウンロード",
            "下载",
            "下載"
    };

    /**
     * key is "desktop", "documents", "downloads" or "home"; displayName is the folder's own name,
     * for example "Escritorio".
     */
    public static class DetectedLocation {
        public final String key;
        public final Path path;
        public final String displayName;

        public DetectedLocation(String key, Path path, String displayName) {
            this.key = key;
            this.path = path;
            this.displayName = displayName;
        }
    }

    public static List<DetectedLocation> detectAvailableLocations() {
        List<DetectedLocation> locations = new ArrayList<>();
        String home = System.getProperty("user.home");
        // Returns an empty list when user.home is unset or names a path that does not exist.
        if (home == null) return locations;
        Path homePath = Paths.get(home);
        if (!Files.exists(homePath)) return locations;
        Path desktop = detectDirectory(homePath, DESKTOP_NAMES);
        if (desktop != null && Files.exists(desktop)) {
            locations.add(new DetectedLocation("desktop", desktop, desktop.getFileName().toString()));
        }
        Path documents = detectDirectory(homePath, DOCUMENTS_NAMES);
        if (documents != null && Files.exists(documents)) {
            locations.add(new DetectedLocation("documents", documents, documents.getFileName().toString()));
        }
        Path downloads = detectDirectory(homePath, DOWNLOADS_NAMES);
        if (downloads != null && Files.exists(downloads)) {
            locations.add(new DetectedLocation("downloads", downloads, downloads.getFileName().toString()));
        }
        if (locations.isEmpty()) {
            // getFileName is null for a root path such as "/", so the label falls back to "home".
            locations.add(new DetectedLocation("home", homePath, homePath.getFileName() == null ? "home" : homePath.getFileName().toString()));
        }
        return locations;
    }

    private static Path detectDirectory(Path home, String[] names) {
        // Prefer the XDG user directory configuration when present
        Path xdg = home.resolve(".config/user-dirs.dirs");
        // The first XDG line of the wanted kind whose path is an existing directory wins; a line
        // that resolves to a missing folder falls through to later lines and then to the name
        // checks below.
        if (Files.exists(xdg)) {
            try {
                List<String> lines = Files.readAllLines(xdg);
                for (String line : lines) {
                    line = line.trim();
                    if (line.startsWith("XDG_DESKTOP_DIR") && matches(names, "desktop")) {
                        Path p = parseXdgPath(line, home);
                        if (p != null) return p;
                    }
                    if (line.startsWith("XDG_DOCUMENTS_DIR") && matches(names, "documents")) {
                        Path p = parseXdgPath(line, home);
                        if (p != null) return p;
                    }
                    if (line.startsWith("XDG_DOWNLOAD_DIR") && matches(names, "downloads")) {
                        Path p = parseXdgPath(line, home);
                        if (p != null) return p;
                    }
                }
            } catch (Exception ignored) {}
        }
        // Names are tried in array order, so the English name takes precedence when several
        // localized folders exist.
        for (String name : names) {
            Path candidate = home.resolve(name);
            if (Files.exists(candidate) && Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        // Catches folders whose case differs from the list, such as "desktop" on a case-sensitive
        // file system; the order in which listFiles returns entries is not defined.
        try {
            File[] files = home.toFile().listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        String dirName = f.getName().toLowerCase(Locale.ROOT);
                        for (String name : names) {
                            if (dirName.equals(name.toLowerCase(Locale.ROOT))) {
                                return f.toPath();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Each name array holds its English name, so this tells which array was passed:
     * DOWNLOADS_NAMES contains "Downloads" and therefore matches "downloads", which selects
     * XDG_DOWNLOAD_DIR.
     */
    private static boolean matches(String[] names, String key) {
        for (String n : names) if (n.equalsIgnoreCase(key)) return true;
        return false;
    }

    private static Path parseXdgPath(String line, Path home) {
        try {
            int eq = line.indexOf('=');
            if (eq == -1) return null;
            // For XDG_DESKTOP_DIR="$HOME/Escritorio" with home /home/user, the quotes are removed
            // and $HOME is replaced, giving /home/user/Escritorio.
            String val = line.substring(eq + 1).trim().replace("\"", "");
            val = val.replace("$HOME", home.toString());
            Path p = Paths.get(val);
            if (Files.exists(p) && Files.isDirectory(p)) return p;
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Re-scans the file system on every call; key must not be null, because the switch below calls
     * toLowerCase on it.
     */
    public static Path resolveLocation(String key) {
        String home = System.getProperty("user.home");
        if (home == null) return null;
        Path homePath = Paths.get(home);
        List<DetectedLocation> detected = detectAvailableLocations();
        for (DetectedLocation loc : detected) {
            // "home" matches only when the fallback entry was added because no other kind was
            // found.
            if (loc.key.equalsIgnoreCase(key)) return loc.path;
        }
        // These fallback paths are returned without checking that they exist.
        return switch (key.toLowerCase(Locale.ROOT)) {
            case "desktop" -> homePath.resolve("Desktop");
            case "documents" -> homePath.resolve("Documents");
            case "downloads" -> homePath.resolve("Downloads");
            default -> null;
        };
    }
}
