// Stand-in for the Minecraft client (net.minecraft.client.gui.components.StringWidget): a text label drawn left-aligned or centred in its width.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Centred by default, as in Minecraft, but always drawn white, and the spare width is halved by
 * integer division, not rounded.
 */
public class StringWidget extends AbstractWidget {
    private final Font font;
    private boolean centered = true;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public StringWidget alignCenter() {
        centered = true;
        return this;
    }

    public StringWidget alignLeft() {
        centered = false;
        return this;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = centered ? getX() + (getWidth() - font.width(getMessage())) / 2 : getX();
        graphics.drawString(font, getMessage(), x, getY(), 0xFFFFFF);
    }
}
