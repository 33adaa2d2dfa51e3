/*
 * Checks the rules beneath the jobs: the payload's byte order, how both train readers turn
 * Create's signed per-tick speed and edge direction into heading and per-second speed, how
 * snapshots flatten graphs into world-scale polylines and station points, when the cache rebuilds,
 * and which train source and tooltip win. Several tests edit the world built in GameTest's reset,
 * and the next test gets a new one.
 */
package com.evtetra;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtetra.create.CreateRailways;
import com.evtetra.create.CreateServerTrains;
import com.evtetra.create.RailwayCache;
import com.evtetra.gui.RailPalette;
import com.evtetra.model.LiveTrain;
import com.evtetra.model.RailwaySnapshot;
import com.evtetra.model.TrainDatum;
import com.evtetra.net.LiveTrainStore;
import com.evtetra.net.TrainSyncPayload;
import com.simibubi.create.content.trains.entity.TravellingPoint;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;

import example.ExampleGame;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on: the wire format, the train readers, the snapshot and the overlay. */
class RulesTest extends GameTest {

    // ---- Wire format and train readers ----

    @Test
    void payloadWritesFieldsInOrder() {
        // Each field has a distinct value, so a swap of any two would fail a read below.
        TrainDatum datum = new TrainDatum(NETHER, 1.5, -2.5, 0.25f, 7f, 0xFF123456, "Night");
        class_2540 buf = new class_2540(Unpooled.buffer());
        TrainSyncPayload.CODEC.encode(buf, new TrainSyncPayload(List.of(datum)));
        // The list's length comes first, then each datum in field order.
        assertEquals(1, buf.method_10816());
        assertEquals(NETHER, buf.method_10810());
        assertEquals(1.5, buf.readDouble());
        assertEquals(-2.5, buf.readDouble());
        assertEquals(0.25f, buf.readFloat());
        assertEquals(7f, buf.readFloat());
        assertEquals(0xFF123456, buf.readInt());
        assertEquals("Night", buf.method_19772());
        // Nothing is left unread, so no bytes follow the fields.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void backwardsTrainIsTurnedAroundAndSpeedIsPerSecond() {
        TrainDatum freight = CreateServerTrains.readAll().get(1);
        assertEquals(OVERWORLD, freight.dimension());
        assertEquals(-30, freight.x(), 1e-9);
        assertEquals(60, freight.z(), 1e-9);
        // The freight's edge runs from (-60, 60) to (0, 60), heading 0; its negative speed turns
        // that round to pi.
        assertEquals((float) Math.PI, freight.heading(), 1e-6);
        // The magnitude of -0.3 blocks a tick times 20 gives 6 blocks a second.
        assertEquals(6f, freight.speed(), 1e-5);

        // The client-side reader must agree with the server one.
        LiveTrain fromCreate = CreateRailways.readTrains(OVERWORLD).get(1);
        assertEquals(Math.PI, fromCreate.heading(), 1e-9);
        assertEquals(6.0, fromCreate.speedBps(), 1e-9);
        assertTrue(CreateRailways.readTrains(NETHER).isEmpty());
    }

    // ---- Snapshot ----

