// Stand-in for Antique Atlas's BookmarkButton: a side button with a title, an icon and listeners.
package folk.sisby.antique_atlas.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Vector3f;

/** A bookmark on the side of the atlas; pressing it selects it, then tells its listeners. */
public class BookmarkButton {

    private class_2561 title;
    private final class_2960 icon;
    private final int colour;
    private final List<Consumer<BookmarkButton>> listeners = new ArrayList<>();
    private boolean selected;
    /** The icon's pixels, read on the first draw. */
    private BufferedImage image;
    final int width;
    final int height;
    int x;
    int y;

    /** The tooltip and the hidden flag are taken for the callers' form; the stand-in has no use for them. */
    public BookmarkButton(class_2561 title, class_2960 icon, int colour, class_2561 tooltip, int width, int height,
                          boolean hidden, boolean selected) {
        this.title = title;
        this.icon = icon;
        this.colour = colour;
        this.width = width;
        this.height = height;
        this.selected = selected;
    }

    /** Draws the icon from {@code assets/<namespace>/<path>}, tinted by the shader colour. */
    public void drawIcon(class_332 context, int x, int y) {
        if (image == null) {
            String path = "assets/" + icon.namespace() + "/" + icon.path();
            try (InputStream in = BookmarkButton.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    throw new IllegalStateException("Missing icon " + path);
                }
                image = ImageIO.read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        float[] tint = RenderSystem.getShaderColor();
        BufferedImage tinted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < image.getHeight(); py++) {
            for (int px = 0; px < image.getWidth(); px++) {
                int argb = image.getRGB(px, py);
                int a = Math.round((argb >>> 24) * tint[3]);
                int r = Math.round((argb >> 16 & 0xFF) * tint[0]);
                int g = Math.round((argb >> 8 & 0xFF) * tint[1]);
                int b = Math.round((argb & 0xFF) * tint[2]);
                tinted.setRGB(px, py, a << 24 | r << 16 | g << 8 | b);
            }
        }
        Vector3f at = context.method_51448().method_23760().method_23761().transformPosition(x, y, 0, new Vector3f());
        Graphics2D g = class_310.method_1551().window.createGraphics();
        g.drawImage(tinted, Math.round(at.x), Math.round(at.y), null);
        g.dispose();
    }

    public class_2561 getTitle() {
        return title;
    }

    public void setTitle(class_2561 title) {
        this.title = title;
    }

    public void addListener(Consumer<BookmarkButton> listener) {
        listeners.add(listener);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    void press() {
        selected = true;
        for (Consumer<BookmarkButton> listener : listeners) {
            listener.accept(this);
        }
    }
}
