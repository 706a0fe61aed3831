/*
 * Builds a two-column settings screen: three feature toggles and a language selector on the left,
 * three navigation buttons and a reset action on the right, with Save and Cancel centred at the
 * bottom. Each toggle writes straight into Config through its setter and then calls updateButtons,
 * which rebuilds the ON/OFF labels from Config and enables the beacon toggle only while beta is
 * on. Save calls Config.save before closing, while Cancel only closes, so changes already written
 * through the setters stay in Config. Child screens receive this screen as their argument, and
 * onClose returns to the screen that opened this one.
 */
package org.gardalio.javalert.screen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

import org.gardalio.javalert.config.Config;
import org.gardalio.javalert.util.ConsentManager;

public class JavAlertConfigScreen extends Screen {

    /**
     * Screen restored by onClose, so Save, Cancel and the escape key all lead back to whichever
     * screen opened this one.
     */
    private final Screen back;
    /**
     * Collects every widget added in init; init can run again on the same instance, for example on
     * resize, so it is cleared first to avoid duplicate entries.
     */
    private List<AbstractWidget> allWidgets = new ArrayList<>();
    private Button experimentalButton;
    private Button betaButton;
    private Button alertBeaconButton;
    private CycleButton<String> languageButton;

    public JavAlertConfigScreen(Screen back) {
        super(Component.translatable("javalert.config.title"));
        this.back = back;
    }

    @Override
    protected void init() {
        allWidgets.clear();
        int centerX = this.width / 2;
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 24;
        // Two columns of four rows (offsets 0 to spacing*3), centred, so they stay above Save and
        // Cancel. A 240-high screen gives 24*3+20 = 92 and startY = 120-46 = 74.
        int leftX = centerX - buttonWidth - 4;
        // The columns sit 8 pixels apart around the centre; on an 854-wide screen centerX is 427,
        // leftX is 223 (ending at 423) and rightX is 431.
        int rightX = centerX + 4;
        int totalHeight = spacing * 3 + buttonHeight;
        int startY = this.height / 2 - totalHeight / 2;
        // Keeps the first row below the 60-pixel header that render paints across the top. A
        // 160-high window would give 80-46 = 34, which is raised to 65.
        if (startY < 65) startY = 65;

        // The handler reads the current Config value rather than one captured at build time, so
        // repeated clicks alternate ON and OFF.
        experimentalButton = Button.builder(
            Component.literal("Experimental Features: " + (Config.enableExperimental ? "ON" : "OFF")),
            btn -> {
                Config.setEnableExperimental(!Config.enableExperimental);
                updateButtons();
            }
        ).bounds(leftX, startY, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.translatable("javalert.config.experimental.tooltip")))
        .build();
        allWidgets.add(experimentalButton);
        addRenderableWidget(experimentalButton);

