// Stand-in for Minecraft's RegistryKey (intermediary class_5321); here it names a dimension.
package net.minecraft;

/** A registry key: the id of one entry, such as a dimension. */
public final class class_5321<T> {

    private final class_2960 value;

    public class_5321(class_2960 value) {
        this.value = value;
    }

    /** The id of the entry. */
    public class_2960 method_29177() {
        return value;
    }
}
