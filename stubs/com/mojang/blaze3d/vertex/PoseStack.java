// Stand-in for Blaze3D (com.mojang.blaze3d.vertex.PoseStack): transform stack; no-ops, nothing is drawn headless.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() {
    }

    public void popPose() {
    }

    public void translate(float x, float y, float z) {
    }

    public void scale(float x, float y, float z) {
    }
}
