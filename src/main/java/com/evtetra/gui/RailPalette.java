/*
 * Maps each track network id to one of twelve fixed colours, always the same colour for the same
 * id.
 */
package com.evtetra.gui;

import java.util.UUID;

/** Deterministic network colours (solid ARGB). */
public final class RailPalette {

    private RailPalette() {}

    private static final int[] COLORS = new int[] {
        0xFF9C3B2E, 0xFF2F5A7A, 0xFF3F6B3F, 0xFFB07A18,
        0xFF6B3F6B, 0xFF2F6B63, 0xFFB5651D, 0xFF4A4A5A,
        0xFF6E6B2F, 0xFF7A2F4A, 0xFF356B8A, 0xFF5A3A22,
    };

    /** Stable colour for a track network id. */
    public static int colorForNetwork(UUID id) {
        if (id == null) return COLORS[0];
        // The XOR folds in both halves of the id, and floorMod keeps the index in 0..11 even when
        // h is negative.
        long h = id.getMostSignificantBits() ^ id.getLeastSignificantBits();
        int idx = Math.floorMod(h, COLORS.length);
        return COLORS[idx];
    }
}
