package com.evtetra.gui;

import com.evtetra.EvteTra;
import com.mojang.blaze3d.systems.RenderSystem;

import folk.sisby.antique_atlas.gui.BookmarkButton;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * Atlas sidebar button that shows/hides the Create rail-line / station overlay.
 *
 * Extends {@link BookmarkButton}; only the icon is overridden, to dim it when the
 * overlay is hidden.
 */
public class RailwayToggleButton extends BookmarkButton {
    private static final int BLUE = 0x4A90D9;
    private static final class_2960 ICON = EvteTra.id("textures/gui/toggle_train.png");

    public RailwayToggleButton() {
        super(class_2561.method_43470("Toggle railways"), ICON, BLUE, null, 16, 16, false, false);
    }

    @Override
    public void drawIcon(class_332 context, int x, int y) {
        // Reads the shared flag on each draw, so the icon follows the toggle immediately.
        boolean dim = !RailwayOverlay.visible;
        if (dim) {
            // Shader colour is global render state, so it is reset to white afterwards or later
            // drawing would stay dimmed.
            RenderSystem.setShaderColor(0.4f, 0.4f, 0.4f, 0.55f);
            super.drawIcon(context, x, y);
            RenderSystem.setShaderColor(1, 1, 1, 1);
        } else {
            super.drawIcon(context, x, y);
        }
    }
}
