package com.evtetra.net;

import com.evtetra.model.LiveTrain;
import com.evtetra.model.TrainDatum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/** Store of streamed trains, keyed by dimension. */
public final class LiveTrainStore {
    private LiveTrainStore() {}

    /** Data older than this many ms no longer counts as recent. */
    private static final long FRESH_MS = 10_000L;

    private static volatile Map<class_2960, List<LiveTrain>> byDimension = Map.of();
    private static volatile long lastUpdate = 0L;

    public static void update(List<TrainDatum> data) {
        // Built fully before publishing. The volatile swap lets readers see either the old or the
        // new map, never a half-filled one.
        Map<class_2960, List<LiveTrain>> next = new HashMap<>();
        for (TrainDatum d : data) {
            next.computeIfAbsent(d.dimension(), k -> new ArrayList<>())
                .add(new LiveTrain(d.x(), d.z(), d.heading(), d.name(), d.speed(), d.color()));
        }
        byDimension = next;
        lastUpdate = System.currentTimeMillis();
    }

    public static List<LiveTrain> get(class_2960 dimension) {
        // Unknown dimensions give an empty list, never null.
        return byDimension.getOrDefault(dimension, List.of());
    }

    /** True when an update arrived within the last FRESH_MS. */
    public static boolean hasRecentData() {
        // E.g. update at 5,000 ms: true until 14,999 and false from 15,000. After clear,
        // lastUpdate of 0 keeps this false.
        return System.currentTimeMillis() - lastUpdate < FRESH_MS;
    }

    /** Drops all trains and resets the update time. */
    public static void clear() {
        byDimension = Map.of();
        lastUpdate = 0L;
    }
}
