/*
 * Runs each job of the mod from its entry points against the example world, which GameTest
 * rebuilds before each test. The jobs covered are server ticks filling the client's train store,
 * payloads sorted by dimension, the overlay's registration and buttons, and lines and station
 * discs read back from the window's pixels. Tooltips come back as the texts ExampleGame.frame
 * returns, and the layer toggles are checked last. World points become screen points through the
 * opened atlas, so the expected pixels depend on openAtlas's centre and scale.
 */
package com.evtetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtetra.create.RailwayCache;
import com.evtetra.gui.RailPalette;
import com.evtetra.gui.RailwayOverlay;
import com.evtetra.model.LiveTrain;
import com.evtetra.model.RailwaySnapshot;
import com.evtetra.model.TrainDatum;
import com.evtetra.net.LiveTrainStore;
import com.evtetra.net.TrainSyncPayload;

import example.ExampleGame;

import folk.sisby.antique_atlas.gui.AtlasRenderer;
import folk.sisby.antique_atlas.gui.AtlasScreen;
import folk.sisby.antique_atlas.gui.BookmarkButton;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/**
 * One test for each job of the mod, run from its start; live trains have a second one, on a Create
 * without Couple.
 */
class JobsTest extends GameTest {

    /**
     * The ARGB colour expected at a station disc's centre, compared exactly with window pixels.
     */
    private static final int PARCHMENT = 0xFFF4E7C6;

    @Test
    void serverBroadcastsTrainsEveryThirdTick() {
        MinecraftServer server = new MinecraftServer();
        server.connect(new class_3222());
        server.tick();
        server.tick();
        // After two ticks nothing has reached the store; the first batch is expected on the third
        // tick.
        assertFalse(LiveTrainStore.hasRecentData());
        server.tick();
        List<LiveTrain> trains = LiveTrainStore.get(OVERWORLD);
        // The order follows the LinkedHashMap in which buildWorld put the express before the
        // freight.
        assertEquals(List.of("Express", "Freight"), trains.stream().map(LiveTrain::name).toList());
        LiveTrain express = trains.get(0);
        // The turn from (60, 0) to (100, 40) has its control point 40 blocks from each end, so
        // half its length falls at t = 0.5. That gives x = 0.25·60 + 0.5·100 + 0.25·100 = 90 and z
        // = 0.25·40 = 10.
        assertEquals(90, express.x(), 1e-9);
        assertEquals(10, express.z(), 1e-9);
        // Halfway round the turn the track runs diagonally, towards +x and +z.
        assertEquals(Math.PI / 4, express.heading(), 1e-6);
        // 0.6 blocks a tick times 20 ticks a second gives 12 blocks a second.
        assertEquals(12.0, express.speedBps(), 1e-5);
        assertEquals(RailPalette.colorForNetwork(ExampleGame.COAST), express.colorArgb());
    }

    @Test
    void clientStoresTrainsPerDimensionAndClearsOnDisconnect() {
        MinecraftServer server = new MinecraftServer();
        class_3222 player = new class_3222();
        server.connect(player);
        // Sent straight to the player, without a tick; the datum fields run dimension, x, z,
        // heading, speed, colour, name.
        ServerPlayNetworking.send(player, new TrainSyncPayload(List.of(
                new TrainDatum(OVERWORLD, 1, 2, 0f, 4f, 0xFF000000, "Up"),
                new TrainDatum(NETHER, 3, 4, 0f, 8f, 0xFF000000, "Down"))));
        assertEquals("Up", LiveTrainStore.get(OVERWORLD).get(0).name());
        assertEquals("Down", LiveTrainStore.get(NETHER).get(0).name());

        // Taken before the disconnect so the identity check below shows that the cache was
        // emptied.
        RailwaySnapshot cached = RailwayCache.getInstance().get(OVERWORLD);
        server.disconnect(player);
        assertFalse(LiveTrainStore.hasRecentData());
        assertTrue(LiveTrainStore.get(OVERWORLD).isEmpty());
        assertNotSame(cached, RailwayCache.getInstance().get(OVERWORLD));
    }

    @Test
    void overlayAddsTwoSideButtons() {
        assertInstanceOf(RailwayOverlay.class, AtlasRenderer.overlays().get(EvteTra.id("railways")));
        AtlasScreen screen = ExampleGame.openAtlas();
        assertEquals(List.of("Hide railways", "Hide live trains"), ExampleGame.titles(screen));
    }

    @Test
    void drawsLinesAndStations() {
        AtlasScreen screen = ExampleGame.openAtlas();
        // The mouse is kept away from every station and train so no tooltip covers the pixels read
        // below.
        ExampleGame.frame(screen, -100, -100);
        assertEquals(RailPalette.colorForNetwork(ExampleGame.COAST), pixelAt(screen, 40, 0));
        assertEquals(RailPalette.colorForNetwork(ExampleGame.HILLS), pixelAt(screen, -50, 60));
        // Station discs have a parchment centre: one on its track, one at its block's centre.
        assertEquals(PARCHMENT, pixelAt(screen, 20, 0));
        // The unnamed station has no track position, so its disc sits at the centre of block (2,
        // 64, 80).
        assertEquals(PARCHMENT, pixelAt(screen, 2.5, 80.5));
    }

