/*
 * Defines five entries on one builder, builds the spec from them, and keeps a plain static copy of
 * each value so other code can read it without going through the spec. readValues fills the copies
 * whenever a Loading or Reloading event arrives for this spec, and each setter changes the copy
 * and the spec entry together. Until the first load event, the copies hold their declared
 * defaults.
 */
package org.gardalio.javalert.config;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's common config. The static fields mirror the spec's values: onLoad copies them in when
 * the file is read, and each setter writes both, so save() stores what the screens changed.
 */
public class Config {
    /**
     * Static fields initialise in textual order, so every define call on this builder runs before
     * build() creates SPEC; an entry declared below SPEC would not be part of the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue ENABLE_EXPERIMENTAL = BUILDER
            .comment("Turn on experimental features")
            .define("enableExperimental", false);
    private static final ModConfigSpec.BooleanValue ENABLE_BETA = BUILDER
            .comment("Turn on beta features (the Alert Beacon needs them)")
            .define("enableBeta", false);
    private static final ModConfigSpec.BooleanValue ENABLE_ALERT_BEACON = BUILDER
            .comment("Turn on the Alert Beacon")
            .define("enableAlertBeacon", false);
    private static final ModConfigSpec.ConfigValue<String> SERVER_DEFAULT_LANGUAGE = BUILDER
            .comment("Language used for alerts when a player's own is unknown")
            .define("serverDefaultLanguage", "en_us");
    private static final ModConfigSpec.ConfigValue<String> WEBHOOK_URL = BUILDER
            .comment("URL that receives a JSON POST each time an Alert Beacon triggers; empty sends nothing")
            .define("webhookUrl", "");

    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * These defaults match the ones passed to define, so code that reads the fields before the
     * first load event sees the same values a fresh file would hold.
     */
    public static boolean enableExperimental = false;
    public static boolean enableBeta = false;
    public static boolean enableAlertBeacon = false;
    private static String serverDefaultLanguage = "en_us";
    private static String webhookUrl = "";

    public static void setEnableExperimental(boolean value) {
        enableExperimental = value;
        ENABLE_EXPERIMENTAL.set(value);
    }

    public static void setEnableBeta(boolean value) {
        enableBeta = value;
        ENABLE_BETA.set(value);
    }

    public static void setEnableAlertBeacon(boolean value) {
        enableAlertBeacon = value;
        ENABLE_ALERT_BEACON.set(value);
    }

    public static String getServerDefaultLanguage() {
        return serverDefaultLanguage;
    }

    public static void setServerDefaultLanguage(String language) {
        serverDefaultLanguage = language;
        SERVER_DEFAULT_LANGUAGE.set(language);
    }

    public static String getWebhookUrl() {
        return webhookUrl;
    }

    /**
     * Writes the spec's current values to the file, including any the setters have already
     * changed.
     */
    public static void save() {
        SPEC.save();
    }

    /**
     * ModConfigEvent itself is abstract and the bus refuses listeners on abstract events, so the
     * first load and later reloads each get a listener that reads the values the same way.
     */
    @SubscribeEvent
    public static void onLoad(ModConfigEvent.Loading event) {
        readValues(event);
    }

    @SubscribeEvent
    public static void onReload(ModConfigEvent.Reloading event) {
        readValues(event);
    }

    private static void readValues(ModConfigEvent event) {
        // Loading and Reloading can also arrive for other configs of the mod; comparing the spec
        // by identity leaves these fields untouched when the event is for a different one.
        if (event.getConfig().getSpec() != SPEC) return;
        enableExperimental = ENABLE_EXPERIMENTAL.get();
        enableBeta = ENABLE_BETA.get();
        enableAlertBeacon = ENABLE_ALERT_BEACON.get();
        serverDefaultLanguage = SERVER_DEFAULT_LANGUAGE.get();
        webhookUrl = WEBHOOK_URL.get();
    }
}
