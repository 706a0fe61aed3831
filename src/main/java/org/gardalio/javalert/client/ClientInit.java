/*
 * Client-side event handlers that add JavAlert entry points to the game's screens. While no world
 * is loaded, the tick handler opens a disclaimer and then a consent screen over the title screen.
 * Two static flags make each of these open at most once until its flag is reset, and logging out
 * clears only the consent flag. Each title screen init gets a small logo button, left of the
 * main-menu button column, that opens the config screen. Pressing W over an alert trigger item in
 * a container screen opens the beacon documentation screen.
 */
package org.gardalio.javalert.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.gardalio.javalert.registry.ModRegistry;
import org.gardalio.javalert.screen.BeaconDocumentationScreen;
import org.gardalio.javalert.screen.ConsentScreen;
import org.gardalio.javalert.screen.DisclaimerScreen;
import org.gardalio.javalert.screen.JavAlertConfigScreen;
import org.gardalio.javalert.util.ConsentManager;

public class ClientInit {

    /**
     * Never reset in this class, so the tick handler opens the disclaimer at most once per game
     * launch.
     */
    private static boolean disclaimerShown = false;
    /**
     * Cleared by onLogout, so after leaving a world the consent screen can appear again on the
     * title screen if consent is still not given.
     */
    private static boolean consentPrompted = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        
        // Acts only on menus outside a world. While playing, mc.level is set and nothing below
        // runs.
        if (mc.level != null) {
            return;
        }
        
        if (!disclaimerShown && mc.screen instanceof TitleScreen) {
            if (!ConsentManager.hasSeenDisclaimer()) {
                disclaimerShown = true;
                mc.setScreen(new DisclaimerScreen(mc.screen));
                // The return stops the consent check on this tick. The screen is now the
                // disclaimer, so consent is only considered once a title screen is showing again.
                return;
            }
        }
        
        if (!consentPrompted && mc.screen instanceof TitleScreen) {
            if (!ConsentManager.isAllowed()) {
                consentPrompted = true;
                mc.setScreen(new ConsentScreen(mc.screen));
            }
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof TitleScreen titleScreen) {
            int singleplayerButtonX = titleScreen.width / 2 - 100;
            int singleplayerButtonY = titleScreen.height / 4 + 48;
            int iconSize = 16;
            // Places the 16 px icon with a 5 px gap to the left of the button column. For example,
            // on a 427x240 scaled screen the column starts at (113, 108), so the icon sits at (92,
            // 107).
            int iconX = singleplayerButtonX - iconSize - 5;
            int iconY = singleplayerButtonY - 1;
            ResourceLocation logoTexture = ResourceLocation.fromNamespaceAndPath("javalert", "textures/gui/logo.png");
            Button configIconButton = Button.builder(Component.literal("JavAlert Config"), button -> {
                Minecraft.getInstance().setScreen(new JavAlertConfigScreen(titleScreen));
            }).bounds(iconX, iconY, iconSize, iconSize).build();
            
            // This is the button that gets added. It draws the logo texture instead of the
            // standard button and label, and its last argument supplies the narration text.
            configIconButton = new Button(iconX, iconY, iconSize, iconSize, Component.literal("JavAlert Config"), 
                    button -> Minecraft.getInstance().setScreen(new JavAlertConfigScreen(titleScreen)),
                    supplier -> Component.literal("JavAlert Config")) {
                @Override
                public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
                    // Lower half of the logo texture is the hovered state
                    int vOffset = this.isHoveredOrFocused() ? 16 : 0;
                    // The texture is treated as 16x32, so v 0 picks the upper 16x16 frame and v 16
                    // the lower one.
                    g.blit(logoTexture, this.getX(), this.getY(), 0, vOffset, this.width, this.height, 16, 32);
                }
            };
            
            // The label is never drawn, so the tooltip is the only readable text for the icon.
            configIconButton.setTooltip(Tooltip.create(Component.literal("JavAlert Config")));
            event.addListener(configIconButton);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        consentPrompted = false;
    }

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.getInstance();
        
        // Key presses matter only over an open screen while a player exists, that is, inside a
        // world.
        if (mc.screen == null || mc.player == null) {
            return;
        }
        
        // W key pressed
        if (event.getKey() == 87 && event.getAction() == 1) {
            // Key code 87 is GLFW's W and action 1 is a press, so repeat events from a held key do
            // not trigger this again.
            if (mc.screen instanceof AbstractContainerScreen<?> containerScreen) {
                double mouseX = mc.mouseHandler.xpos();
                double mouseY = mc.mouseHandler.ypos();
                int guiLeft = containerScreen.getGuiLeft();
                int guiTop = containerScreen.getGuiTop();
                double guiScale = mc.getWindow().getGuiScale();
                
                // mouseHandler reports raw window pixels. Dividing by the GUI scale and
                // subtracting the container's top-left corner gives the same frame as slot.x and
                // slot.y. For example, mouse (300, 200) at scale 2 with guiLeft 88 and guiTop 40
                // gives (62, 60).
                int scaledMouseX = (int) ((mouseX / guiScale) - guiLeft);
                int scaledMouseY = (int) ((mouseY / guiScale) - guiTop);
                
                Slot hoveredSlot = null;
                // The first slot in menu order that contains the point is used.
                for (Slot slot : containerScreen.getMenu().slots) {
                    if (isPointInSlot(slot, scaledMouseX, scaledMouseY)) {
                        hoveredSlot = slot;
                        break;
                    }
                }
                
                if (hoveredSlot != null && hoveredSlot.hasItem()) {
                    ItemStack stack = hoveredSlot.getItem();
                    if (stack.getItem() == ModRegistry.ALERT_TRIGGER_ITEM.get()) {
                        mc.setScreen(new BeaconDocumentationScreen(mc.screen));
                    }
                }
                // Returns whether or not a slot matched, so the W press goes no further in this
                // handler.
                return;
            }
            
            if (mc.screen instanceof InventoryScreen inventoryScreen) {
                double mouseX = mc.mouseHandler.xpos();
                double mouseY = mc.mouseHandler.ypos();
                int guiLeft = inventoryScreen.getGuiLeft();
                int guiTop = inventoryScreen.getGuiTop();
                double guiScale = mc.getWindow().getGuiScale();
                
                int scaledMouseX = (int) ((mouseX / guiScale) - guiLeft);
                int scaledMouseY = (int) ((mouseY / guiScale) - guiTop);
                
                Slot hoveredSlot = null;
                for (Slot slot : inventoryScreen.getMenu().slots) {
                    if (isPointInSlot(slot, scaledMouseX, scaledMouseY)) {
                        hoveredSlot = slot;
                        break;
                    }
                }
                
                if (hoveredSlot != null && hoveredSlot.hasItem()) {
                    ItemStack stack = hoveredSlot.getItem();
                    if (stack.getItem() == ModRegistry.ALERT_TRIGGER_ITEM.get()) {
                        mc.setScreen(new BeaconDocumentationScreen(mc.screen));
                    }
                }
                return;
            }
        }
    }

    /**
     * Treats each slot as a 16x16 square from its top-left corner, with the right and bottom edges
     * excluded. For example, a slot at (56, 54) covers x 56 to 71 and y 54 to 69, so the point
     * (62, 60) falls inside it.
     */
    private static boolean isPointInSlot(Slot slot, int x, int y) {
        int slotX = slot.x;
        int slotY = slot.y;
        return x >= slotX && x < slotX + 16 && y >= slotY && y < slotY + 16;
    }
}
