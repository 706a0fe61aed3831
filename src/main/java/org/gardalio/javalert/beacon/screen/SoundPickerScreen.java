/*
 * Shows every registered sound event id, sorted, in a scrollable list that a search box narrows by
 * case-insensitive substring, and lets the user preview sounds and pick one. The chosen id goes to
 * the onSelect callback when the screen closes, and control then returns to the parent screen.
 * Panel and list geometry is recomputed from the same formulas in init, render and the mouse
 * handlers, so those formulas must stay in step. render records the hovered row for mouseClicked
 * to read. tick clears the playback fields once a preview has finished.
 */
package org.gardalio.javalert.beacon.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundPickerScreen extends Screen {

	/**
	 * Upper bound on panel width; the width is 80% of the screen clamped to 400..600, so a
	 * 640-wide screen gives 512.
	 */
	private static final int BASE_PANEL_WIDTH = 600;
	private static final int BASE_PANEL_HEIGHT = 450;
	/**
	 * Row height in pixels, also the distance one wheel notch scrolls.
	 */
	private static final int ITEM_HEIGHT = 22;
	private static final int SCROLLBAR_WIDTH = 8;

	private final Screen parent;
	private final Consumer<String> onSelect;
	private final List<String> allSounds;
	/**
	 * Replaced rather than changed on each search, and hoveredIndex indexes into it.
	 */
	private List<String> filteredSounds;

	private EditBox searchBox;
	private double scrollOffset = 0;
	private double maxScroll = 0;
	private boolean isDraggingScrollbar = false;
	/**
	 * -1 means no row is hovered; render writes it and mouseClicked reads it.
	 */
	private int hoveredIndex = -1;
	/**
	 * lastPlayedSound and lastSoundTime change only when playSound actually starts a sound; they
	 * drive its 100 ms repeat guard and the 300 ms double-click test.
	 */
	private String lastPlayedSound = null;
	private long lastSoundTime = 0;
	private String selectedSound = null;
	/**
	 * Set and cleared together with currentSoundInstance.
	 */
	private String currentlyPlayingSound = null;
	private SoundInstance currentSoundInstance = null;

	public SoundPickerScreen(Screen parent, Consumer<String> onSelect) {
		super(Component.literal("Sound Picker"));
		this.parent = parent;
		this.onSelect = onSelect;

		// Read once at construction, so the list holds whatever the registry held then.
		this.allSounds = BuiltInRegistries.SOUND_EVENT.stream()
				.map(sound -> sound.getLocation().toString())
				.sorted()
				.collect(Collectors.toList());

		this.filteredSounds = new ArrayList<>(allSounds);
	}

	@Override
	protected void init() {
		// A screen 360 high gives 288 for the height, which the clamp raises to 300.
		int panelWidth = Math.max(400, Math.min(BASE_PANEL_WIDTH, (int)(width * 0.8)));
		int panelHeight = Math.max(300, Math.min(BASE_PANEL_HEIGHT, (int)(height * 0.8)));

		int centerX = width / 2;
		int panelLeft = centerX - panelWidth / 2;
		int panelTop = (height - panelHeight) / 2;

		// A resize builds the box again; the list stays filtered, so the box keeps its query.
		String query = searchBox != null ? searchBox.getValue() : "";
		searchBox = new EditBox(font, panelLeft + 15, panelTop + 15, panelWidth - 30, 25,
				Component.literal("Search"));
		searchBox.setValue(query);
		searchBox.setHint(Component.literal("Search sounds... (e.g. 'entity', 'block', 'music')"));
		searchBox.setResponder(this::onSearchChanged);
		addRenderableWidget(searchBox);

		addRenderableWidget(Button.builder(Component.literal("✓ Select"), btn -> selectCurrentSound())
				.bounds(centerX - 60, panelTop + panelHeight - 40, 120, 25)
				.tooltip(Tooltip.create(Component.literal("Select the highlighted sound")))
				.build());

		addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> onClose())
				.bounds(centerX + 70, panelTop + panelHeight - 40, 100, 25)
				.build());

		// maxScroll depends on the panel height, so a resize must recompute it here.
		updateMaxScroll(panelWidth, panelHeight);
	}

	/**
	 * Must match the formula in init, since all hit tests and drawing rely on the same panel size.
	 */
	private int getPanelWidth() {
		return Math.max(400, Math.min(BASE_PANEL_WIDTH, (int)(width * 0.8)));
	}

	private int getPanelHeight() {
		return Math.max(300, Math.min(BASE_PANEL_HEIGHT, (int)(height * 0.8)));
	}

	/**
	 * A blank or whitespace-only query shows every sound. Scroll and selection are reset because
	 * the old offset may exceed the new maxScroll.
	 */
	private void onSearchChanged(String search) {
		String lower = search.toLowerCase().trim();
		if (lower.isEmpty()) {
			filteredSounds = new ArrayList<>(allSounds);
		} else {
			filteredSounds = allSounds.stream()
					.filter(sound -> sound.toLowerCase().contains(lower))
					.collect(Collectors.toList());
		}

		scrollOffset = 0;
		selectedSound = null;
		updateMaxScroll();
	}

	private void updateMaxScroll() {
		updateMaxScroll(getPanelWidth(), getPanelHeight());
	}

	/**
	 * The list starts 90 px below the panel top and ends 50 px above its bottom. With a 450 panel
	 * the list is 310 px; 100 sounds need 2200 px, giving maxScroll 1890. 14 or fewer sounds give
	 * 0.
	 */
	private void updateMaxScroll(int panelWidth, int panelHeight) {
		int listHeight = panelHeight - 140;
		int contentHeight = filteredSounds.size() * ITEM_HEIGHT;
		maxScroll = Math.max(0, contentHeight - listHeight);
	}

	/**
	 * Needs a non-empty selection, otherwise clicking Select does nothing.
	 */
	private void selectCurrentSound() {
		if (selectedSound != null && !selectedSound.isEmpty()) {
			playSound(selectedSound);
			// onClose hands the sound to onSelect.
			onClose();
		}
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		int panelWidth = getPanelWidth();
		int panelHeight = getPanelHeight();

		int centerX = width / 2;
		int panelLeft = centerX - panelWidth / 2;
		int panelTop = (height - panelHeight) / 2;

		// Translucent panel body first, then four 1-pixel border strips.
		graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xF0000000);
		graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 1, 0xFF4A90E2);
		graphics.fill(panelLeft, panelTop + panelHeight - 1, panelLeft + panelWidth, panelTop + panelHeight, 0xFF4A90E2);
		graphics.fill(panelLeft, panelTop, panelLeft + 1, panelTop + panelHeight, 0xFF4A90E2);
		graphics.fill(panelLeft + panelWidth - 1, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xFF4A90E2);
		// The widgets are drawn after the panel, so it does not cover them.
		super.render(graphics, mouseX, mouseY, partialTick);

		graphics.drawCenteredString(font, "♪ Sound Picker", centerX, panelTop + 45, 0xFFFFFF);

		String countText = filteredSounds.size() + " sound" + (filteredSounds.size() != 1 ? "s" : "") + " available";
		graphics.drawCenteredString(font, countText, centerX, panelTop + 60, 0xAAAAAA);

		int listTop = panelTop + 90;
		int listHeight = panelHeight - 140;

		// Clips rows that are partly scrolled past the top or bottom of the list.
		graphics.enableScissor(panelLeft + 10, listTop, panelLeft + panelWidth - 10, listTop + listHeight);

		hoveredIndex = -1;
		// The extra 2 covers the partial rows at both ends. scrollOffset 50 gives startIndex 2,
		// with row 2 drawn 6 px above listTop; a 310 px list then draws up to index 17.
		int startIndex = (int) (scrollOffset / ITEM_HEIGHT);
		int endIndex = Math.min(filteredSounds.size(), startIndex + (listHeight / ITEM_HEIGHT) + 2);

		for (int i = startIndex; i < endIndex; i++) {
			String sound = filteredSounds.get(i);
			int itemY = listTop + (i * ITEM_HEIGHT) - (int) scrollOffset;

			// The row area stops 45 px short of the right edge, leaving the play glyph column
			// outside it.
			boolean isHovered = mouseX >= panelLeft + 15 && mouseX <= panelLeft + panelWidth - 45 &&
					mouseY >= itemY && mouseY <= itemY + ITEM_HEIGHT;
			boolean isSelected = sound.equals(selectedSound);
			boolean isPlaying = sound.equals(currentlyPlayingSound) &&
					currentSoundInstance != null &&
					minecraft.getSoundManager().isActive(currentSoundInstance);

			if (isHovered) {
				hoveredIndex = i;
				graphics.fill(panelLeft + 15, itemY, panelLeft + panelWidth - 45, itemY + ITEM_HEIGHT, 0x44FFFFFF);
			}

			if (isSelected) {
				graphics.fill(panelLeft + 15, itemY, panelLeft + panelWidth - 45, itemY + ITEM_HEIGHT, 0x664A90E2);
				graphics.fill(panelLeft + 15, itemY, panelLeft + 18, itemY + ITEM_HEIGHT, 0xFF4A90E2);
			}

			String displayName = sound;
			int maxWidth = panelWidth - 100;
			if (font.width(displayName) > maxWidth) {
				displayName = font.plainSubstrByWidth(displayName, maxWidth - 10) + "...";
			}

			int textColor = isSelected ? 0xFFFFFF : (isHovered ? 0xFFFFFF : 0xCCCCCC);
			graphics.drawString(font, "♪ " + displayName, panelLeft + 20, itemY + 6, textColor);

			int playButtonX = panelLeft + panelWidth - 40;
			boolean playButtonHovered = mouseX >= playButtonX && mouseX <= playButtonX + 20 &&
					mouseY >= itemY && mouseY <= itemY + ITEM_HEIGHT;

			// The pause glyph shows only while the sound manager still reports this row's instance
			// as active.
			if (isPlaying) {
				graphics.drawString(font, "⏸", playButtonX, itemY + 6, playButtonHovered ? 0xFFFF5555 : 0xFF4A90E2);
			} else {
				graphics.drawString(font, "▶", playButtonX, itemY + 6, playButtonHovered ? 0xFF55FF55 : 0xFF4A90E2);
			}
		}

		graphics.disableScissor();

		// Skipping the bar when all rows fit also keeps renderScrollbar from dividing by a zero
		// maxScroll.
		if (maxScroll > 0) {
			renderScrollbar(graphics, panelLeft, listTop, listHeight, panelWidth, mouseX, mouseY);
		}

		if (selectedSound != null) {
			String selectedText = "Selected: " + selectedSound;
			int textWidth = font.width(selectedText);
			graphics.fill(centerX - textWidth / 2 - 5, panelTop + panelHeight - 70,
					centerX + textWidth / 2 + 5, panelTop + panelHeight - 55, 0xCC000000);
			graphics.drawCenteredString(font, selectedText, centerX, panelTop + panelHeight - 68, 0xFF4A90E2);
		}
	}

	private void renderScrollbar(GuiGraphics graphics, int panelLeft, int listTop, int listHeight, int panelWidth, int mouseX, int mouseY) {
		int scrollbarX = panelLeft + panelWidth - SCROLLBAR_WIDTH - 15;
		int scrollbarY = listTop;

		graphics.fill(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + listHeight, 0x44FFFFFF);

		int contentHeight = filteredSounds.size() * ITEM_HEIGHT;
		// Thumb size is the visible fraction of the track with a 30 px minimum: 310 * 310 / 2200
		// is about 43.7 px, leaving about 266 px of travel for scrollOffset / maxScroll to map
		// onto.
		double thumbHeight = Math.max(30, listHeight * ((double) listHeight / contentHeight));
		double thumbY = scrollbarY + (scrollOffset / maxScroll) * (listHeight - thumbHeight);

		boolean isHovering = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
				mouseY >= thumbY && mouseY <= thumbY + thumbHeight;

		int thumbColor = isDraggingScrollbar || isHovering ? 0xFF4A90E2 : 0xFF888888;
		graphics.fill(scrollbarX, (int) thumbY, scrollbarX + SCROLLBAR_WIDTH, (int) (thumbY + thumbHeight), thumbColor);
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (button == 0) {
			int panelWidth = getPanelWidth();
			int panelHeight = getPanelHeight();

			int centerX = width / 2;
			int panelLeft = centerX - panelWidth / 2;
			int panelTop = (height - panelHeight) / 2;
			int listTop = panelTop + 90;
			int listHeight = panelHeight - 140;

			if (maxScroll > 0) {
				int scrollbarX = panelLeft + panelWidth - SCROLLBAR_WIDTH - 15;
				int contentHeight = filteredSounds.size() * ITEM_HEIGHT;
				double thumbHeight = Math.max(30, listHeight * ((double) listHeight / contentHeight));
				// Repeats renderScrollbar's thumb geometry so that the thumb that is grabbed is
				// the one drawn.
				double thumbY = listTop + (scrollOffset / maxScroll) * (listHeight - thumbHeight);

				if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
						mouseY >= thumbY && mouseY <= thumbY + thumbHeight) {
					isDraggingScrollbar = true;
					return true;
				}
			}

			int startIndex = (int) (scrollOffset / ITEM_HEIGHT);
			int endIndex = Math.min(filteredSounds.size(), startIndex + (listHeight / ITEM_HEIGHT) + 2);
			int playButtonX = panelLeft + panelWidth - 40;

			for (int i = startIndex; i < endIndex; i++) {
				int itemY = listTop + (i * ITEM_HEIGHT) - (int) scrollOffset;

				// Also limited to the visible list, so clipped rows cannot catch clicks on the
				// glyph column.
				if (mouseX >= playButtonX && mouseX <= playButtonX + 20 &&
						mouseY >= itemY && mouseY <= itemY + ITEM_HEIGHT &&
						mouseY >= listTop && mouseY < listTop + listHeight) {
					String clickedSound = filteredSounds.get(i);
					toggleSoundPlayback(clickedSound);
					return true;
				}
			}

			// hoveredIndex was set by the last render pass, so row clicks depend on a frame having
			// been drawn at the current mouse position. That pass also counts the clipped rows
			// below the list, under the buttons, so the click must lie inside the list too.
			if (hoveredIndex >= 0 && hoveredIndex < filteredSounds.size() &&
					mouseY >= listTop && mouseY < listTop + listHeight) {
				String clickedSound = filteredSounds.get(hoveredIndex);

				// A second click on the same sound within 300 ms confirms the selection
				long currentTime = System.currentTimeMillis();
				// lastPlayedSound and lastSoundTime also change when the play glyph starts a
				// sound. A row click at 1250 ms after a play at 1000 ms on the same sound counts
				// as a double click.
				boolean isDoubleClick = lastPlayedSound != null && clickedSound.equals(lastPlayedSound) &&
						(currentTime - lastSoundTime) < 300;

				selectedSound = clickedSound;
				playSound(clickedSound);

				if (isDoubleClick) {
					selectCurrentSound();
				}

				return true;
			}
		}

		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		if (button == 0) {
			// Releasing anywhere ends a drag.
			isDraggingScrollbar = false;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (isDraggingScrollbar && maxScroll > 0) {
			int panelHeight = getPanelHeight();
			int listHeight = panelHeight - 140;
			int contentHeight = filteredSounds.size() * ITEM_HEIGHT;
			double thumbHeight = Math.max(30, listHeight * ((double) listHeight / contentHeight));
			// Scales thumb pixels to scroll pixels by maxScroll over track travel; with 1890 over
			// about 266, one pixel of drag scrolls about 7.1, then the result is clamped.
			double scrollAmount = (dragY / (listHeight - thumbHeight)) * maxScroll;
			scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + scrollAmount));
			return true;
		}
		return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		if (maxScroll > 0) {
			// One notch up (deltaY 1) moves one row toward the top, clamped to 0..maxScroll.
			scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - deltaY * ITEM_HEIGHT));
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// 257 is the GLFW Enter key code.
		if (keyCode == 257 && selectedSound != null) {
			selectCurrentSound();
			return true;
		}
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	private void playSound(String soundId) {
		long currentTime = System.currentTimeMillis();
		// The same id again within 100 ms is ignored; a different id plays at once.
		if (currentTime - lastSoundTime < 100 && soundId.equals(lastPlayedSound)) {
			return;
		}

		// A malformed id makes parse throw; the exception is swallowed and all playback fields
		// stay as they were.
		try {
			ResourceLocation location = ResourceLocation.parse(soundId);
			SoundEvent soundEvent = BuiltInRegistries.SOUND_EVENT.get(location);

			// Only a found event stops the previous preview, so at most one preview instance is
			// tracked.
			if (soundEvent != null) {
				stopCurrentSound();
				// A UI sound plays without position at pitch 1.0.
				currentSoundInstance = SimpleSoundInstance.forUI(soundEvent, 1.0F);
				minecraft.getSoundManager().play(currentSoundInstance);
				currentlyPlayingSound = soundId;
				lastPlayedSound = soundId;
				lastSoundTime = currentTime;
			}
		} catch (Exception e) {
		}
	}

	private void toggleSoundPlayback(String soundId) {
		// Stops the sound if this row's preview is still active, otherwise plays it, which
		// replaces any other preview.
		boolean isCurrentlyPlaying = soundId.equals(currentlyPlayingSound) &&
				currentSoundInstance != null &&
				minecraft.getSoundManager().isActive(currentSoundInstance);

		if (isCurrentlyPlaying) {
			stopCurrentSound();
		} else {
			playSound(soundId);
		}
	}

	@Override
	public void tick() {
		super.tick();

		// Once the sound manager reports the instance finished, the fields are cleared so the row
		// goes back to the play glyph.
		if (currentSoundInstance != null && !minecraft.getSoundManager().isActive(currentSoundInstance)) {
			currentSoundInstance = null;
			currentlyPlayingSound = null;
		}
	}

	private void stopCurrentSound() {
		if (currentSoundInstance != null) {
			minecraft.getSoundManager().stop(currentSoundInstance);
			currentSoundInstance = null;
			currentlyPlayingSound = null;
		}
	}

	@Override
	public void onClose() {
		// Cancel and Escape come here as well, so any sound already selected is still passed on.
		// The preview is stopped before returning to the parent.
		stopCurrentSound();
		if (selectedSound != null && !selectedSound.isEmpty()) {
			onSelect.accept(selectedSound);
		}
		minecraft.setScreen(parent);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
