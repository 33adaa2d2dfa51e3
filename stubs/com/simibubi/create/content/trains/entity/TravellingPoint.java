// Stand-in for Create's TravellingPoint: a point moving along track.
package com.simibubi.create.content.trains.entity;

import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackNode;

/** A point on an edge, at a distance from the edge's first node. */
public class TravellingPoint {

    public TrackNode node1;
    public TrackEdge edge;
    public double position;

    public TravellingPoint(TrackEdge edge, double position) {
        this.node1 = edge.node1;
        this.edge = edge;
        this.position = position;
    }
}
