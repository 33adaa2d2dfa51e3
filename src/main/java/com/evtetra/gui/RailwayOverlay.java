/*
 * Draws Create rail lines, station markers, live-train arrows and one hover tooltip over the
 * Antique Atlas map. onScreenInit adds two sidebar buttons whose listeners flip the static flags
 * visible and trainsVisible. onScreenRender reads those flags every frame and converts world X/Z
 * positions to book-local screen coordinates. It culls them against a rectangle around the book
 * and batches geometry through OverlayDraw in layers ordered by depth. Sizes scale with the map's
 * pixels-per-block and are clamped, and when the mouse is near both, the hovered train gets the
 * tooltip instead of the hovered station.
 */
package com.evtetra.gui;

import com.evtetra.create.CreateRailways;
import com.evtetra.create.RailwayCache;
import com.evtetra.model.LiveTrain;
import com.evtetra.model.RailwaySnapshot;
import com.evtetra.net.LiveTrainStore;

import folk.sisby.antique_atlas.gui.AtlasOverlay;
import folk.sisby.antique_atlas.gui.AtlasScreen;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Draws live Create rail lines, station markers/tooltips, and (optional) live trains
 * on the Antique Atlas map.
 */
public class RailwayOverlay implements AtlasOverlay {

    // --- Colours --------------------------------------------------------------
    private static final int PARCHMENT = 0xFFF4E7C6;
    /**
     * Dark ink fills both the outer disc behind each station and the slightly larger arrow drawn
     * behind each train.
     */
    private static final int INK = 0xFF241A10;
    /**
     * Tooltip background; its 0xF0 alpha byte leaves it slightly translucent over the map.
     */
    private static final int TIP_BG = 0xF01A120A;
    private static final int TIP_BORDER = 0xFF6B4A2A;
    private static final int TIP_TEXT = 0xFFF2E4C0;

    // --- Geometry constants ----------------------------------------------------
    private static final int DISC_SEGMENTS = 16;
    /**
     * Added only to the right and bottom bounds in onScreenRender; drawTooltip adds it to the
     * left/top bounds and subtracts it from the right/bottom ones when keeping the box in view.
     */
    private static final float CULL_MARGIN = 24f;
    // Layer depths; each layer is drawn over the ones below it.
    private static final float Z_LINE = 0.020f;
    private static final float Z_OUTLINE = 0.050f;
    private static final float Z_RING = 0.060f;
    private static final float Z_CENTRE = 0.070f;
    /**
     * Both train layers sit above every station layer, and the outline arrow sits below its
     * coloured fill.
     */
    private static final float Z_TRAIN_OUT = 0.090f;
    private static final float Z_TRAIN = 0.100f;
    // Angle (radians) between the arrow tip and each back corner.
    private static final double ARROW_SPREAD = 2.4;

    // --- Visibility toggles (switched by the sidebar buttons) -------------------
    public static boolean visible = true;          // rail lines + stations
    /**
     * Both flags are static, so they keep their value when the atlas is reopened, and the toggle
     * buttons read them to dim their icons.
     */
    public static boolean trainsVisible = true;    // live trains layer, independent

    /**
     * Each button is added, positioned in the sidebar, and titled from the current flag before its
     * listener is attached. A click flips the flag, retitles the button and clears its selected
     * state, so only the flag records the toggle.
     */
    @Override
    public void onScreenInit(AtlasScreen screen) {
        // Rail-lines toggle.
        RailwayToggleButton button = new RailwayToggleButton();
        screen.addChild(button);
        screen.offsetSideButton(button);
        button.setTitle(titleFor(visible));
        button.addListener(b -> {
            visible = !visible;
            button.setTitle(titleFor(visible));
            button.setSelected(false);
        });

        // Live-trains toggle.
        TrainToggleButton trainButton = new TrainToggleButton();
        screen.addChild(trainButton);
        screen.offsetSideButton(trainButton);
        trainButton.setTitle(trainTitleFor(trainsVisible));
        trainButton.addListener(b -> {
            trainsVisible = !trainsVisible;
            trainButton.setTitle(trainTitleFor(trainsVisible));
            trainButton.setSelected(false);
        });
    }

