/*
 * Turns Create's live trains into TrainDatum records through reflection, with no compile-time link
 * to Create. ensureInit resolves every class, field and method once and sets the shared ready
 * flag. isAvailable and readAll both call it first, so callers need no separate setup step.
 * readAll walks the trains map held by the RAILWAYS value and hands each train to readTrain, which
 * finds the leading point of the first carriage on its track edge and derives position, heading,
 * speed, name and network colour. Failures give an empty list or a skipped train rather than an
 * exception.
 */
package com.evtetra.create;

import com.evtetra.EvteTra;
import com.evtetra.gui.RailPalette;
import com.evtetra.model.TrainDatum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/**
 * Reads live train positions straight out of Create's
 * {@code Create.RAILWAYS} state.
 * <p>
 * Plain reflection; if any class, field or method is missing, tracking is
 * marked unavailable and every read returns nothing.
 */
public final class CreateServerTrains {

    private CreateServerTrains() {}

    private static boolean initialised = false;
    private static boolean ready = false;

    private static Field fRailways;
    private static Field fTrains;
    private static Field fGraphId;

    private static Field fTrainName;
    private static Field fTrainSpeed;
    private static Field fTrainGraph;
    private static Field fTrainCarriages;

    private static Field fTpEdge;
    private static Field fTpPosition;
    private static Field fTpNode1;

    private static Field fLocDimension;

    private static Method mCarriageLeading;

    private static Method mNodeGetLocation;
    private static Method mEdgeGetLength;
    private static Method mEdgeGetPosition;
    private static Method mEdgeGetDirAt;

    /**
     * Resolves all handles on the first call only. It is synchronized so concurrent first callers
     * cannot both run the lookups or see a half-filled set. getField and getMethod find public
     * members only, so a missing or non-public member fails the whole setup.
     */
    private static synchronized void ensureInit() {
        if (initialised) return;
        // This is set before the lookups, so a failed setup is never retried: ready stays false
        // and every later read returns nothing.
        initialised = true;
        try {
            Class<?> create = Class.forName("com.simibubi.create.Create");
            Class<?> manager = Class.forName("com.simibubi.create.content.trains.GlobalRailwayManager");
            Class<?> trackGraph = Class.forName("com.simibubi.create.content.trains.graph.TrackGraph");
            Class<?> trackEdge = Class.forName("com.simibubi.create.content.trains.graph.TrackEdge");
            Class<?> trackNode = Class.forName("com.simibubi.create.content.trains.graph.TrackNode");
            Class<?> trackNodeLoc = Class.forName("com.simibubi.create.content.trains.graph.TrackNodeLocation");
            Class<?> train = Class.forName("com.simibubi.create.content.trains.entity.Train");
            Class<?> carriage = Class.forName("com.simibubi.create.content.trains.entity.Carriage");
            Class<?> tp = Class.forName("com.simibubi.create.content.trains.entity.TravellingPoint");

            fRailways = create.getField("RAILWAYS");
            fTrains = manager.getField("trains");
            fGraphId = trackGraph.getField("id");

            fTrainName = train.getField("name");
            fTrainSpeed = train.getField("speed");
            fTrainGraph = train.getField("graph");
            fTrainCarriages = train.getField("carriages");

            fTpEdge = tp.getField("edge");
            fTpPosition = tp.getField("position");
            fTpNode1 = tp.getField("node1");

            fLocDimension = trackNodeLoc.getField("dimension");

            mCarriageLeading = carriage.getMethod("getLeadingPoint");

            mNodeGetLocation = trackNode.getMethod("getLocation");

            mEdgeGetLength = trackEdge.getMethod("getLength");
            mEdgeGetPosition = trackEdge.getMethod("getPosition", trackGraph, double.class);
            mEdgeGetDirAt = trackEdge.getMethod("getDirectionAt", double.class);

            ready = true;
            EvteTra.LOGGER.info("Server train tracking connected to Create.RAILWAYS.");
        } catch (Throwable t) {
            ready = false;
            EvteTra.LOGGER.info("Server train tracking unavailable. ({})", t.toString());
        }
    }

