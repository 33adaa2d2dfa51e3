// Stand-in for Create's TrackEdge: the track from one node to another, straight or a turn.
package com.simibubi.create.content.trains.graph;

import net.minecraft.class_243;
import net.minecraft.class_2382;

/**
 * The track from node1 to node2, in world blocks. A turn bends towards its control point along a
 * quadratic curve; a straight edge has none.
 */
public class TrackEdge {

    /** Chords that measure a turn's length. */
    private static final int LENGTH_STEPS = 64;

    public TrackNode node1;
    public TrackNode node2;
    private final class_243 control;

    public TrackEdge(TrackNode node1, TrackNode node2, class_243 control) {
        this.node1 = node1;
        this.node2 = node2;
        this.control = control;
    }

    public boolean isTurn() {
        return control != null;
    }

    /** The length in blocks: the chord of a straight edge, the summed chords of a turn. */
    public double getLength() {
        if (!isTurn()) {
            return distance(at(0), at(1));
        }
        double length = 0;
        for (int i = 1; i <= LENGTH_STEPS; i++) {
            length += distance(at((i - 1) / (double) LENGTH_STEPS), at(i / (double) LENGTH_STEPS));
        }
        return length;
    }

    /** The point at fraction t of the way from node1 to node2. */
    public class_243 getPosition(TrackGraph graph, double t) {
        return at(t);
    }

    /** The unit direction of travel at a distance along the edge from node1. */
    public class_243 getDirectionAt(double distance) {
        double length = getLength();
        double t = length <= 0 ? 0 : Math.max(0, Math.min(1, distance / length));
        double[] a = world(node1);
        double[] b = world(node2);
        double[] d = new double[3];
        for (int i = 0; i < 3; i++) {
            // The derivative of the curve; a straight edge runs from a to b throughout.
            d[i] = isTurn() ? 2 * (1 - t) * (c(i) - a[i]) + 2 * t * (b[i] - c(i)) : b[i] - a[i];
        }
        double norm = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
        return new class_243(d[0] / norm, d[1] / norm, d[2] / norm);
    }

    private class_243 at(double t) {
        double[] a = world(node1);
        double[] b = world(node2);
        double[] p = new double[3];
        for (int i = 0; i < 3; i++) {
            p[i] = isTurn()
                    ? (1 - t) * (1 - t) * a[i] + 2 * (1 - t) * t * c(i) + t * t * b[i]
                    : a[i] + (b[i] - a[i]) * t;
        }
        return new class_243(p[0], p[1], p[2]);
    }

    private double c(int axis) {
        return axis == 0 ? control.field_1352 : axis == 1 ? control.field_1351 : control.field_1350;
    }

    /** A node's location in world blocks: half its stored coordinates. */
    private static double[] world(TrackNode node) {
        class_2382 loc = node.getLocation();
        return new double[]{loc.method_10263() / 2.0, loc.method_10264() / 2.0, loc.method_10260() / 2.0};
    }

    private static double distance(class_243 a, class_243 b) {
        double dx = b.field_1352 - a.field_1352;
        double dy = b.field_1351 - a.field_1351;
        double dz = b.field_1350 - a.field_1350;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