    /**
     * The label names the action a click will take: while railways are shown it reads "Hide
     * railways".
     */
    private static class_2561 titleFor(boolean shown) {
        return class_2561.method_43470(shown ? "Hide railways" : "Show railways");
    }

    private static class_2561 trainTitleFor(boolean shown) {
        return class_2561.method_43470(shown ? "Hide live trains" : "Show live trains");
    }

    /**
     * With both layers off it returns before any work, so no tooltip is drawn either.
     */
    @Override
    public void onScreenRender(AtlasScreenRenderContext ctx) {
        if (!visible && !trainsVisible) return;

        AtlasScreen screen = ctx.screen();
        // The dimension identifier keys both the railway cache and the live-train lookups below.
        class_2960 dim = screen.dim().method_29177();

        class_332 dc = ctx.context();
        class_4587 matrices = dc.method_51448();
        Matrix4f m = matrices.method_23760().method_23761();

        double ppb = screen.getPixelsPerBlock();
        // Worked sizes: at 1 pixel per block, lineWidth = 2.5 + 1 = 3.5 and radius = 1.2 + 3.5 =
        // 4.7; at 0.25 the radius 3.8 is raised to 4, and at 2 the width 6.0 sits exactly at the
        // upper limit.
        float lineWidth = clampf((float) (ppb * 2.5) + 1f, 1.5f, 6.0f);
        double radius = clampf((float) (ppb * 1.2) + 3.5f, 4f, 7.5f);
        // With radius 5 the dark outline disc is 6.4, leaving a 1.4 px rim, and the parchment
        // centre is 2.1.
        double outlineRadius = radius + 1.4;
        double centreRadius = radius * 0.42;

        int bookX = screen.bookX();
        int bookY = screen.bookY();
        // Visible book area in book-local screen coords (same frame used below).
        double minX = -7, minY = -13;
        // Only the right and bottom bounds get CULL_MARGIN, so shapes just past those edges are
        // still drawn.
        double maxX = 17 + screen.mapWidth() + CULL_MARGIN;
        double maxY = 11 + screen.mapHeight() + CULL_MARGIN;

        RailwaySnapshot.Station hoveredStation = null;

        // ============== Rail lines + stations (toggleable) ======================
        if (visible) {
            // An empty snapshot skips all rail drawing and station hit testing, leaving
            // hoveredStation null.
            RailwaySnapshot snapshot = RailwayCache.getInstance().get(dim);
            if (!snapshot.isEmpty()) {
                // --- Lines (one colour per line) ---
                var lines = OverlayDraw.beginQuads();
                for (RailwaySnapshot.RailLine line : snapshot.lines()) {
                    int color = line.colorArgb();
                    for (float[] poly : line.polylines()) {
                        // Previous-point state is reset per polyline, so no segment ever joins two
                        // separate polylines.
                        double prevX = 0, prevY = 0;
                        boolean hasPrev = false;
                        // Each polyline packs x,z pairs; the i + 1 < length test ignores a
                        // trailing odd value, and a single-point polyline draws nothing.
                        for (int i = 0; i + 1 < poly.length; i += 2) {
                            double x = screen.worldXToScreenX(poly[i]) - bookX;
                            double y = screen.worldZToScreenY(poly[i + 1]) - bookY;
                            // A segment is skipped only when its bounding box misses the visible
                            // rectangle; a joint is added at each drawn segment's end point, where
                            // the next segment starts.
                            if (hasPrev && segmentVisible(prevX, prevY, x, y, minX, minY, maxX, maxY)) {
                                OverlayDraw.segment(lines, m, prevX, prevY, x, y, lineWidth, color, Z_LINE);
                                OverlayDraw.joint(lines, m, x, y, lineWidth, color, Z_LINE);
                            }
                            // The previous point is updated even for culled segments, so the next
                            // segment starts from the true preceding point.
                            prevX = x; prevY = y; hasPrev = true;
                        }
                    }
                }
                OverlayDraw.flush(lines);

                // --- Stations: dark outline + per-line body + parchment centre ---
                // Stations are drawn as three layers across all stations (not three
                // passes per station), so one station's outline never covers the
                // body or centre of a nearby station.
                var outline = OverlayDraw.beginTriangles();
                // Each pass repeats projection and culling; c is the colour of the line that lists
                // the station, and a station listed under several lines is visited once per line.
                forEachVisibleStation(screen, snapshot, bookX, bookY, minX, minY, maxX, maxY, (st, sx, sy, c) ->
                        OverlayDraw.disc(outline, m, sx, sy, outlineRadius, INK, DISC_SEGMENTS, Z_OUTLINE));
                OverlayDraw.flush(outline);

                var ring = OverlayDraw.beginTriangles();
                forEachVisibleStation(screen, snapshot, bookX, bookY, minX, minY, maxX, maxY, (st, sx, sy, c) ->
                        OverlayDraw.disc(ring, m, sx, sy, radius, c, DISC_SEGMENTS, Z_RING));
                OverlayDraw.flush(ring);

                var centre = OverlayDraw.beginTriangles();
                forEachVisibleStation(screen, snapshot, bookX, bookY, minX, minY, maxX, maxY, (st, sx, sy, c) ->
                        OverlayDraw.disc(centre, m, sx, sy, centreRadius, PARCHMENT, DISC_SEGMENTS, Z_CENTRE));
                OverlayDraw.flush(centre);

                // Hit testing works in full screen coordinates, matching the mouse, so no book
                // offset is subtracted and no culling is applied.
                hoveredStation = pickStation(screen, snapshot, ctx.mouseX(), ctx.mouseY(), radius);
            }
        }

        // ============== Live trains (independent toggle) ========================
        LiveTrain hoveredTrain = null;
        // Computed outside the toggle check because the train tooltip also uses it as its offset;
        // at 1 pixel per block it is 1.4 + 4 = 5.4.
        double trainSize = clampf((float) (ppb * 1.4) + 4f, 4.5f, 9f);
        if (trainsVisible) {
            List<LiveTrain> trains;
            // Recent server data is preferred, then a direct read of Create's trains, otherwise an
            // empty list that skips the layer.
            if (LiveTrainStore.hasRecentData()) {
                trains = LiveTrainStore.get(dim);          // server-driven
            } else if (CreateRailways.trainsAvailable()) {
                trains = CreateRailways.readTrains(dim);   // read directly from Create
            } else {
                trains = List.of();
            }
            if (!trains.isEmpty()) {
                // Two passes: an ink arrow 1.5 larger than the fill is drawn first at lower depth,
                // then the coloured arrow over it, leaving a dark rim.
                var tOut = OverlayDraw.beginTriangles();
                for (LiveTrain t : trains) {
                    double x = screen.worldXToScreenX(t.x()) - bookX;
                    double y = screen.worldZToScreenY(t.z()) - bookY;
                    // Positions are recomputed in each pass, so the same culling test is repeated
                    // in both loops.
                    if (x < minX || x > maxX || y < minY || y > maxY) continue;
                    arrow(tOut, m, x, y, t.heading(), trainSize + 1.5, INK, Z_TRAIN_OUT);
                }
                OverlayDraw.flush(tOut);
                var tFill = OverlayDraw.beginTriangles();
                for (LiveTrain t : trains) {
                    double x = screen.worldXToScreenX(t.x()) - bookX;
                    double y = screen.worldZToScreenY(t.z()) - bookY;
                    if (x < minX || x > maxX || y < minY || y > maxY) continue;
                    arrow(tFill, m, x, y, t.heading(), trainSize, t.colorArgb(), Z_TRAIN);
                }
                OverlayDraw.flush(tFill);

                // Picking considers every train, including ones culled from drawing.
                hoveredTrain = pickTrain(screen, trains, ctx.mouseX(), ctx.mouseY(), trainSize);
            }
        }

        // ============== Tooltips (train takes precedence over station) ===========
        class_327 tr = class_310.method_1551().field_1772;
        if (hoveredTrain != null) {
            double x = screen.worldXToScreenX(hoveredTrain.x()) - bookX;
            double y = screen.worldZToScreenY(hoveredTrain.z()) - bookY;
            // An empty name falls back to "Train"; the speed is shown with one decimal, so 12.34
            // gives "Train  -  12.3 blocks/s", with the separator from the default locale.
            String label = (hoveredTrain.name().isEmpty() ? "Train" : hoveredTrain.name())
                    + "  -  " + String.format("%.1f blocks/s", hoveredTrain.speedBps());
            // trainSize is passed as the radius so the caption starts just past the arrow.
            drawTooltip(dc, tr, label, x, y, trainSize, minX, minY, maxX, maxY);
        } else if (hoveredStation != null) {
            double x = screen.worldXToScreenX(hoveredStation.x()) - bookX;
            double y = screen.worldZToScreenY(hoveredStation.z()) - bookY;
            String name = hoveredStation.name().isEmpty() ? "Station" : hoveredStation.name();
            drawTooltip(dc, tr, name, x, y, radius, minX, minY, maxX, maxY);
        }
    }

