package com.evtetra;

import com.evtetra.create.RailwayCache;
import com.evtetra.gui.RailwayOverlay;
import com.evtetra.net.LiveTrainStore;
import com.evtetra.net.TrainSyncPayload;

import folk.sisby.antique_atlas.gui.AtlasRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client entry point — registers the railway overlay with Antique Atlas,
 * receives live train updates and clears cached state on disconnect.
 */
public class EvteTraClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The overlay is keyed by id("railways"): the path "railways" under this mod's ID.
        AtlasRenderer.registerOverlay(EvteTra.id("railways"), new RailwayOverlay());

        // Live trains arrive as a server→client packet; store the latest
        // snapshot on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(TrainSyncPayload.ID,
                (payload, context) -> context.client().execute(() -> LiveTrainStore.update(payload.trains())));

        // Drop server-scoped state (Create graph cache + last train snapshot)
        // when a connection ends, so a fresh join/world rebuilds from scratch.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            RailwayCache.getInstance().clear();
            LiveTrainStore.clear();
        });

        EvteTra.LOGGER.info("Atlas Railways: rail overlay registered with Antique Atlas.");
    }
}
