// Stand-in for Create's GlobalStation: a station, on an edge of its graph and at its block.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;

import net.createmod.catnip.data.Couple;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

/** A station. Its edge location is null when it is known only by its block. */
public class GlobalStation {

    public String name;
    public Couple<TrackNodeLocation> edgeLocation;
    /** The distance from the first node of {@link #edgeLocation}. */
    private final double position;
    private final class_2338 blockEntityPos;
    private final class_5321<?> blockEntityDimension;

    public GlobalStation(String name, Couple<TrackNodeLocation> edgeLocation, double position,
                         class_2338 blockEntityPos, class_5321<?> blockEntityDimension) {
        this.name = name;
        this.edgeLocation = edgeLocation;
        this.position = position;
        this.blockEntityPos = blockEntityPos;
        this.blockEntityDimension = blockEntityDimension;
    }

    /** The distance along the edge from its node1, whichever way the edge runs. */
    public double getLocationOn(TrackEdge edge) {
        return edge.node1.getLocation().equals(edgeLocation.getFirst()) ? position : edge.getLength() - position;
    }

    public class_2338 getBlockEntityPos() {
        return blockEntityPos;
    }

    public class_5321<?> getBlockEntityDimension() {
        return blockEntityDimension;
    }
}
