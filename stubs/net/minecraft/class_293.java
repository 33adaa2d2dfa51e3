// Stand-in for Minecraft's VertexFormat (intermediary class_293) and its DrawMode (class_5596).
package net.minecraft;

/** A vertex layout; the stand-in renderer has only position and colour. */
public class class_293 {

    /** How vertices group into shapes: QUADS by four, TRIANGLES by three. */
    public enum class_5596 {
        field_27382(4),
        field_27379(3);

        public final int verticesPerShape;

        class_5596(int verticesPerShape) {
            this.verticesPerShape = verticesPerShape;
        }
    }
}
