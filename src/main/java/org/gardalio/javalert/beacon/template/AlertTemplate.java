/*
 * Holds one reusable alert configuration as public fields and moves it between three forms: a
 * TriggerBlockDataManager.TriggerConfig, a pretty-printed JSON file in the config directory's
 * javalert/templates folder, and a set of built-in presets. The copying constructor fills a
 * template from a TriggerConfig, and toTriggerConfig builds one back. Gson writes and reads every
 * instance field directly, so renaming a field changes the file format. save and delete derive the
 * file name from sanitizeFilename(name), while load and listAll work from real file names on disk.
 * triggerMode, command and particleType may be null in an instance and get defaults whenever a
 * TriggerConfig is built.
 */
package org.gardalio.javalert.beacon.template;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.fml.loading.FMLPaths;

import org.gardalio.javalert.beacon.data.TriggerBlockDataManager;

/**
 * Reusable alert configuration template
 */
public class AlertTemplate {
    
    /**
     * Display name of the template. It also fixes the file name on disk, so it must be non-null
     * before save or delete, because sanitizeFilename calls methods on it.
     */
    public String name;
    public String description;
    
    // Alert configuration
    public double radius;
    public String title;
    public String message;
    public String displayType;
    public String iconType;
    public String soundName;
    public String primary;
    public String secondary;
    public boolean persistent;
    public int duration;
    public float volume;
    public String actionType;
    public int cooldown;
    public boolean oneTime;
    public String permission;
    /**
     * Left null by the default constructor and becomes "ENTER" when converted to a TriggerConfig.
     */
    public String triggerMode;
    /**
     * Null after the default constructor and turned into an empty string in toTriggerConfig.
     */
    public String command; // Command to execute
    public String particleType; // Particle effect type/animation

    /**
     * Sets every field except triggerMode and command. Gson also uses this constructor when
     * loading, so any key missing from a JSON file keeps the value set here.
     */
    public AlertTemplate() {
        this.name = "Untitled Template";
        this.description = "";
        this.radius = 10.0;
        this.title = "Alert";
        this.message = "You have triggered an alert!";
        this.displayType = "notification";
        this.iconType = "info";
        this.soundName = "entity.experience_orb.pickup";
        this.primary = "OK";
        this.secondary = "";
        this.persistent = false;
        this.duration = 5;
        this.volume = 1.0f;
        this.actionType = "dismiss";
        this.cooldown = 5;
        this.oneTime = false;
        this.permission = "";
        this.particleType = "default";
    }

    /**
     * Copies each value from an existing config, which must be non-null. The three fields that may
     * be null in a config get the same defaults toTriggerConfig uses, so a round trip never
     * carries a null triggerMode, command or particleType.
     */
    public AlertTemplate(String name, String description, org.gardalio.javalert.beacon.data.TriggerBlockDataManager.TriggerConfig config) {
        this.name = name;
        this.description = description;
        this.radius = config.radius;
        this.title = config.title;
        this.message = config.message;
        this.displayType = config.displayType;
        this.iconType = config.iconType;
        this.soundName = config.soundName;
        this.primary = config.primary;
        this.secondary = config.secondary;
        this.persistent = config.persistent;
        this.duration = config.duration;
        this.volume = config.volume;
        this.actionType = config.actionType;
        this.cooldown = config.cooldown;
        this.oneTime = config.oneTime;
        this.permission = config.permission;
        this.triggerMode = config.triggerMode != null ? config.triggerMode : "ENTER";
        this.command = config.command != null ? config.command : "";
        this.particleType = config.particleType != null ? config.particleType : "default";
    }

