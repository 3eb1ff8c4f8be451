// Stand-in for Minecraft (net.minecraft.network.chat.Style): immutable colour/bold; not rendered here.
package net.minecraft.network.chat;

/**
 * Keeps only colour and bold out of Minecraft's style fields.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null);
    private final TextColor color;
    private final Boolean bold;

    private Style(TextColor color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }
    public Style withColor(TextColor color) { return new Style(color, bold); }
    public Style withBold(Boolean bold) { return new Style(color, bold); }
}
