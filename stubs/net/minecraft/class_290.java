// Stand-in for Minecraft's VertexFormats (intermediary class_290).
package net.minecraft;

/** The vertex layouts in use. */
public final class class_290 {

    public static final class_293 field_1576 = new class_293();

    private class_290() {
    }
}
