// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of JOML matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/** A stack of transforms; the top one applies to what is drawn. */
public class class_4587 {

    private final Deque<Entry> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Entry(new Matrix4f()));
    }

    /** The transform on top. */
    public Entry method_23760() {
        return stack.peek();
    }

    /** Saves a copy of the top transform, to be restored by {@link #pop()}. */
    public void push() {
        stack.push(new Entry(new Matrix4f(method_23760().position)));
    }

    public void pop() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        method_23760().position.translate(x, y, z);
    }

    /** One entry of the stack. */
    public static final class Entry {

        private final Matrix4f position;

        Entry(Matrix4f position) {
            this.position = position;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
}
