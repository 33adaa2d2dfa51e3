// Stand-in for Minecraft's DrawContext (intermediary class_332): fills paint into the window; text is kept.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws rectangles through its matrices into the client's window, and records drawn text. */
public class class_332 {

    private final class_4587 matrices = new class_4587();
    /** Each string drawn, in order, so that it can be read back. */
    public final List<String> texts = new ArrayList<>();

    public class_4587 method_51448() {
        return matrices;
    }

    /** Fills the rectangle between two corners with an ARGB colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        Matrix4f m = matrices.method_23760().method_23761();
        Vector3f a = m.transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = m.transformPosition(x2, y2, 0, new Vector3f());
        int left = Math.round(Math.min(a.x, b.x));
        int top = Math.round(Math.min(a.y, b.y));
        Graphics2D g = class_310.method_1551().window.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
        g.dispose();
    }

    /** Keeps the text; returns the x where it ends. */
    public int method_51433(class_327 renderer, String text, int x, int y, int argb, boolean shadow) {
        texts.add(text);
        return x + renderer.method_1727(text);
    }
}
