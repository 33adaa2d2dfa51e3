// Stand-in for Create's EdgePointType: the kinds of point placed on track.
package com.simibubi.create.content.trains.graph;

/** A kind of point on an edge. */
public enum EdgePointType {
    STATION
}
