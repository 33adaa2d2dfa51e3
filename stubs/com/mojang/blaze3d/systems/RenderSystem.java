// Stand-in for Blaze3D's RenderSystem: keeps the render state that the mod sets.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/** Global render state; the shader colour tints what is drawn with it. */
public final class RenderSystem {

    private static final float[] SHADER_COLOR = {1, 1, 1, 1};
    private static boolean blend;
    private static boolean cull = true;
    private static Object shader;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void defaultBlendFunc() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(Supplier<?> program) {
        shader = program.get();
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    /** The red, green, blue and alpha factors last set. */
    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }
}