    /**
     * Convert template to a trigger config
     */
    public org.gardalio.javalert.beacon.data.TriggerBlockDataManager.TriggerConfig toTriggerConfig() {
        // The arguments are positional and must follow the TriggerConfig constructor's order.
        // Swapping two of the same type, such as title and message, would still compile but mix
        // the values up.
        return new TriggerBlockDataManager.TriggerConfig(
            this.radius,
            this.title,
            this.message,
            this.displayType,
            this.iconType,
            this.soundName,
            this.primary,
            this.secondary,
            this.persistent,
            this.duration,
            this.volume,
            this.actionType,
            this.cooldown,
            this.oneTime,
            this.permission,
            this.triggerMode != null ? this.triggerMode : "ENTER",
            this.command != null ? this.command : "",
            this.particleType != null ? this.particleType : "default"
        );
    }

    /**
     * One shared Gson instance reads and writes every template file. Its pretty printing keeps the
     * saved JSON readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved on each call rather than cached, giving <config dir>/javalert/templates.
     */
    private static Path getTemplatesDir() {
        return FMLPaths.CONFIGDIR.get().resolve("javalert").resolve("templates");
    }

    /**
     * Save this template to disk
     */
    public void save() throws IOException {
        Path templatesDir = getTemplatesDir();
        // createDirectories does not fail if the folder already exists, so saving works on first
        // use and on every use after.
        Files.createDirectories(templatesDir);

        // Templates whose names sanitise to the same string share one file, so saving the second
        // overwrites the first.
        String filename = sanitizeFilename(name) + ".json";
        Path templateFile = templatesDir.resolve(filename);

        // With default options, newBufferedWriter truncates an existing file, so the old content
        // is fully replaced.
        try (BufferedWriter writer = Files.newBufferedWriter(templateFile)) {
            GSON.toJson(this, writer);
        }
    }

    /**
     * Load a template from disk by filename
     */
    public static AlertTemplate load(String filename) throws IOException {
        // The file name is resolved exactly as given, with no sanitising and no extension added,
        // so callers pass the full name, for example Warning_Zone.json.
        Path templateFile = getTemplatesDir().resolve(filename);
        if (!Files.exists(templateFile)) {
            // A missing file is reported as null rather than as an exception.
            return null;
        }
        
        try (BufferedReader reader = Files.newBufferedReader(templateFile)) {
            // Malformed JSON makes Gson throw JsonParseException, which is unchecked and so does
            // not appear in the throws clause.
            return GSON.fromJson(reader, AlertTemplate.class);
        }
    }

    /**
     * Delete this template from disk
     */
    public void delete() throws IOException {
        // Uses the current name. After a rename, this looks for the new file name and leaves the
        // file saved under the old name in place.
        String filename = sanitizeFilename(name) + ".json";
        Path templateFile = getTemplatesDir().resolve(filename);
        // Deleting a template that was never saved does nothing.
        if (Files.exists(templateFile)) {
            Files.delete(templateFile);
        }
    }

    /**
     * List all available templates
     */
    public static List<AlertTemplate> listAll() {
        List<AlertTemplate> templates = new ArrayList<>();
        Path templatesDir = getTemplatesDir();

        // A templates folder that has never been created gives an empty list.
        if (!Files.exists(templatesDir)) {
            return templates;
        }

        // Files.list must be closed, hence try-with-resources. It returns only direct children, so
        // subfolders are not searched.
        try (Stream<Path> files = Files.list(templatesDir)) {
            files
                .filter(file -> Files.isRegularFile(file))
                .filter(path -> path.toString().endsWith(".json"))
                .forEach(path -> {
                    // Errors are caught per file, so an unreadable or malformed file is skipped
                    // and the rest still load. JsonParseException is named here because, being
                    // unchecked, nothing else would stop it.
                    try {
                        AlertTemplate template = load(path.getFileName().toString());
                        if (template != null) {
                            templates.add(template);
                        }
                    } catch (IOException | JsonParseException e) {
                    }
                });
        } catch (IOException e) {
        }

        // If the folder cannot be opened for listing, the list comes back empty.
        return templates;
    }

