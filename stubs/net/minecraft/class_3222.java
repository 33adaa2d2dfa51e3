// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): a player whose client is the local one.
package net.minecraft;

/** A connected player; its client is the one {@link class_310} of this process. */
public class class_3222 {
}