    /** Filled arrow triangle pointing along {@code heading}, base at the back. */
    private static void arrow(class_287 bb, Matrix4f m, double cx, double cy, double heading, double size,
                              int argb, float z) {
        // Heading is in radians and screen y grows downward. With heading 0 and size 10, the tip
        // is at (cx+10, cy) and the back corners at about (cx-7.37, cy±6.75), since cos 2.4 ≈
        // -0.737 and sin 2.4 ≈ 0.675.
        double tipX = cx + Math.cos(heading) * size;
        double tipY = cy + Math.sin(heading) * size;
        double lX = cx + Math.cos(heading + ARROW_SPREAD) * size;
        double lY = cy + Math.sin(heading + ARROW_SPREAD) * size;
        double rX = cx + Math.cos(heading - ARROW_SPREAD) * size;
        double rY = cy + Math.sin(heading - ARROW_SPREAD) * size;
        OverlayDraw.triangle(bb, m, tipX, tipY, lX, lY, rX, rY, argb, z);
    }

    // --- Hit testing -----------------------------------------------------------

    private LiveTrain pickTrain(AtlasScreen screen, List<LiveTrain> trains, Integer mouseX, Integer mouseY, double size) {
        // No mouse position means no hit. The threshold is size + 3, compared squared: with size 5
        // a train 6 px across and 4 px down gives 52 < 64 and is picked. The nearest wins, and
        // strict < keeps the earlier train on a tie.
        if (mouseX == null || mouseY == null) return null;
        double hit = size + 3;
        double best = hit * hit;
        LiveTrain bestTrain = null;
        for (LiveTrain t : trains) {
            double dx = screen.worldXToScreenX(t.x()) - mouseX;
            double dy = screen.worldZToScreenY(t.z()) - mouseY;
            double d2 = dx * dx + dy * dy;
            if (d2 < best) { best = d2; bestTrain = t; }
        }
        return bestTrain;
    }

