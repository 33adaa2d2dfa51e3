// Stand-in for Minecraft's BuiltBuffer (intermediary class_9801): a finished batch of vertices.
package net.minecraft;

import java.util.List;

/**
 * Vertices in window pixels, grouped by the draw mode.
 *
 * @param mode     how the vertices group into shapes
 * @param vertices the vertices in order
 */
public record class_9801(class_293.class_5596 mode, List<Vertex> vertices) {

    /** One vertex: its window position and ARGB colour. */
    public record Vertex(float x, float y, int argb) {}
}
