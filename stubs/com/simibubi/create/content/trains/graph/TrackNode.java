// Stand-in for Create's TrackNode: one node of a track graph.
package com.simibubi.create.content.trains.graph;

/** A node where track edges meet. */
public class TrackNode {

    private final TrackNodeLocation location;

    public TrackNode(TrackNodeLocation location) {
        this.location = location;
    }

    public TrackNodeLocation getLocation() {
        return location;
    }
}
