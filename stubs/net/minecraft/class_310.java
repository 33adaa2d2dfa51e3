// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the one client, with its window.
package net.minecraft;

import java.awt.image.BufferedImage;

/** The client: its text renderer, its window image and its thread. */
public final class class_310 {

    private static final class_310 INSTANCE = new class_310();

    public final class_327 field_1772 = new class_327();
    /** The window: every draw call of the stand-in renderer paints into this image. */
    public final BufferedImage window = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Runs the task at once: the calling thread stands for the client's. */
    public void execute(Runnable task) {
        task.run();
    }
}
