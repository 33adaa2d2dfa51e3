package com.evtetra.model;

import java.util.List;

/**
 * Immutable snapshot of the railway network for the map: its lines, each with
 * a colour, sampled path pieces and station marks.
 */
public record RailwaySnapshot(List<RailLine> lines) {

    /** Snapshot with no lines. */
    public static final RailwaySnapshot EMPTY = new RailwaySnapshot(List.of());

    /**
     * Empty means no lines at all. A snapshot whose lines have no polylines or stations still
     * counts as non-empty.
     */
    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * One drawable line: fill colour, its sampled path pieces, and stops.
     *
     * @param colorArgb line colour as ARGB
     * @param polylines sampled path pieces of the line
     * @param stations  stop marks of the line
     */
    public record RailLine(int colorArgb, List<float[]> polylines, List<Station> stations) {}

    /** A station/stop dot: world position + display name. */
    public record Station(double x, double z, String name) {}
}
