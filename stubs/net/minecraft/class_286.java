// Stand-in for Minecraft's BufferRenderer (intermediary class_286): paints a batch into the window image.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

/** Draws finished batches. */
public final class class_286 {

    private class_286() {
    }

    /** Paints each quad or triangle of the batch in the colour of its first vertex. */
    public static void method_43433(class_9801 built) {
        int n = built.mode().verticesPerShape;
        List<class_9801.Vertex> vertices = built.vertices();
        Graphics2D g = class_310.method_1551().window.createGraphics();
        for (int i = 0; i + n <= vertices.size(); i += n) {
            Path2D.Float shape = new Path2D.Float();
            shape.moveTo(vertices.get(i).x(), vertices.get(i).y());
            for (int k = 1; k < n; k++) {
                shape.lineTo(vertices.get(i + k).x(), vertices.get(i + k).y());
            }
            shape.closePath();
            g.setColor(new Color(vertices.get(i).argb(), true));
            g.fill(shape);
        }
        g.dispose();
    }
}
