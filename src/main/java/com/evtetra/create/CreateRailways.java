package com.evtetra.create;

import com.evtetra.EvteTra;
import com.evtetra.gui.RailPalette;
import com.evtetra.model.LiveTrain;
import com.evtetra.model.RailwaySnapshot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * Reads Create's track network via reflection.
 *
 * <p>Members are resolved lazily on first use. If any required member is missing,
 * {@link #ensureInit()} catches the failure, {@link #ready} stays {@code false}, and
 * {@link #isAvailable()} reports it — the rail overlay then draws nothing. On-track
 * station positions and live train tracking are optional and degrade on their own.
 */
public final class CreateRailways {

    private CreateRailways() {
    }

    // ---------- reflection handles (resolved once) ----------

    private static boolean initialised;
    /**
     * True only when every required lookup in ensureInit succeeded. The optional station and train
     * groups never change it.
     */
    private static boolean ready;

    // Registries and graph/station fields.
    private static Field fRailways;        // CreateClient.RAILWAYS        (static)
    private static Field fTrackNetworks;   // GlobalRailwayManager.trackNetworks
    private static Field fVersion;         // GlobalRailwayManager.version
    private static Field fGraphId;         // TrackGraph.id
    private static Field fEdgeNode1;       // TrackEdge.node1
    private static Field fEdgeNode2;       // TrackEdge.node2
    private static Field fLocDimension;    // TrackNodeLocation.dimension
    private static Field fStationName;     // GlobalStation.name

    /** {@code EdgePointType.STATION} enum constant, for the getPoints(...) call. */
    private static Object stationType;

    // On-track positions for stations (so they sit on rail, not the block centre).
    private static Field fEdgeLocation;        // GlobalStation.edgeLocation : Couple<TrackNodeLocation>
    private static Method mGetLocationOn;      // GlobalStation.getLocationOn(TrackEdge)
    private static Method mEdgeGetLength;      // TrackEdge.getLength()
    private static Method mCoupleFirst;        // Couple.getFirst()
    private static Method mCoupleSecond;       // Couple.getSecond()

    // Live train tracking.
    private static boolean trainsReady;
    /**
     * This group is all-or-nothing: trainsReady is set only after the last lookup in the group
     * succeeds.
     */
    private static Field fTrains;              // GlobalRailwayManager.trains  (Map<UUID,Train>)
    private static Field fTrainName;           // Train.name
    private static Field fTrainSpeed;          // Train.speed (blocks per tick, signed)
    private static Field fTrainGraph;          // Train.graph
    private static Field fTrainCarriages;      // Train.carriages (List<Carriage>)
    private static Method mCarriageLeading;    // Carriage.getLeadingPoint()
    private static Field fTpEdge;              // TravellingPoint.edge
    private static Field fTpPosition;          // TravellingPoint.position
    private static Field fTpNode1;             // TravellingPoint.node1
    private static Method mEdgeGetDirAt;       // TrackEdge.getDirectionAt(double)

    /** Samples per bezier edge polyline. */
    private static final int CURVE_SAMPLES = 8;

    /**
     * initialised is set before the lookups, so resolution runs at most once. A failure leaves
     * ready false for the rest of the session, with no retry. Synchronized so that concurrent
     * first callers cannot race the setup.
     */
    private static synchronized void ensureInit() {
        if (initialised) return;
        initialised = true;
        try {
            // Any missing required class or member throws to the outer catch and disables the
            // whole overlay.
            Class<?> createClient = Class.forName("com.simibubi.create.CreateClient");
            Class<?> manager = Class.forName("com.simibubi.create.content.trains.GlobalRailwayManager");
            Class<?> trackGraph = Class.forName("com.simibubi.create.content.trains.graph.TrackGraph");
            Class<?> trackEdge = Class.forName("com.simibubi.create.content.trains.graph.TrackEdge");
            Class<?> trackNode = Class.forName("com.simibubi.create.content.trains.graph.TrackNode");
            Class<?> trackNodeLoc = Class.forName("com.simibubi.create.content.trains.graph.TrackNodeLocation");
            Class<?> edgePointType = Class.forName("com.simibubi.create.content.trains.graph.EdgePointType");
            Class<?> globalStation = Class.forName("com.simibubi.create.content.trains.station.GlobalStation");

            // Registries and graph/station fields.
            fRailways = createClient.getField("RAILWAYS");
            fTrackNetworks = manager.getField("trackNetworks");
            fVersion = manager.getField("version");
            fGraphId = trackGraph.getField("id");
            fEdgeNode1 = trackEdge.getField("node1");
            fEdgeNode2 = trackEdge.getField("node2");
            fLocDimension = trackNodeLoc.getField("dimension");
            fStationName = globalStation.getField("name");
            // A static enum constant, so it is read with a null receiver.
            stationType = edgePointType.getField("STATION").get(null);

            // Graph and station methods.
            mGetNodes = trackGraph.getMethod("getNodes");
            mLocateNode = trackGraph.getMethod("locateNode", trackNodeLoc);
            mGetConnectionsFrom = trackGraph.getMethod("getConnectionsFrom", trackNode);
            mGetPoints = trackGraph.getMethod("getPoints", edgePointType);
            mNodeGetLocation = trackNode.getMethod("getLocation");
            mEdgeIsTurn = trackEdge.getMethod("isTurn");
            mEdgeGetPosition = trackEdge.getMethod("getPosition", trackGraph, double.class);
            mStationPos = globalStation.getMethod("getBlockEntityPos");
            mStationDim = globalStation.getMethod("getBlockEntityDimension");

            // On-track station positions (optional).
            try {
                // If this group fails, only fEdgeLocation is cleared. stationDimension and
                // trackPosition both test it, so both then fall back to the block entity.
                Class<?> couple = Class.forName("net.createmod.catnip.data.Couple");
                fEdgeLocation = globalStation.getField("edgeLocation");
                mGetLocationOn = globalStation.getMethod("getLocationOn", trackEdge);
                mEdgeGetLength = trackEdge.getMethod("getLength");
                mCoupleFirst = couple.getMethod("getFirst");
                mCoupleSecond = couple.getMethod("getSecond");
            } catch (Throwable t) {
                // Station positions fall back to the station block position; everything else works.
                fEdgeLocation = null;
                EvteTra.LOGGER.info("On-track station positioning unavailable; using station block position. ({})", t.toString());
            }

            // Live trains (optional): isAvailable() stays true regardless; this gates only
            // train tracking.
            try {
                // Train members are looked up in their own try, so a mismatch here leaves the rail
                // graph usable.
                Class<?> train = Class.forName("com.simibubi.create.content.trains.entity.Train");
                Class<?> carriage = Class.forName("com.simibubi.create.content.trains.entity.Carriage");
                Class<?> travellingPoint = Class.forName("com.simibubi.create.content.trains.entity.TravellingPoint");
                fTrains = manager.getField("trains");
                fTrainName = train.getField("name");
                fTrainSpeed = train.getField("speed");
                fTrainGraph = train.getField("graph");
                fTrainCarriages = train.getField("carriages");
                mCarriageLeading = carriage.getMethod("getLeadingPoint");
                fTpEdge = travellingPoint.getField("edge");
                fTpPosition = travellingPoint.getField("position");
                fTpNode1 = travellingPoint.getField("node1");
                mEdgeGetDirAt = trackEdge.getMethod("getDirectionAt", double.class);
                // readTrain needs the edge length too, so it must not rest on the station group.
                mEdgeGetLength = trackEdge.getMethod("getLength");
                trainsReady = true;
            } catch (Throwable t) {
                trainsReady = false;
                EvteTra.LOGGER.info("Live train tracking unavailable. ({})", t.toString());
            }

            // Reached only after every required lookup; the optional blocks above cannot throw
            // past their own catch.
            ready = true;
            EvteTra.LOGGER.info("Connected to Create's railway graph via reflection.");
        } catch (Throwable t) {
            ready = false;
            EvteTra.LOGGER.warn("Create railway data is unavailable; rail overlay disabled. ({})", t.toString());
        }
    }

    /** @return true if Create's railway graph is accessible on this version. */
    public static boolean isAvailable() {
        ensureInit();
        return ready;
    }

    /** @return true if both the rail graph and live train tracking resolved. */
    public static boolean trainsAvailable() {
        ensureInit();
        return ready && trainsReady;
    }

    /**
     * Reads the live trains in the given dimension. Every read is reflective and
     * null-safe; any mismatch yields an empty list rather than an exception.
     */
    public static List<LiveTrain> readTrains(class_2960 dimension) {
        ensureInit();
        if (!ready || !trainsReady) {
            return List.of();
        }
        try {
            // A static field, read with a null receiver. It may be null, in which case there are
            // no trains to read.
            Object railways = fRailways.get(null);
            if (railways == null) {
                return List.of();
            }
            @SuppressWarnings("unchecked")
            Map<UUID, Object> trains = (Map<UUID, Object>) fTrains.get(railways);
            if (trains == null || trains.isEmpty()) {
                return List.of();
            }
            List<LiveTrain> out = new ArrayList<>();
            // Each train is read on its own; one unreadable train is dropped instead of emptying
            // the list.
            for (Object train : trains.values()) {
                LiveTrain lt = readTrain(train, dimension);
                if (lt != null) {
                    out.add(lt);
                }
            }
            return out;
        } catch (Throwable t) {
            return List.of();
        }
    }

    /** Builds one {@link LiveTrain} from a Create Train, or null if not in this dimension / unparseable. */
    private static LiveTrain readTrain(Object train, class_2960 dimension) {
        try {
            Object graph = fTrainGraph.get(train);
            if (graph == null) {
                return null;
            }
            @SuppressWarnings("unchecked")
            List<Object> carriages = (List<Object>) fTrainCarriages.get(train);
            if (carriages == null || carriages.isEmpty()) {
                return null;
            }
            // The marker is placed at the leading point of the first carriage.
            Object point = mCarriageLeading.invoke(carriages.get(0));
            if (point == null) {
                return null;
            }
            Object edge = fTpEdge.get(point);
            Object node1 = fTpNode1.get(point);
            if (edge == null || node1 == null) {
                return null;
            }
            // Dimension check via node1's TrackNodeLocation.dimension (a registry key).
            Object nodeLoc = mNodeGetLocation.invoke(node1);
            Object dimObj = nodeLoc == null ? null : fLocDimension.get(nodeLoc);
            if (dimObj instanceof class_5321<?> rk && !rk.method_29177().equals(dimension)) {
                return null;
            }

            double position = fTpPosition.getDouble(point);
            double length = (Double) mEdgeGetLength.invoke(edge);
            // position is a distance along the edge and t is a 0..1 fraction. For example,
            // position 12 on a 10-block edge clamps to t = 1.0. Edges of near-zero length use t =
            // 0.
            double t = length <= 1e-6 ? 0.0 : Math.max(0.0, Math.min(1.0, position / length));
            class_243 pos = (class_243) mEdgeGetPosition.invoke(edge, graph, t);
            if (pos == null) {
                return null;
            }
            double speed = fTrainSpeed.getDouble(train);

            // heading = travel direction; reverse when moving backwards along the edge.
            class_243 dir = (class_243) mEdgeGetDirAt.invoke(edge, position);
            double heading = Math.atan2(dir.field_1350, dir.field_1352);
            if (speed < 0) {
                heading += Math.PI;
            }

            Object nameObj = fTrainName.get(train);
            // Text values use getString. Any other value, null included, goes through
            // String.valueOf.
            String name = nameObj instanceof class_2561 txt ? txt.getString() : String.valueOf(nameObj);
            int color = RailPalette.colorForNetwork((UUID) fGraphId.get(graph));
            // Speed is in blocks per tick; ×20 gives blocks per second (for example, 0.4 → 8.0).
            // Its sign is dropped because the heading already carries the direction.
            return new LiveTrain(pos.field_1352, pos.field_1350, heading, name, Math.abs(speed) * 20.0, color);
        } catch (Throwable t) {
            return null;
        }
    }

    /** @return Create's railway version, or -1 if unavailable. */
    public static int version() {
        ensureInit();
        if (!ready) {
            return -1;
        }
        try {
            Object railways = fRailways.get(null);
            // -1 covers both Create being unusable and RAILWAYS not being set yet.
            return railways == null ? -1 : fVersion.getInt(railways);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    // ---------- graph extraction ----------

    // Graph and station methods, resolved in ensureInit().
    private static Method mGetNodes;             // TrackGraph.getNodes() : Set<TrackNodeLocation>
    private static Method mLocateNode;           // TrackGraph.locateNode(TrackNodeLocation)
    private static Method mGetConnectionsFrom;   // TrackGraph.getConnectionsFrom(TrackNode) : Map<TrackNode,TrackEdge>
    private static Method mGetPoints;            // TrackGraph.getPoints(EdgePointType) : Collection<TrackEdgePoint>
    private static Method mNodeGetLocation;      // TrackNode.getLocation() : Vec3i
    private static Method mEdgeIsTurn;           // TrackEdge.isTurn()
    private static Method mEdgeGetPosition;      // TrackEdge.getPosition(TrackGraph, double) : Vec3
    private static Method mStationPos;           // GlobalStation.getBlockEntityPos()
    private static Method mStationDim;           // GlobalStation.getBlockEntityDimension()

    /**
     * Builds a snapshot of every track edge + station in one dimension,
     * across all networks.
     */
    public static RailwaySnapshot buildSnapshot(class_2960 dimension) {
        ensureInit();
        if (!ready) {
            return RailwaySnapshot.EMPTY;
        }
        try {
            Object railways = fRailways.get(null);
            if (railways == null) {
                return RailwaySnapshot.EMPTY;
            }
            @SuppressWarnings("unchecked")
            Map<UUID, Object> networks = (Map<UUID, Object>) fTrackNetworks.get(railways);
            if (networks == null || networks.isEmpty()) {
                return RailwaySnapshot.EMPTY;
            }

            List<RailwaySnapshot.RailLine> lines = new ArrayList<>();
            for (Map.Entry<UUID, Object> netEntry : networks.entrySet()) {
                Object graph = netEntry.getValue();
                if (graph == null) {
                    continue;
                }
                List<RailwaySnapshot.Station> stations = collectStations(graph, dimension);
                List<float[]> polylines = collectEdges(graph, dimension);
                // A network with nothing in this dimension gets no RailLine, so it takes no colour
                // entry.
                if (stations.isEmpty() && polylines.isEmpty()) {
                    continue; // network has no stations or track in this dimension
                }
                // The same colour function is keyed by graph id in readTrain, so train markers
                // match the colour of their network's line.
                UUID id = (UUID) fGraphId.get(graph);
                int color = RailPalette.colorForNetwork(id);
                lines.add(new RailwaySnapshot.RailLine(color, polylines, stations));
            }
            return lines.isEmpty() ? RailwaySnapshot.EMPTY : new RailwaySnapshot(lines);
        } catch (Throwable t) {
            EvteTra.LOGGER.warn("Failed to read Create railway graph: {}", t.toString());
            return RailwaySnapshot.EMPTY;
        }
    }

    /**
     * Exceptions propagate to buildSnapshot. Only the per-station helpers swallow their own
     * failures.
     */
    @SuppressWarnings("unchecked")
    private static List<RailwaySnapshot.Station> collectStations(Object graph, class_2960 dimension) throws Exception {
        List<RailwaySnapshot.Station> out = new ArrayList<>();
        Collection<Object> points = (Collection<Object>) mGetPoints.invoke(graph, stationType);
        if (points == null) {
            return out;
        }
        for (Object station : points) {
            if (station == null) {
                continue;
            }
            // Keep only stations in the dimension being drawn.
            class_2960 stDim = stationDimension(station);
            if (stDim != null) {
                if (!stDim.equals(dimension)) {
                    continue;
                }
            } else {
                Object dim = mStationDim.invoke(station); // fallback: block-entity dimension
                if (dim == null || !((class_5321<?>) dim).method_29177().equals(dimension)) {
                    continue;
                }
            }

            Object nameObj = fStationName.get(station);
            // A null name becomes an empty label.
            String name = nameObj == null ? "" : nameObj.toString();
            // Prefer the on-track position (sits on the rail line); fall back to the block.
            double[] onTrack = trackPosition(graph, station);
            if (onTrack != null) {
                out.add(new RailwaySnapshot.Station(onTrack[0], onTrack[1], name));
                continue;
            }
            class_2338 pos = (class_2338) mStationPos.invoke(station);
            if (pos == null) {
                continue;
            }
            // Offsets to the block centre: block x = 10, z = -3 gives (10.5, -2.5).
            out.add(new RailwaySnapshot.Station(pos.method_10263() + 0.5, pos.method_10260() + 0.5, name));
        }
        return out;
    }

    /**
     * The dimension a station belongs to, read from the station's first
     * TrackNodeLocation ({@code edgeLocation.first.dimension}). Any failure
     * degrades to null (callers then fall back to the block-entity dimension).
     */
    private static class_2960 stationDimension(Object station) {
        // Returns null when the optional handles did not resolve.
        if (fEdgeLocation == null || mCoupleFirst == null) {
            return null;
        }
        try {
            Object edgeLocation = fEdgeLocation.get(station); // Couple<TrackNodeLocation>, untyped Object
            if (edgeLocation == null) {
                return null;
            }
            Object loc = mCoupleFirst.invoke(edgeLocation);
            if (loc == null) {
                return null;
            }
            Object dimObj = fLocDimension.get(loc);
            return dimObj instanceof class_5321<?> rk ? rk.method_29177() : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * World (x, z) of a station snapped onto its edge, via
     * {@code GlobalStation.getLocationOn(edge)} + {@code TrackEdge.getPosition}.
     * Returns null on any mismatch so the caller falls back to the block position.
     */
    private static double[] trackPosition(Object graph, Object station) {
        // Every optional handle is required here. If any one is missing, the caller uses the block
        // position.
        if (fEdgeLocation == null || mGetLocationOn == null || mEdgeGetLength == null
                || mCoupleFirst == null || mCoupleSecond == null) {
            return null;
        }
        try {
            Object edgeLocation = fEdgeLocation.get(station); // untyped Couple<...> via Object reflection
            if (edgeLocation == null) {
                return null;
            }
            Object loc1 = mCoupleFirst.invoke(edgeLocation);
            Object loc2 = mCoupleSecond.invoke(edgeLocation);
            // Both ends of the station's couple must resolve to nodes in this graph, or the result
            // is null.
            Object node1 = mLocateNode.invoke(graph, loc1);
            Object node2 = mLocateNode.invoke(graph, loc2);
            if (node1 == null || node2 == null) {
                return null;
            }
            Object edge = edgeBetween(graph, node1, node2);
            if (edge == null) {
                return null;
            }
            // This is the same distance-to-fraction conversion as in readTrain. For example, 6
            // along a 24-block edge gives t = 0.25.
            double distance = (Double) mGetLocationOn.invoke(station, edge);
            double length = (Double) mEdgeGetLength.invoke(edge);
            double t = length <= 1e-6 ? 0.0 : Math.max(0.0, Math.min(1.0, distance / length));
            class_243 pos = (class_243) mEdgeGetPosition.invoke(edge, graph, t);
            return pos == null ? null : new double[]{pos.field_1352, pos.field_1350};
        } catch (Throwable t) {
            return null;
        }
    }

    /** The TrackEdge from node1 to node2, or else from node2 to node1. */
    private static Object edgeBetween(Object graph, Object node1, Object node2) throws Exception {
        // Connections are stored per direction, and the couple's order need not match the stored
        // direction, so both ways are tried.
        @SuppressWarnings("unchecked")
        Map<Object, Object> from1 = (Map<Object, Object>) mGetConnectionsFrom.invoke(graph, node1);
        Object edge = from1 == null ? null : from1.get(node2);
        if (edge != null) {
            return edge;
        }
        @SuppressWarnings("unchecked")
        Map<Object, Object> from2 = (Map<Object, Object>) mGetConnectionsFrom.invoke(graph, node2);
        return from2 == null ? null : from2.get(node1);
    }

    /**
     * Walks node→neighbour connections once per undirected edge (skipping the
     * reverse direction via a visited set keyed by both endpoints) and flattens
     * each into a float[] polyline (interleaved x,z).
     */
    @SuppressWarnings("unchecked")
    private static List<float[]> collectEdges(Object graph, class_2960 dimension) throws Exception {
        List<float[]> polylines = new ArrayList<>();
        // Node locations span every dimension; they are filtered one by one below.
        Set<Object> nodeLocations = (Set<Object>) mGetNodes.invoke(graph);
        if (nodeLocations == null) {
            return polylines;
        }

        // Keys come from edgeKey, which ignores direction, so A→B and B→A share a single key.
        Set<Long> visited = new HashSet<>();
        for (Object loc : nodeLocations) {
            if (loc == null) {
                continue;
            }
            Object dimObj = fLocDimension.get(loc);
            if (!(dimObj instanceof class_5321<?> dim) || !dim.method_29177().equals(dimension)) {
                continue;
            }
            Object node = mLocateNode.invoke(graph, loc);
            if (node == null) {
                continue;
            }
            Map<Object, Object> connections = (Map<Object, Object>) mGetConnectionsFrom.invoke(graph, node);
            if (connections == null) {
                continue;
            }

            class_2382 startLoc = (class_2382) mNodeGetLocation.invoke(node);
            for (Map.Entry<Object, Object> edgeEntry : connections.entrySet()) {
                Object other = edgeEntry.getKey();
                Object edge = edgeEntry.getValue();
                if (other == null || edge == null) {
                    continue;
                }

                class_2382 endLoc = (class_2382) mNodeGetLocation.invoke(other);
                long key = edgeKey(startLoc, endLoc);
                // The reverse direction of a pair that was already drawn is skipped here.
                if (!visited.add(key)) {
                    continue;
                }

                float[] pts = sampleEdge(graph, edge, startLoc, endLoc);
                if (pts != null) {
                    polylines.add(pts);
                }
            }
        }
        return polylines;
    }

    private static float[] sampleEdge(Object graph, Object edge, class_2382 startLoc, class_2382 endLoc) throws Exception {
        boolean turn = (boolean) mEdgeIsTurn.invoke(edge);
        // A straight edge yields just its two endpoints, 4 floats. A node stored at (200, 64,
        // -100) is drawn at x = 100, z = -50.
        if (!turn) {
            // Node locations are stored at twice world scale.
            return new float[]{
                    (float) (startLoc.method_10263() / 2.0), (float) (startLoc.method_10260() / 2.0),
                    (float) (endLoc.method_10263() / 2.0), (float) (endLoc.method_10260() / 2.0)
            };
        }

        // With 8 samples, t runs 0, 0.125, ..., 1. That gives 9 points and 18 floats, with both
        // curve ends included.
        float[] pts = new float[(CURVE_SAMPLES + 1) * 2];
        for (int i = 0; i <= CURVE_SAMPLES; i++) {
            double t = i / (double) CURVE_SAMPLES;
            class_243 pos = (class_243) mEdgeGetPosition.invoke(edge, graph, t);
            pts[i * 2] = (float) pos.field_1352;
            pts[i * 2 + 1] = (float) pos.field_1350;
        }
        return pts;
    }

    /** Order-independent key for an undirected edge between two nodes. */
    private static long edgeKey(class_2382 startLoc, class_2382 endLoc) {
        // The y coordinate is included, so tracks stacked at different heights get different keys.
        // For example, (2,0,4) → (2·31+0)·31+4 = 1926 and (4,0,2) → 3846.
        long ha = ((long) startLoc.method_10263() * 31L + startLoc.method_10264()) * 31L + startLoc.method_10260();
        long hb = ((long) endLoc.method_10263() * 31L + endLoc.method_10264()) * 31L + endLoc.method_10260();
        long lo = Math.min(ha, hb);
        long hi = Math.max(ha, hb);
        // Ordering the pair by min/max makes the key independent of direction. Both orders above
        // give 1926·1000003 + 3846 = 1926009624.
        return lo * 1_000_003L + hi;
    }
}