    @Test
    void snapshotDrawsEachEdgeOnceAtWorldScale() {
        RailwaySnapshot snapshot = CreateRailways.buildSnapshot(OVERWORLD);
        // The nether line is left out of the overworld.
        assertEquals(2, snapshot.lines().size());
        // Lines follow the order networks were put into trackNetworks, coast first.
        RailwaySnapshot.RailLine coast = snapshot.lines().get(0);
        assertEquals(RailPalette.colorForNetwork(ExampleGame.COAST), coast.colorArgb());
        // Two connections, each stored both ways, give two polylines.
        assertEquals(2, coast.polylines().size());
        // Nodes are stored at twice world scale, so the snapshot halves stored (120, 0) to 60.
        assertArrayEquals(new float[]{0, 0, 60, 0}, coast.polylines().get(0));
        assertArrayEquals(new float[]{-60, 60, 0, 60}, snapshot.lines().get(1).polylines().get(0));
        // The turn is sampled at 9 points from end to end, through its halfway point.
        float[] turn = coast.polylines().get(1);
        assertEquals(18, turn.length);
        assertArrayEquals(new float[]{60, 0}, new float[]{turn[0], turn[1]});
        // The fifth of nine points, t = 0.5, is (90, 10), the express's position.
        assertArrayEquals(new float[]{90, 10}, new float[]{turn[8], turn[9]}, 1e-4f);
        assertArrayEquals(new float[]{100, 40}, new float[]{turn[16], turn[17]}, 1e-4f);

        List<RailwaySnapshot.RailLine> nether = CreateRailways.buildSnapshot(NETHER).lines();
        assertEquals(1, nether.size());
        assertArrayEquals(new float[]{0, 0, 60, 0}, nether.get(0).polylines().get(0));
    }

    @Test
    void stationsStandOnTheirTrackElseAtTheirBlock() {
        RailwaySnapshot snapshot = CreateRailways.buildSnapshot(OVERWORLD);
        // Harbour stands 20 blocks along (0, 0) to (60, 0); the unnamed station falls back to its
        // block's centre with an empty name.
        assertEquals(new RailwaySnapshot.Station(20, 0, "Harbour"), snapshot.lines().get(0).stations().get(0));
        assertEquals(new RailwaySnapshot.Station(2.5, 80.5, ""), snapshot.lines().get(1).stations().get(0));
    }

    @Test
    void cacheRebuildsWhenTheGraphVersionChanges() {
        RailwaySnapshot first = RailwayCache.getInstance().get(OVERWORLD);
        TrackGraph hills = railways.trackNetworks.get(ExampleGame.HILLS);
        // Stored (0, 128, 200) is world (0, 100), the hills' last node; the new edge runs to world
        // (40, 100).
        TrackNode end = hills.locateNode(new TrackNodeLocation(0, 128, 200, ExampleGame.OVERWORLD));
        hills.connect(end, hills.addNode(new TrackNodeLocation(80, 128, 200, ExampleGame.OVERWORLD)), null);
        // The graph changed but the version did not, so the cached snapshot is reused.
        assertSame(first, RailwayCache.getInstance().get(OVERWORLD));

        railways.version++;
        RailwaySnapshot rebuilt = RailwayCache.getInstance().get(OVERWORLD);
        assertNotSame(first, rebuilt);
        // The hills now have three connections, each drawn once.
        assertEquals(3, rebuilt.lines().get(1).polylines().size());
    }

    // ---- Overlay ----

    @Test
    void recentServerDataWinsOverCreate() {
        LiveTrainStore.update(List.of(new TrainDatum(OVERWORLD, 90, 10, 0f, 2f, 0xFF000000, "Ghost")));
        // Only the store's train shows, its speed taken as already per second.
        assertEquals(List.of(String.format("Ghost  -  %.1f blocks/s", 2.0)),
                ExampleGame.frame(ExampleGame.openAtlas(), 90, 10));
    }

    @Test
    void trainTooltipWinsOverStation() {
        // Move the express onto the harbour, 20 blocks along the coast's first edge.
        TrackGraph coast = railways.trackNetworks.get(ExampleGame.COAST);
        TrackNode start = coast.locateNode(new TrackNodeLocation(0, 128, 0, ExampleGame.OVERWORLD));
        TravellingPoint front = railways.trains.get(ExampleGame.EXPRESS).carriages.get(0).getLeadingPoint();
        // The first node's only connection is the edge to (60, 0).
        front.edge = coast.getConnectionsFrom(start).values().iterator().next();
        front.node1 = start;
        // Position counts from node1, so 20 blocks puts the front on the Harbour at (20, 0).
        front.position = 20;
        assertEquals(List.of(EXPRESS_TIP),
                ExampleGame.frame(ExampleGame.openAtlas(), 20, 0));
    }
}
