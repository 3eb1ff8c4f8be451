// Stand-in for the Minecraft client (net.minecraft.client.gui.GuiGraphics): draws nothing, records each visible text so the host can print a screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private record Text(int x, int y, String text) {
    }

    private final List<Text> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    /**
     * This stub draws nothing here, and blit below does the same, whereas Minecraft's GuiGraphics
     * renders both.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        int[] r = scissors.peek();
        // Text touching the scissor box is recorded whole, while Minecraft clips the drawn pixels
        // to the box.
        if (r == null || x + font.width(s) > r[0] && x < r[2] && y + font.lineHeight > r[1] && y < r[3]) {
            drawn.add(new Text(x, y, s));
        }
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        scissors.pop();
    }

    public List<String> texts() {
        return drawn.stream().sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x)).map(Text::text).toList();
    }
}
