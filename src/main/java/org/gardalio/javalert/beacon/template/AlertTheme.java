/*
 * Describes how an alert is drawn: colours, optional texture locations, font settings and
 * animation settings, all held as public mutable fields with defaults set at declaration. Each
 * static factory returns a new instance that starts from those defaults and overrides some of
 * them, so changing a returned theme does not affect the next call.
 */
package org.gardalio.javalert.beacon.template;

import net.minecraft.resources.ResourceLocation;

/**
 * Visual theme for alert display
 */
public class AlertTheme {
    
    public String themeId;
    public String name;
    public String description;
    
    // Color scheme
    public int backgroundColor = 0xFF1E1E1E;
    public int borderColor = 0xFF4A90E2;
    public int textColor = 0xFFFFFFFF;
    public int buttonColor = 0xFF4A90E2;
    public int buttonHoverColor = 0xFF5AA0F2;
    
    // Texture backgrounds (optional)
    public ResourceLocation backgroundTexture = null;
    public ResourceLocation buttonTexture = null;
    
    // Font settings
    public String fontName = "default";
    public float fontSize = 1.0f;
    
    // Animation style
    public boolean animated = false;
    public String animationType = "fade";
    public int animationDuration = 300;

    /**
     * Only the id and name are set here. description stays null until a caller or factory sets it.
     */
    public AlertTheme(String themeId, String name) {
        this.themeId = themeId;
        this.name = name;
    }

    /**
     * Get the default theme
     */
    public static AlertTheme getDefault() {
        // Sets only the id, name and description, so every colour and setting is the field
        // default.
        AlertTheme theme = new AlertTheme("default", "Default");
        theme.description = "Default JavAlert theme";
        return theme;
    }

    /**
     * Get a dark theme
     */
    public static AlertTheme getDark() {
        AlertTheme theme = new AlertTheme("dark", "Dark");
        theme.description = "Dark theme for Alert Beacons";
        theme.backgroundColor = 0xFF0A0A0A;
        theme.borderColor = 0xFF2A2A2A;
        theme.textColor = 0xFFE0E0E0;
        theme.buttonColor = 0xFF3A3A3A;
        theme.buttonHoverColor = 0xFF4A4A4A;
        return theme;
    }

    /**
     * Get a light theme
     */
    public static AlertTheme getLight() {
        // The button colours equal the field defaults, so only background, border and text differ
        // from the default theme.
        AlertTheme theme = new AlertTheme("light", "Light");
        theme.description = "Light theme for Alert Beacons";
        theme.backgroundColor = 0xFFFFFFFF;
        theme.borderColor = 0xFFCCCCCC;
        theme.textColor = 0xFF000000;
        theme.buttonColor = 0xFF4A90E2;
        theme.buttonHoverColor = 0xFF5AA0F2;
        return theme;
    }
}
