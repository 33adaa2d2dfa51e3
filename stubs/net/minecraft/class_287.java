// Stand-in for Minecraft's BufferBuilder (intermediary class_287): collects coloured vertices.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Collects vertices, each placed through a matrix and then given its colour. */
public class class_287 {

    private final class_293.class_5596 mode;
    private final List<class_9801.Vertex> vertices = new ArrayList<>();
    private final Vector3f pending = new Vector3f();

    public class_287(class_293.class_5596 mode) {
        this.mode = mode;
    }

    /** Places the next vertex; {@link #method_39415(int)} completes it. */
    public class_287 method_22918(Matrix4f matrix, float x, float y, float z) {
        matrix.transformPosition(x, y, z, pending);
        return this;
    }

    public class_287 method_39415(int argb) {
        vertices.add(new class_9801.Vertex(pending.x, pending.y, argb));
        return this;
    }

    /** The finished batch, or null when nothing was added. */
    public class_9801 method_60794() {
        return vertices.isEmpty() ? null : new class_9801(mode, List.copyOf(vertices));
    }
}
