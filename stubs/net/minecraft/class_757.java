// Stand-in for Minecraft's GameRenderer (intermediary class_757): names the shader asked for.
package net.minecraft;

/** Gives the shader programs; the stand-in renderer has none, so a shader is only its name. */
public final class class_757 {

    private class_757() {
    }

    /** The position-colour shader. */
    public static String method_34540() {
        return "position_color";
    }
}