        // Toggling beta also changes whether the beacon button is clickable, because updateButtons
        // ties its active flag to Config.enableBeta.
        betaButton = Button.builder(
            Component.literal("Beta Features: " + (Config.enableBeta ? "ON" : "OFF")),
            btn -> {
                Config.setEnableBeta(!Config.enableBeta);
                updateButtons();
            }
        ).bounds(leftX, startY + spacing, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.translatable("javalert.config.beta.tooltip")))
        .build();
        allWidgets.add(betaButton);
        addRenderableWidget(betaButton);

        alertBeaconButton = Button.builder(
            Component.literal("Alert Beacon: " + (Config.enableAlertBeacon ? "ON" : "OFF")),
            btn -> {
                Config.setEnableAlertBeacon(!Config.enableAlertBeacon);
                updateButtons();
            }
        ).bounds(leftX, startY + spacing * 2, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.translatable("javalert.config.alert_beacon.tooltip")))
        .build();
        allWidgets.add(alertBeaconButton);
        addRenderableWidget(alertBeaconButton);

        String currentLang = Config.getServerDefaultLanguage();
        List<String> languages = java.util.List.of("en_us", "es_es", "fr_fr", "de_de");
        // Only the four listed codes can be chosen; a null or unlisted config value shows EN_US,
        // yet Config keeps the old value until the button is clicked, because withInitialValue
        // does not call the change handler.
        languageButton = CycleButton.builder(
            (String lang) -> Component.literal("Language: " + lang.toUpperCase())
        ).withValues(languages)
        .withInitialValue(currentLang != null && languages.contains(currentLang) ? currentLang : "en_us")
        .create(
            leftX,
            startY + spacing * 3,
            buttonWidth,
            buttonHeight,
            Component.literal("Server Language"),
            (btn, lang) -> Config.setServerDefaultLanguage(lang)
        );
        languageButton.setTooltip(Tooltip.create(Component.literal("Default language for alerts on servers")));
        allWidgets.add(languageButton);
        addRenderableWidget(languageButton);

        // The minecraft field can be null before the screen is attached, so each navigation
        // handler checks it before switching screens.
        Button docBtn = Button.builder(
            Component.translatable("javalert.config.documentation"),
            btn -> {
                if (minecraft != null) minecraft.setScreen(new DocumentationScreen(this));
            }
        ).bounds(rightX, startY, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.translatable("javalert.config.documentation.tooltip")))
        .build();
        allWidgets.add(docBtn);
        addRenderableWidget(docBtn);

        Button beaconDocBtn = Button.builder(
            Component.translatable("javalert.config.beacon_documentation"),
            btn -> {
                if (minecraft != null) minecraft.setScreen(new BeaconDocumentationScreen(this));
            }
        ).bounds(rightX, startY + spacing, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.translatable("javalert.config.beacon_documentation.tooltip")))
        .build();
        allWidgets.add(beaconDocBtn);
        addRenderableWidget(beaconDocBtn);

        Button historyBtn = Button.builder(
            Component.literal("Alert History"),
            btn -> {
                if (minecraft != null) minecraft.setScreen(new AlertHistoryScreen(this));
            }
        ).bounds(rightX, startY + spacing * 2, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.literal("View the last 20 triggered alerts")))
        .build();
        allWidgets.add(historyBtn);
        addRenderableWidget(historyBtn);

        // Turns all three flags off, sets the language to en_us and saves, then deletes
        // javalert-client.toml from the config directory and clears consent and disclaimer state;
        // a failed delete is silently ignored.
        Button resetBtn = Button.builder(
            Component.translatable("javalert.config.reset"),
            btn -> {
                Config.setEnableExperimental(false);
                Config.setEnableBeta(false);
                Config.setEnableAlertBeacon(false);
                Config.setServerDefaultLanguage("en_us");
                // init does not run again here, so the cycle button must be moved by hand to stay
                // in step with the language just written to Config.
                languageButton.setValue("en_us");
                Config.save();
                try {
                    Path configDir = FMLPaths.CONFIGDIR.get();
                    Path configFile = configDir.resolve("javalert-client.toml");
                    if (Files.exists(configFile)) {
                        Files.delete(configFile);
                    }
                } catch (IOException ignored) {}
                ConsentManager.resetAll();
                // There is no player outside a world, for example in the main menu, so the success
                // message is only sent while one exists.
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.displayClientMessage(
                        Component.translatable("javalert.config.reset.success"), false
                    );
                }
                // Refreshes the toggle labels and disables the beacon button, since beta has just
                // been turned off.
                updateButtons();
            }
        ).bounds(rightX, startY + spacing * 3, buttonWidth, buttonHeight)
        .tooltip(Tooltip.create(Component.translatable("javalert.config.reset.tooltip")))
        .build();
        allWidgets.add(resetBtn);
        addRenderableWidget(resetBtn);

        // Save sits 55 pixels above the bottom and Cancel 24 below it; on a 240-high screen they
        // start at 185 and 209, and Cancel ends at 229.
        int bottomY = this.height - 55;
        Button saveBtn = Button.builder(
            Component.translatable("javalert.config.save"),
            btn -> { Config.save(); this.onClose(); }
        ).bounds(centerX - buttonWidth / 2, bottomY, buttonWidth, buttonHeight).build();
        allWidgets.add(saveBtn);
        addRenderableWidget(saveBtn);

        Button cancelBtn = Button.builder(
            Component.translatable("javalert.config.cancel"),
            btn -> this.onClose()
        ).bounds(centerX - buttonWidth / 2, bottomY + 24, buttonWidth, buttonHeight).build();
        allWidgets.add(cancelBtn);
        addRenderableWidget(cancelBtn);

        // Sets the beacon button's initial enabled state from Config.enableBeta, which the
        // builders above do not do.
        updateButtons();
    }

    /**
     * The fields are null until init has run, so each one is checked before its label is changed.
     */
    private void updateButtons() {
        if (experimentalButton != null) {
            experimentalButton.setMessage(
                Component.literal("Experimental Features: " + (Config.enableExperimental ? "ON" : "OFF"))
            );
        }
        if (betaButton != null) {
            betaButton.setMessage(Component.literal("Beta Features: " + (Config.enableBeta ? "ON" : "OFF")));
        }
        if (alertBeaconButton != null) {
            alertBeaconButton.setMessage(
                Component.literal("Alert Beacon: " + (Config.enableAlertBeacon ? "ON" : "OFF"))
            );
            // The alert beacon is only available while beta features are enabled
            alertBeaconButton.active = Config.enableBeta;
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first so the header fill paints over anything inside the top 60
        // pixels, which is why init keeps the first row at y 65 or lower on screen.
        super.render(g, mouseX, mouseY, partialTick);
        int headerHeight = 60;
        g.fill(0, 0, this.width, headerHeight, 0xDD000000);
        // Draws a 2-pixel accent line over rows 58 and 59, the bottom edge of the header.
        g.fill(0, headerHeight - 2, this.width, headerHeight, 0xFF4A90E2);
        g.drawCenteredString(this.font, this.title, this.width / 2, 15, 0xFFFFFF);
        g.drawCenteredString(
            this.font,
            "Configure JavAlert features and settings",
            this.width / 2,
            35,
            0xAAAAAA
        );
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(back);
    }
}
