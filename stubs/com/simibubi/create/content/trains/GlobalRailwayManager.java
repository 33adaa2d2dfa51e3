// Stand-in for Create's GlobalRailwayManager: every track network and train.
package com.simibubi.create.content.trains;

import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.graph.TrackGraph;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The railway state; the host raises {@link #version} whenever a graph changes. */
public class GlobalRailwayManager {

    public Map<UUID, TrackGraph> trackNetworks = new LinkedHashMap<>();
    public Map<UUID, Train> trains = new LinkedHashMap<>();
    public int version;
}