    // --- Tooltip ---------------------------------------------------------------

    /**
     * Draws a small bordered caption to the right of a point (station or train),
     * flipping left / clamping so it stays inside the visible book area.
     */
    private void drawTooltip(class_332 dc, class_327 tr, String label, double pointX, double pointY,
                             double radius, double minX, double minY, double maxX, double maxY) {
        // 4 px padding on each side horizontally; the height adds 6 px to the font height, and the
        // text sits 4 px in from the top-left corner.
        int w = tr.method_1727(label);
        int boxW = w + 8, boxH = tr.field_2000 + 6;
        // The box starts 4 px beyond the marker's radius and is centred vertically on the point.
        int x = (int) Math.round(pointX + radius + 4);
        int y = (int) Math.round(pointY - boxH / 2.0);
        // Flips to the left of the point when the box would pass the visible area's right edge.
        if (x + boxW > maxX - CULL_MARGIN) x = (int) Math.round(pointX - radius - 4 - boxW);
        // Keeps the box within [min + CULL_MARGIN, max - CULL_MARGIN - box size]; with minX -7 the
        // left limit is 17. If the box is wider than that range, x ends at the lower limit only
        // when it started below it, otherwise at the upper limit.
        x = (int) clamp(x, minX + CULL_MARGIN, maxX - CULL_MARGIN - boxW);
        y = (int) clamp(y, minY + CULL_MARGIN, maxY - CULL_MARGIN - boxH);
        // Background first, then four 1 px border strips over its edges, then the text without
        // shadow on top.
        dc.method_25294(x, y, x + boxW, y + boxH, TIP_BG);
        dc.method_25294(x, y, x + boxW, y + 1, TIP_BORDER);
        dc.method_25294(x, y + boxH - 1, x + boxW, y + boxH, TIP_BORDER);
        dc.method_25294(x, y, x + 1, y + boxH, TIP_BORDER);
        dc.method_25294(x + boxW - 1, y, x + boxW, y + boxH, TIP_BORDER);
        dc.method_51433(tr, label, x + 4, y + 4, TIP_TEXT, false);
    }

