// Stand-in for Minecraft's ChatFormatting (the game is not available here).
package net.minecraft;

public enum ChatFormatting {
    BOLD(null), GOLD(0xFFAA00), RED(0xFF5555), YELLOW(0xFFFF55), GRAY(0xAAAAAA), GREEN(0x55FF55), AQUA(0x55FFFF), WHITE(0xFFFFFF);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public Integer getColor() { return color; }
}
