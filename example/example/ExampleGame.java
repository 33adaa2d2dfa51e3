// The start: plays the game's part for Atlas Railways, on the stand-ins of stubs/.
package example;

import com.evtetra.net.LiveTrainStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.simibubi.create.Create;
import com.simibubi.create.CreateClient;
import com.simibubi.create.content.trains.GlobalRailwayManager;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.entity.TravellingPoint;
import com.simibubi.create.content.trains.graph.EdgePointType;
import com.simibubi.create.content.trains.graph.TrackEdge;
import com.simibubi.create.content.trains.graph.TrackGraph;
import com.simibubi.create.content.trains.graph.TrackNode;
import com.simibubi.create.content.trains.graph.TrackNodeLocation;
import com.simibubi.create.content.trains.station.GlobalStation;

import folk.sisby.antique_atlas.gui.AtlasRenderer;
import folk.sisby.antique_atlas.gui.AtlasScreen;
import folk.sisby.antique_atlas.gui.BookmarkButton;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

import net.createmod.catnip.data.Couple;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Loads the mod through its fabric.mod.json as the game does, builds a small Create world, runs a
 * few server ticks with the local player connected and draws the atlas, printing after each step
 * what the stand-ins hold.
 */
public final class ExampleGame {

    public static final class_5321<?> OVERWORLD = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
    public static final class_5321<?> NETHER = new class_5321<>(class_2960.method_60655("minecraft", "the_nether"));
    public static final UUID COAST = new UUID(0, 1);
    public static final UUID HILLS = new UUID(0, 2);
    public static final UUID EXPRESS = new UUID(1, 1);
    public static final UUID FREIGHT = new UUID(1, 2);

    private ExampleGame() {
    }

    public static void main(String[] args) throws Exception {
        loadMod();
        System.out.println("1. mod loaded; atlas overlays: " + AtlasRenderer.overlays().keySet());

        GlobalRailwayManager railways = buildWorld();
        System.out.println("2. Create world: " + railways.trackNetworks.size() + " networks, "
                + railways.trains.size() + " trains");

        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222();
        server.connect(player);
        for (int i = 0; i < 3; i++) {
            server.tick();
        }
        System.out.println("3. after " + server.method_3780() + " ticks, trains stored: overworld "
                + LiveTrainStore.get(OVERWORLD.method_29177()).size() + ", nether "
                + LiveTrainStore.get(NETHER.method_29177()).size());

        AtlasScreen screen = openAtlas();
        System.out.println("4. atlas opened, buttons " + titles(screen));
        System.out.println("   mouse over the station: " + frame(screen, 20, 0));
        System.out.println("   mouse over a train: " + frame(screen, 90, 10));
        File png = new File("target/atlas.png");
        png.getParentFile().mkdirs();
        ImageIO.write(class_310.method_1551().window, "png", png);
        System.out.println("   window saved as " + png);

        clickEach(screen);
        System.out.println("5. buttons clicked, now " + titles(screen) + "; texts over a train: " + frame(screen, 90, 10));
        clickEach(screen);
        server.disconnect(player);
        System.out.println("   clicked again " + titles(screen) + " and disconnected; trains stored: "
                + LiveTrainStore.get(OVERWORLD.method_29177()).size() + "; over a train, from Create: "
                + frame(screen, 90, 10));
    }

    /** Reads fabric.mod.json and runs each "main" entrypoint, then each "client" one. */
    public static void loadMod() throws IOException, ReflectiveOperationException {
        JsonObject entrypoints;
        try (Reader in = new InputStreamReader(
                ExampleGame.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(name.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }

    /**
     * Two overworld networks and a nether line, with two trains; the same state serves as the
     * server's and the client's.
     */
    public static GlobalRailwayManager buildWorld() {
        // Coast: straight from (0, 0) to (60, 0), then a turn to (100, 40); the named station
        // stands on its track 20 blocks along, its block beside it.
        TrackGraph coast = new TrackGraph(COAST);
        TrackNode a1 = node(coast, 0, 0, OVERWORLD);
        TrackNode a2 = node(coast, 60, 0, OVERWORLD);
        coast.connect(a1, a2, null);
        TrackNode a3 = node(coast, 100, 40, OVERWORLD);
        coast.connect(a2, a3, new class_243(100, 64, 0));
        coast.addPoint(EdgePointType.STATION, new GlobalStation("Harbour",
                new Couple<>(a1.getLocation(), a2.getLocation()), 20, new class_2338(20, 64, -3), OVERWORLD));

        // Hills: two straight edges, and an unnamed station known only by its block.
        TrackGraph hills = new TrackGraph(HILLS);
        TrackNode b1 = node(hills, -60, 60, OVERWORLD);
        TrackNode b2 = node(hills, 0, 60, OVERWORLD);
        hills.connect(b1, b2, null);
        hills.connect(b2, node(hills, 0, 100, OVERWORLD), null);
        hills.addPoint(EdgePointType.STATION, new GlobalStation(null, null, 0, new class_2338(2, 64, 80), OVERWORLD));

        // The nether line lies where the coast's first edge lies, one dimension over.
        TrackGraph nether = new TrackGraph(new UUID(0, 3));
        nether.connect(node(nether, 0, 0, NETHER), node(nether, 60, 0, NETHER), null);

        GlobalRailwayManager railways = new GlobalRailwayManager();
        for (TrackGraph graph : List.of(coast, hills, nether)) {
            railways.trackNetworks.put(graph.id, graph);
        }
        // The express runs at 0.6 blocks a tick halfway round the turn, at (90, 10); the freight
        // runs backwards along its edge, at (-30, 60).
        railways.trains.put(EXPRESS, train("Express", 0.6, coast, a2, a3));
        railways.trains.put(FREIGHT, train("Freight", -0.3, hills, b1, b2));
        railways.version = 1;
        Create.RAILWAYS = railways;
        CreateClient.RAILWAYS = railways;
        return railways;
    }

    /** Opens the atlas on the overworld, centred on (20, 40) at 1.5 pixels a block. */
    public static AtlasScreen openAtlas() {
        AtlasScreen screen = new AtlasScreen(OVERWORLD, 1.5, 20, 40, 30, 30, 300, 220);
        screen.init();
        return screen;
    }

    /** Renders one frame with the mouse over a world point; returns the texts drawn. */
    public static List<String> frame(AtlasScreen screen, double x, double z) {
        class_332 context = new class_332();
        screen.render(context, (int) Math.round(screen.worldXToScreenX(x)), (int) Math.round(screen.worldZToScreenY(z)));
        return context.texts;
    }

    public static void clickEach(AtlasScreen screen) {
        for (BookmarkButton button : screen.children()) {
            screen.click(button.getX(), button.getY());
        }
    }

    /** The side buttons' titles, in order. */
    public static List<String> titles(AtlasScreen screen) {
        return screen.children().stream().map(b -> b.getTitle().getString()).toList();
    }

    /** A node at world (x, z), stored at twice world scale. */
    private static TrackNode node(TrackGraph graph, int x, int z, class_5321<?> dimension) {
        return graph.addNode(new TrackNodeLocation(2 * x, 128, 2 * z, dimension));
    }

    /** A train whose front stands halfway along the edge between two nodes. */
    private static Train train(String name, double speed, TrackGraph graph, TrackNode from, TrackNode to) {
        TrackEdge edge = graph.getConnectionsFrom(from).get(to);
        TravellingPoint front = new TravellingPoint(edge, edge.getLength() / 2);
        return new Train(class_2561.method_43470(name), speed, graph, List.of(new Carriage(front)));
    }
}
