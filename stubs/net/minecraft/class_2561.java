// Stand-in for Minecraft's Text (intermediary class_2561): literal text only.
package net.minecraft;

/** A piece of display text. */
public final class class_2561 {

    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    /** A text that shows the given string as it is. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public String getString() {
        return text;
    }
}
