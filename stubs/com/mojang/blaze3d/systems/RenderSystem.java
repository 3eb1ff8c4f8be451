// Stand-in for Blaze3D (com.mojang.blaze3d.systems.RenderSystem): render state calls; no-ops, nothing is drawn headless.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void disableBlend() {
    }
}
