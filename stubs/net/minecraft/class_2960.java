// Stand-in for Minecraft's Identifier (intermediary class_2960): a namespace and a path.
package net.minecraft;

/**
 * A namespaced id such as {@code evtetra:railways}; equal ids are equal map keys.
 *
 * @param namespace the part before the colon
 * @param path      the part after it
 */
public record class_2960(String namespace, String path) {

    /** The id {@code namespace:path}. */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