    /**
     * Get the built-in preset templates
     */
    public static List<AlertTemplate> getPresets() {
        // Builds new objects on each call, so a caller can change a preset without affecting later
        // calls. Each preset starts from the default constructor, so fields not set below keep
        // those values, such as duration 5, volume 1.0 and an empty permission. command stays null
        // until toTriggerConfig turns it into an empty string.
        List<AlertTemplate> presets = new ArrayList<>();
        
        AlertTemplate welcome = new AlertTemplate();
        welcome.name = "Welcome Area";
        welcome.description = "Welcome players when they enter an area";
        welcome.radius = 5.0;
        welcome.title = "Welcome!";
        welcome.message = "Welcome to our server! Enjoy your stay!";
        welcome.displayType = "notification";
        welcome.iconType = "info";
        welcome.soundName = "entity.player.levelup";
        welcome.primary = "Thanks!";
        welcome.cooldown = 300;
        welcome.triggerMode = "ENTER";
        welcome.particleType = "default";
        presets.add(welcome);
        
        // Shop/NPC alert
        AlertTemplate shop = new AlertTemplate();
        shop.name = "Shop Entrance";
        shop.description = "Alert for shop areas";
        shop.radius = 3.0;
        shop.title = "Shop";
        shop.message = "Welcome to the shop! Right-click to browse items.";
        shop.displayType = "customscreen";
        shop.iconType = "info";
        shop.soundName = "ui.button.click";
        shop.primary = "Browse";
        shop.secondary = "Cancel";
        shop.cooldown = 60;
        shop.triggerMode = "ENTER";
        shop.particleType = "default";
        presets.add(shop);
        
        // Quest/Mission
        AlertTemplate quest = new AlertTemplate();
        quest.name = "Quest Start";
        quest.description = "Start a quest when player enters area";
        quest.radius = 4.0;
        quest.title = "New Quest Available!";
        quest.message = "A new quest is available here. Would you like to start it?";
        quest.displayType = "messagebox";
        quest.iconType = "question";
        quest.soundName = "entity.experience_orb.pickup";
        quest.primary = "Accept";
        quest.secondary = "Decline";
        quest.cooldown = 0;
        quest.oneTime = true;
        quest.triggerMode = "ENTER";
        quest.particleType = "minecraft:totem";
        presets.add(quest);
        
        // Warning alert
        AlertTemplate warning = new AlertTemplate();
        warning.name = "Warning Zone";
        warning.description = "Warn players about dangerous areas";
        warning.radius = 10.0;
        warning.title = "⚠ Warning!";
        warning.message = "You are entering a dangerous area! Proceed with caution.";
        warning.displayType = "messagebox";
        warning.iconType = "warning";
        warning.soundName = "entity.villager.no";
        warning.primary = "I Understand";
        warning.cooldown = 120;
        warning.triggerMode = "ENTER";
        warning.particleType = "minecraft:flame";
        presets.add(warning);
        
        // Information alert
        AlertTemplate info = new AlertTemplate();
        info.name = "Information Point";
        info.description = "Provide information to players";
        info.radius = 2.0;
        info.title = "Information";
        info.message = "This is an information point. Read the signs for more details.";
        info.displayType = "notification";
        info.iconType = "info";
        info.soundName = "block.note_block.pling";
        info.primary = "OK";
        info.cooldown = 30;
        info.triggerMode = "ENTER";
        info.particleType = "minecraft:enchant";
        presets.add(info);
        
        return presets;
    }

    /**
     * Replaces each character other than ASCII letters, digits, underscore, hyphen and space with
     * an underscore, then turns each run of whitespace into one underscore. For example, "Warning
     * Zone!" becomes "Warning Zone_" and then "Warning_Zone_". Names that differ only in replaced
     * characters map to the same file.
     */
    private static String sanitizeFilename(String name) {
        return name.replaceAll("[^a-zA-Z0-9_\\- ]", "_")
                   .replaceAll("\\s+", "_");
    }
}