    public static boolean isAvailable() {
        ensureInit();
        return ready;
    }

    /** Every train on every track network, in every dimension. */
    public static List<TrainDatum> readAll() {
        ensureInit();
        if (!ready) return List.of();
        try {
            // RAILWAYS is read as a static field, hence the null target; if its value is null
            // there is nothing to read yet.
            Object railways = fRailways.get(null);
            if (railways == null) return List.of();
            @SuppressWarnings("unchecked")
            Map<UUID, Object> trains = (Map<UUID, Object>) fTrains.get(railways);
            if (trains == null || trains.isEmpty()) return List.of();

            List<TrainDatum> out = new ArrayList<>();
            // Trains that readTrain cannot place come back as null and are left out, so one
            // unreadable train does not empty the whole list.
            for (Object train : trains.values()) {
                TrainDatum d = readTrain(train);
                if (d != null) out.add(d);
            }
            return out;
        } catch (Throwable t) {
            return List.of();
        }
    }

    @SuppressWarnings("unchecked")
    private static TrainDatum readTrain(Object train) {
        try {
            Object graph = fTrainGraph.get(train);
            if (graph == null) return null;

            List<Object> carriages = (List<Object>) fTrainCarriages.get(train);
            if (carriages == null || carriages.isEmpty()) return null;
            // Only the first carriage's leading point is used, so the reported spot is the front
            // of that carriage on its current edge.
            Object point = mCarriageLeading.invoke(carriages.get(0));
            if (point == null) return null;

            Object edge = fTpEdge.get(point);
            Object node1 = fTpNode1.get(point);
            if (edge == null || node1 == null) return null;

            Object nodeLoc = mNodeGetLocation.invoke(node1);
            Object dimObj = nodeLoc == null ? null : fLocDimension.get(nodeLoc);
            // The pattern match rejects both a missing node location and a dimension value of
            // another type; either one drops the train.
            if (!(dimObj instanceof class_5321<?> rk)) return null;
            class_2960 dimension = rk.method_29177();

            double position = fTpPosition.getDouble(point);
            double length = (Double) mEdgeGetLength.invoke(edge);
            // Converts distance along the edge to a 0..1 fraction for getPosition. For example,
            // position 6 on an edge of length 8 gives 0.75, position 12 clamps to 1, and a length
            // of at most 1e-6 uses 0 so nothing is divided by it.
            double t = length <= 1.0E-6 ? 0.0 : Math.max(0.0, Math.min(1.0, position / length));
            class_243 pos = (class_243) mEdgeGetPosition.invoke(edge, graph, t);
            if (pos == null) return null;

            double speed = fTrainSpeed.getDouble(train);
            class_243 dir = (class_243) mEdgeGetDirAt.invoke(edge, position);
            // Heading is atan2 of field_1350 over field_1352 of the edge direction, in radians
            // between -π and π before any flip.
            double heading = Math.atan2(dir.field_1350, dir.field_1352);
            // A negative speed turns the heading by half a circle; the stored speed below is a
            // magnitude, so direction lives only in the heading.
            if (speed < 0) heading += Math.PI;

            Object nameObj = fTrainName.get(train);
            // A name that is not a class_2561, including null, falls back to String.valueOf, so a
            // missing name becomes the text "null".
            String name = nameObj instanceof class_2561 txt ? txt.getString() : String.valueOf(nameObj);

            // Trains on the same graph id always share one colour.
            int color = RailPalette.colorForNetwork((UUID) fGraphId.get(graph));

            // Only the field_1352 and field_1350 coordinates of the position are kept, and speed
            // is its absolute value scaled by 20.
            return new TrainDatum(dimension, pos.field_1352, pos.field_1350,
                (float) heading, (float) (Math.abs(speed) * 20.0), color, name);
        } catch (Throwable t) {
            return null;
        }
    }
}
