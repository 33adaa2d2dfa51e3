// Stand-in for Antique Atlas's AtlasOverlay: what a mod adds to the atlas screen.
package folk.sisby.antique_atlas.gui;

import net.minecraft.class_332;

/** Called when an atlas screen opens and on each frame it draws. */
public interface AtlasOverlay {

    void onScreenInit(AtlasScreen screen);

    void onScreenRender(AtlasScreenRenderContext context);

    /**
     * One frame of the atlas screen.
     *
     * @param screen  the screen being drawn
     * @param context where to draw; its matrices are moved to the book's corner
     * @param mouseX  the mouse in screen pixels, or null when it is not over the screen
     * @param mouseY  likewise
     */
    record AtlasScreenRenderContext(AtlasScreen screen, class_332 context, Integer mouseX, Integer mouseY) {}
}
