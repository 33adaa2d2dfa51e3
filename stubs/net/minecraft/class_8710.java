// Stand-in for Minecraft's CustomPayload (intermediary class_8710) and its Id (class_9154).
package net.minecraft;

/** A payload that a mod sends in its own packet, known by its id. */
public interface class_8710 {

    /** The id under which this payload's codec is registered. */
    class_9154<? extends class_8710> method_56479();

    /**
     * The typed id of a payload; equal ids are equal map keys.
     *
     * @param id the identifier carried on the wire
     */
    record class_9154<T extends class_8710>(class_2960 id) {}
}
