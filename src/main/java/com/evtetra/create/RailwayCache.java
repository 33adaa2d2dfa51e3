package com.evtetra.create;

import com.evtetra.model.RailwaySnapshot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * One {@link RailwaySnapshot} per dimension, rebuilt only when Create's track
 * graph version changes or after a 5-second safety refresh. Between rebuilds
 * the cached copy is returned.
 */
public final class RailwayCache {

    private static final RailwayCache INSTANCE = new RailwayCache();
    private static final long REFRESH_INTERVAL_MS = 5000L;

    private final Map<class_2960, RailwaySnapshot> byDimension = new HashMap<>();
    /**
     * The sentinel and zero build time make the first get() rebuild.
     */
    private int lastVersion = Integer.MIN_VALUE;
    private long lastBuildTime = 0L;

    private RailwayCache() {
    }

    public static RailwayCache getInstance() {
        return INSTANCE;
    }

    /** {@link RailwaySnapshot#EMPTY} when Create's railways aren't available. */
    public RailwaySnapshot get(class_2960 dimension) {
        if (!CreateRailways.isAvailable()) return RailwaySnapshot.EMPTY;
        int version = CreateRailways.version();
        long now = System.currentTimeMillis();

        // Either trigger clears every dimension at once. Each dimension is then rebuilt lazily on
        // its next request.
        boolean versionChanged = version != lastVersion;
        boolean stale = now - lastBuildTime > REFRESH_INTERVAL_MS;
        if (versionChanged || stale) {
            byDimension.clear();
            lastVersion = version;
            lastBuildTime = now;
        }

        RailwaySnapshot cached = byDimension.get(dimension);
        if (cached != null) return cached;

        RailwaySnapshot built = CreateRailways.buildSnapshot(dimension);
        byDimension.put(dimension, built);
        return built;
    }

    /**
     * Resetting both markers forces a full rebuild on the next get().
     */
    public void clear() {
        byDimension.clear();
        lastVersion = Integer.MIN_VALUE;
        lastBuildTime = 0L;
    }
}
