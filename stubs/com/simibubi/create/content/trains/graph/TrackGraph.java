// Stand-in for Create's TrackGraph: one track network's nodes, connections and stations.
package com.simibubi.create.content.trains.graph;

import com.simibubi.create.content.trains.station.GlobalStation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;

/** A track network. Each connection is stored both ways, as an edge from each end. */
public class TrackGraph {

    public UUID id;
    private final Map<TrackNodeLocation, TrackNode> nodes = new LinkedHashMap<>();
    private final Map<TrackNode, Map<TrackNode, TrackEdge>> connections = new HashMap<>();
    private final Map<EdgePointType, List<GlobalStation>> points = new EnumMap<>(EdgePointType.class);

    public TrackGraph(UUID id) {
        this.id = id;
    }

    /** The locations of every node, in every dimension. */
    public Set<TrackNodeLocation> getNodes() {
        return nodes.keySet();
    }

    public TrackNode locateNode(TrackNodeLocation location) {
        return nodes.get(location);
    }

    public Map<TrackNode, TrackEdge> getConnectionsFrom(TrackNode node) {
        return connections.getOrDefault(node, Map.of());
    }

    public Collection<GlobalStation> getPoints(EdgePointType type) {
        return points.getOrDefault(type, List.of());
    }

    /** The node at the location, added when there is none yet. */
    public TrackNode addNode(TrackNodeLocation location) {
        return nodes.computeIfAbsent(location, TrackNode::new);
    }

    /** Joins two nodes with straight track (control null) or a turn bending towards the control point. */
    public void connect(TrackNode a, TrackNode b, class_243 control) {
        connections.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, new TrackEdge(a, b, control));
        connections.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, new TrackEdge(b, a, control));
    }

    public void addPoint(EdgePointType type, GlobalStation station) {
        points.computeIfAbsent(type, k -> new ArrayList<>()).add(station);
    }
}