    @Test
    void stationTooltipShowsItsName() {
        AtlasScreen screen = ExampleGame.openAtlas();
        assertEquals(List.of("Harbour"), ExampleGame.frame(screen, 20, 0));
        int tipBorder = 0xFF6B4A2A;
        assertTrue(countPixels(tipBorder) > 0);
        // A station with an empty name still gets a tooltip, with the generic word.
        assertEquals(List.of("Station"), ExampleGame.frame(screen, 2.5, 80.5));
    }

    @Test
    void trainArrowsAndTooltip() {
        AtlasScreen screen = ExampleGame.openAtlas();
        assertEquals(List.of(EXPRESS_TIP), ExampleGame.frame(screen, 90, 10));
        // The freight runs west (heading pi) at screen (122, 181) on a line filling rows 179 to 183.
        // Its arrow's wide back lies east of the centre and its tip west, so below the line (125, 184)
        // is inside the arrow while (119, 184) is beside the tip.
        int hills = RailPalette.colorForNetwork(ExampleGame.HILLS);
        // The arrow is filled in the freight's network colour.
        assertEquals(hills, pixel(125, 184));
        assertNotEquals(hills, pixel(119, 184));
    }

    @Test
    void trainsReadFromCreateWithoutCouple() throws Exception {
        // A fresh copy of the mod's classes on a Create without Couple: the station group fails on
        // its own, and the trains must still be read.
        URL modClasses = EvteTra.class.getProtectionDomain().getCodeSource().getLocation();
        // The test's loader is the parent, so the Create and Minecraft classes, and the railway
        // state buildWorld stored in their static fields, are shared with the copy.
        ClassLoader host = getClass().getClassLoader();
        try (URLClassLoader withoutCouple = new URLClassLoader(new URL[] {modClasses}, host) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Couple is refused before any delegation, so neither this loader nor its parent
                // can supply it.
                if (name.equals("net.createmod.catnip.data.Couple")) throw new ClassNotFoundException(name);
                // Other classes load parent-first; mod classes are defined here, child-first, so
                // they link against the missing Couple.
                if (!name.startsWith("com.evtetra.")) return super.loadClass(name, resolve);
                // Checking findLoadedClass under the class's lock keeps a second request from
                // defining the same class twice, which the JVM rejects.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }) {
            Class<?> railways = withoutCouple.loadClass("com.evtetra.create.CreateRailways");
            // Called by reflection because a direct reference would resolve to the host's
            // CreateRailways; readTrains is static, so the receiver is null.
            Object trains = railways.getMethod("readTrains", class_2960.class).invoke(null, OVERWORLD);
            assertEquals(2, ((List<?>) trains).size());
        }
    }

    @Test
    void buttonsToggleLayers() {
        AtlasScreen screen = ExampleGame.openAtlas();
        BookmarkButton railwaysButton = screen.children().get(0);
        BookmarkButton trainsButton = screen.children().get(1);
        ExampleGame.frame(screen, 0, 0);
        assertEquals(0xFFFFFFFF, pixel(railwaysButton.getX() + 1, railwaysButton.getY() + 1));

        // A click on the button's top-left corner counts as a hit and flips its title.
        screen.click(railwaysButton.getX(), railwaysButton.getY());
        assertEquals("Show railways", railwaysButton.getTitle().getString());
        assertTrue(ExampleGame.frame(screen, 20, 0).isEmpty());
        assertNotEquals(RailPalette.colorForNetwork(ExampleGame.COAST), pixelAt(screen, 40, 0));
        // The hidden layer's icon is drawn dimmed; the trains stay.
        assertNotEquals(0xFFFFFFFF, pixel(railwaysButton.getX() + 1, railwaysButton.getY() + 1));
        assertEquals(List.of(EXPRESS_TIP), ExampleGame.frame(screen, 90, 10));

        // A point 15 pixels in on each axis is also expected to land on the trains button.
        screen.click(trainsButton.getX() + 15, trainsButton.getY() + 15);
        assertEquals("Show live trains", trainsButton.getTitle().getString());
        assertTrue(ExampleGame.frame(screen, 90, 10).isEmpty());
        // Showing railways again restores the station tooltip while trains stay hidden.
        screen.click(railwaysButton.getX(), railwaysButton.getY());
        assertEquals("Hide railways", railwaysButton.getTitle().getString());
        assertEquals(List.of("Harbour"), ExampleGame.frame(screen, 20, 0));
    }

    /**
     * Counts window pixels exactly equal to the given ARGB value.
     */
    private static int countPixels(int argb) {
        int count = 0;
        for (int y = 0; y < class_310.method_1551().window.getHeight(); y++) {
            for (int x = 0; x < class_310.method_1551().window.getWidth(); x++) {
                count += pixel(x, y) == argb ? 1 : 0;
            }
        }
        return count;
    }
}
