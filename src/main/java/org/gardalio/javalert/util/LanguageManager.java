/*
 * Chooses a language code for a player: a server player's own setting, on the client the game
 * options read by reflection, and otherwise the configured server default, with en_us as the last
 * resort. normalizeLanguageCode brings every result into lowercase xx_yy form or replaces it with
 * en_us.
 */
package org.gardalio.javalert.util;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.gardalio.javalert.config.Config;

public class LanguageManager {

    private static final String DEFAULT_LANGUAGE = "en_us";

    public static String getPlayerLanguage(Player player) {
        if (player == null) return getServerDefaultLanguage();
        if (player instanceof ServerPlayer serverPlayer) {
            String playerLang = serverPlayer.getLanguage();
            if (playerLang != null && !playerLang.isEmpty()) {
                return normalizeLanguageCode(playerLang);
            }
        }
        // Reached only when the player is not a ServerPlayer or reported no language.
        if (player.level().isClientSide) {
            // Reflection keeps client classes out of dedicated server loading
            try {
                Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
                Object mc = mcClass.getMethod("getInstance").invoke(null);
                Object options = mcClass.getField("options").get(mc);
                String lang = (String) options.getClass().getField("languageCode").get(options);
                if (lang != null && !lang.isEmpty()) {
                    return normalizeLanguageCode(lang);
                }
            } catch (Exception ignored) {}
        }
        return getServerDefaultLanguage();
    }

    public static String getServerDefaultLanguage() {
        String configLang = Config.getServerDefaultLanguage();
        if (configLang != null && !configLang.isEmpty()) {
            return normalizeLanguageCode(configLang);
        }
        return DEFAULT_LANGUAGE;
    }

    private static String normalizeLanguageCode(String lang) {
        if (lang == null || lang.isEmpty()) return DEFAULT_LANGUAGE;
        String normalized = lang.toLowerCase(Locale.ROOT).replace('-', '_');
        // Examples: "EN-US" becomes "en_us", "pt_BR" becomes "pt_br", "de" becomes "de_de", and
        // "zh_hans" falls through to en_us.
        if (normalized.matches("^[a-z]{2}_[a-z]{2}$")) return normalized;
        // Only a code of exactly two letters is expanded; longer codes that fail the pattern fall
        // through to en_us.
        if (normalized.length() >= 2) {
            String langCode = normalized.substring(0, 2);
            if (normalized.length() == 2) return langCode + "_" + langCode;
        }
        return DEFAULT_LANGUAGE;
    }

    /**
     * The returned component is translated by whichever client renders it, in that client's
     * language; the code from getPlayerLanguage is not passed into it.
     */
    public static Component getTranslatedComponent(Player player, String translationKey, Object... args) {
        getPlayerLanguage(player);
        return Component.translatable(translationKey, args);
    }

    public static Component getTranslatedComponent(String translationKey, Object... args) {
        return Component.translatable(translationKey, args);
    }

    /**
     * Returns true for every input, including null, because normalization maps unusable codes to
     * en_us instead of rejecting them.
     */
    public static boolean isLanguageSupported(String langCode) {
        normalizeLanguageCode(langCode);
        return true;
    }
}