    // --- Helpers -----------------------------------------------------------------

    private interface StationVisitor {
        /**
         * x and y are book-local screen coordinates; color is that of the line listing the
         * station.
         */
        void visit(RailwaySnapshot.Station station, double x, double y, int color);
    }

    /**
     * Shared by the three station passes so each applies the same projection, book offset and
     * rectangle test.
     */
    private void forEachVisibleStation(AtlasScreen screen, RailwaySnapshot snapshot, int bookX, int bookY,
                                       double minX, double minY, double maxX, double maxY, StationVisitor v) {
        for (RailwaySnapshot.RailLine line : snapshot.lines()) {
            for (RailwaySnapshot.Station st : line.stations()) {
                double x = screen.worldXToScreenX(st.x()) - bookX;
                double y = screen.worldZToScreenY(st.z()) - bookY;
                if (x < minX || x > maxX || y < minY || y > maxY) continue;
                v.visit(st, x, y, line.colorArgb());
            }
        }
    }

    private RailwaySnapshot.Station pickStation(AtlasScreen screen, RailwaySnapshot snapshot, Integer mouseX,
                                                Integer mouseY, double radius) {
        // Same nearest-within-threshold rule as pickTrain, using the station radius plus 3 px and
        // scanning stations across every line.
        if (mouseX == null || mouseY == null) return null;
        double hit = radius + 3;
        double best = hit * hit;
        RailwaySnapshot.Station bestStation = null;
        for (RailwaySnapshot.RailLine line : snapshot.lines()) {
            for (RailwaySnapshot.Station st : line.stations()) {
                double x = screen.worldXToScreenX(st.x());
                double y = screen.worldZToScreenY(st.z());
                double dx = x - mouseX;
                double dy = y - mouseY;
                double d2 = dx * dx + dy * dy;
                if (d2 < best) {
                    best = d2;
                    bestStation = st;
                }
            }
        }
        return bestStation;
    }

    /**
     * Bounding-box overlap test, which can pass some segments that miss the rectangle. For example
     * (-20,-20) to (0,-30) has a box touching the corner at (-7,-13) although the segment itself
     * stays outside.
     */
    private static boolean segmentVisible(double x1, double y1, double x2, double y2,
                                          double minX, double minY, double maxX, double maxY) {
        return Math.max(x1, x2) >= minX && Math.min(x1, x2) <= maxX
                && Math.max(y1, y2) >= minY && Math.min(y1, y2) <= maxY;
    }

    /**
     * The lower bound is checked first, so when lo exceeds hi the result is lo only for v below
     * lo, otherwise hi.
     */
    private static float clampf(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    private static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
}
