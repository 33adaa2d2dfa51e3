/*
 * Builds flat, single-colour geometry for the rail-map overlay into one vertex buffer. A caller
 * opens the buffer with beginQuads or beginTriangles, which also set blend, shader and culling
 * state. It then adds shapes and calls flush to draw them and restore the state. segment and joint
 * emit four vertices per shape, and triangle and disc emit three per triangle, so the shapes must
 * match the mode that was opened.
 */
package com.evtetra.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Thin wrappers over the vertex buffer builder for the rail-map overlay,
 * drawing position-colour geometry.
 */
public final class OverlayDraw {

    private OverlayDraw() {}

    public static class_287 beginQuads() {
        return begin(class_293.class_5596.field_27382);
    }

    public static class_287 beginTriangles() {
        return begin(class_293.class_5596.field_27379);
    }

    /**
     * Blending is on so the ARGB alpha takes effect, and culling is off so shapes show whichever
     * way their corners wind. flush undoes both, so every begin needs a matching flush.
     */
    private static class_287 begin(class_293.class_5596 mode) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34540);
        return class_289.method_1348().method_60827(mode, class_290.field_1576);
    }

    /**
     * Draws what was added and restores culling and blending. A null build result is skipped, but
     * the render state is still restored.
     */
    public static void flush(class_287 builder) {
        class_9801 built = builder.method_60794();
        if (built != null) class_286.method_43433(built);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Solid rectangle between two points, oriented along the segment. */
    public static void segment(class_287 bb, Matrix4f m, double x1, double y1, double x2, double y2,
                               float width, int argb, float z) {
        double dx = x2 - x1, dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        // Segments shorter than 1e-4 are skipped, which also keeps the division by len below away
        // from zero.
        if (len < 1.0E-4) return;
        double hw = width / 2.0;
        // (nx, ny) is the unit perpendicular scaled to half the width. For example, (0,0) to
        // (10,0) with width 2 gives (0,1) and corners (0,1), (10,1), (10,-1) and (0,-1).
        double nx = (-dy / len) * hw, ny = (dx / len) * hw;
        float xa = (float) (x1 + nx), ya = (float) (y1 + ny);
        float xb = (float) (x2 + nx), yb = (float) (y2 + ny);
        float xc = (float) (x2 - nx), yc = (float) (y2 - ny);
        float xd = (float) (x1 - nx), yd = (float) (y1 - ny);
        quad(bb, m, xa, ya, xb, yb, xc, yc, xd, yd, argb, z);
    }

    /**
     * An axis-aligned square of side size centred on (cx, cy), whatever direction nearby segments
     * run.
     */
    public static void joint(class_287 bb, Matrix4f m, double cx, double cy, float size, int argb, float z) {
        float h = size / 2f;
        quad(bb, m, (float) (cx - h), (float) (cy - h), (float) (cx + h), (float) (cy - h),
            (float) (cx + h), (float) (cy + h), (float) (cx - h), (float) (cy + h), argb, z);
    }

    /**
     * Corners are emitted in the order given, so callers pass them in order around the outline.
     */
    private static void quad(class_287 bb, Matrix4f m, float ax, float ay, float bx, float by,
                             float cx, float cy, float dx, float dy, int argb, float z) {
        bb.method_22918(m, ax, ay, z).method_39415(argb);
        bb.method_22918(m, bx, by, z).method_39415(argb);
        bb.method_22918(m, cx, cy, z).method_39415(argb);
        bb.method_22918(m, dx, dy, z).method_39415(argb);
    }

    public static void triangle(class_287 bb, Matrix4f m, double x1, double y1, double x2, double y2,
                                double x3, double y3, int argb, float z) {
        bb.method_22918(m, (float) x1, (float) y1, z).method_39415(argb);
        bb.method_22918(m, (float) x2, (float) y2, z).method_39415(argb);
        bb.method_22918(m, (float) x3, (float) y3, z).method_39415(argb);
    }

    /** Filled disc approximated as {@code segments} triangles. */
    public static void disc(class_287 bb, Matrix4f m, double cx, double cy, double radius, int argb, int segments, float z) {
        double prevX = cx + radius, prevY = cy;
        for (int i = 1; i <= segments; i++) {
            double a = (double) i / segments * Math.PI * 2;
            double px = cx + Math.cos(a) * radius, py = cy + Math.sin(a) * radius;
            bb.method_22918(m, (float) cx, (float) cy, z).method_39415(argb);
            bb.method_22918(m, (float) px, (float) py, z).method_39415(argb);
            bb.method_22918(m, (float) prevX, (float) prevY, z).method_39415(argb);
            prevX = px;
            prevY = py;
        }
    }
}
