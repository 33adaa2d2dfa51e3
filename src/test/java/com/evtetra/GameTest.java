package com.evtetra;

import com.evtetra.create.RailwayCache;
import com.evtetra.gui.RailwayOverlay;
import com.evtetra.net.LiveTrainStore;
import com.simibubi.create.content.trains.GlobalRailwayManager;

import example.ExampleGame;

import folk.sisby.antique_atlas.gui.AtlasScreen;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the mod once through its fabric.mod.json, as the game does, and gives each test the
 * example's Create world with the mod's static state reset.
 */
abstract class GameTest {

    static final class_2960 OVERWORLD = ExampleGame.OVERWORLD.method_29177();
    static final class_2960 NETHER = ExampleGame.NETHER.method_29177();

    /** The express's tooltip; the mod formats the speed in the default locale. */
    static final String EXPRESS_TIP = String.format("Express  -  %.1f blocks/s", 12.0);

    private static boolean loaded;
    protected GlobalRailwayManager railways;

    @BeforeAll
    static void loadMod() throws Exception {
        // The entrypoints register with the hosts' static registries, so they run once per JVM.
        if (!loaded) {
            ExampleGame.loadMod();
            loaded = true;
        }
    }

    @BeforeEach
    void resetState() {
        railways = ExampleGame.buildWorld();
        RailwayOverlay.visible = true;
        RailwayOverlay.trainsVisible = true;
        LiveTrainStore.clear();
        RailwayCache.getInstance().clear();
    }

    /** The window's ARGB colour at the screen point of a world point. */
    static int pixelAt(AtlasScreen screen, double x, double z) {
        return pixel((int) Math.floor(screen.worldXToScreenX(x)), (int) Math.floor(screen.worldZToScreenY(z)));
    }

    static int pixel(int x, int y) {
        return class_310.method_1551().window.getRGB(x, y);
    }
}
