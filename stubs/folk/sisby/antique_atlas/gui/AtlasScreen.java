// Stand-in for Antique Atlas's AtlasScreen: a book with a map of one dimension and side buttons.
package folk.sisby.antique_atlas.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5321;

/**
 * The atlas: a book at (bookX, bookY) whose map sits at book-local (17, 11), mapWidth by mapHeight
 * pixels, centred on a world point at a zoom of pixelsPerBlock.
 */
public class AtlasScreen {

    private static final int MAP_X = 17;
    private static final int MAP_Y = 11;
    private static final int BACKGROUND = 0xFF202020;
    private static final int COVER = 0xFF5A3A22;
    private static final int PAPER = 0xFFE8D9B0;

    private final class_5321<?> dimension;
    private final double pixelsPerBlock;
    private final double centreX;
    private final double centreZ;
    private final int bookX;
    private final int bookY;
    private final int mapWidth;
    private final int mapHeight;
    private final List<BookmarkButton> children = new ArrayList<>();
    private int sideButtonsBottom;

    public AtlasScreen(class_5321<?> dimension, double pixelsPerBlock, double centreX, double centreZ,
                       int bookX, int bookY, int mapWidth, int mapHeight) {
        this.dimension = dimension;
        this.pixelsPerBlock = pixelsPerBlock;
        this.centreX = centreX;
        this.centreZ = centreZ;
        this.bookX = bookX;
        this.bookY = bookY;
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
        this.sideButtonsBottom = bookY + MAP_Y;
    }

    /** Opens the screen: each registered overlay adds what it needs. */
    public void init() {
        for (AtlasOverlay overlay : AtlasRenderer.overlays().values()) {
            overlay.onScreenInit(this);
        }
    }

    /** Draws one frame: the book, then each overlay in book-local pixels, then the buttons' icons. */
    public void render(class_332 context, Integer mouseX, Integer mouseY) {
        // The game clears the window before each frame; with no game here, the screen does.
        BufferedImage window = class_310.method_1551().window;
        Graphics2D g = window.createGraphics();
        g.setColor(new Color(BACKGROUND, true));
        g.fillRect(0, 0, window.getWidth(), window.getHeight());
        g.dispose();
        context.method_25294(bookX, bookY, bookX + bookWidth(), bookY + mapHeight + 2 * MAP_Y, COVER);
        context.method_25294(bookX + MAP_X, bookY + MAP_Y, bookX + MAP_X + mapWidth, bookY + MAP_Y + mapHeight, PAPER);

        class_4587 matrices = context.method_51448();
        matrices.push();
        matrices.translate(bookX, bookY, 0);
        for (AtlasOverlay overlay : AtlasRenderer.overlays().values()) {
            overlay.onScreenRender(new AtlasOverlay.AtlasScreenRenderContext(this, context, mouseX, mouseY));
        }
        matrices.pop();
        for (BookmarkButton button : children) {
            button.drawIcon(context, button.getX(), button.getY());
        }
    }

    /** Presses the child button under a screen point, if any. */
    public void click(int x, int y) {
        for (BookmarkButton button : children) {
            if (x >= button.getX() && x < button.getX() + button.width
                    && y >= button.getY() && y < button.getY() + button.height) {
                button.press();
            }
        }
    }

    public void addChild(BookmarkButton button) {
        children.add(button);
    }

    public List<BookmarkButton> children() {
        return List.copyOf(children);
    }

    /** Places a side button on the book's right edge, below those placed before. */
    public void offsetSideButton(BookmarkButton button) {
        button.x = bookX + bookWidth();
        button.y = sideButtonsBottom;
        sideButtonsBottom += button.height + 2;
    }

    private int bookWidth() {
        return mapWidth + 2 * MAP_X;
    }

    public class_5321<?> dim() {
        return dimension;
    }

    public double getPixelsPerBlock() {
        return pixelsPerBlock;
    }

    public int bookX() {
        return bookX;
    }

    public int bookY() {
        return bookY;
    }

    public int mapWidth() {
        return mapWidth;
    }

    public int mapHeight() {
        return mapHeight;
    }

    /** The screen x of a world x: the map centre lands in the middle of the map area. */
    public double worldXToScreenX(double x) {
        return bookX + MAP_X + mapWidth / 2.0 + (x - centreX) * pixelsPerBlock;
    }

    public double worldZToScreenY(double z) {
        return bookY + MAP_Y + mapHeight / 2.0 + (z - centreZ) * pixelsPerBlock;
    }
}
