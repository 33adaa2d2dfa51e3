/*
 * Sidebar button for the live-train layer that draws its icon dimmed and partly transparent while
 * RailwayOverlay.trainsVisible is false. The click handling that flips the flag is attached by
 * RailwayOverlay.onScreenInit.
 */
package com.evtetra.gui;

import com.evtetra.EvteTra;
import com.mojang.blaze3d.systems.RenderSystem;

import folk.sisby.antique_atlas.gui.BookmarkButton;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Atlas sidebar button that shows/hides the live-train layer. Independent of
 * {@link RailwayToggleButton} (which toggles rail lines + stations).
 */
public class TrainToggleButton extends BookmarkButton {
    private static final int GREEN = 0x4E9A4E;
    private static final class_2960 ICON = EvteTra.id("textures/gui/toggle_livetrain.png");

    public TrainToggleButton() {
        super(class_2561.method_43470("Toggle live trains"), ICON, GREEN, null, 16, 16, false, false);
    }

    @Override
    public void drawIcon(class_332 context, int x, int y) {
        boolean dim = !RailwayOverlay.trainsVisible;
        if (dim) {
            // The shader colour is reset right after drawing the icon so the tint does not carry
            // over to later drawing.
            RenderSystem.setShaderColor(0.4f, 0.4f, 0.4f, 0.55f);
            super.drawIcon(context, x, y);
            RenderSystem.setShaderColor(1, 1, 1, 1);
        } else {
            super.drawIcon(context, x, y);
        }
    }
}
