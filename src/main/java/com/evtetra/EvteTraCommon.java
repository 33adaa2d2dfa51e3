package com.evtetra;

import com.evtetra.create.CreateServerTrains;
import com.evtetra.model.TrainDatum;
import com.evtetra.net.TrainSyncPayload;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/**
 * Common (dedicated-server + client) entry point for Atlas Railways.
 *
 * Registers the train-sync payload and periodically sends the current trains
 * to every player able to receive it.
 */
public class EvteTraCommon implements ModInitializer {

    /** Ticks between train broadcasts. */
    private static final int SEND_INTERVAL = 3;

    @Override
    public void onInitialize() {
        // Registered in the common initializer so the payload type exists on both the dedicated
        // server and the client.
        PayloadTypeRegistry.playS2C().register(TrainSyncPayload.ID, TrainSyncPayload.CODEC);

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Broadcasts only when the counter is a multiple of SEND_INTERVAL (0, 3, 6, ...).
            // Other ticks return before any train data is read.
            if (server.method_3780() % SEND_INTERVAL != 0) {
                return;
            }
            if (!CreateServerTrains.isAvailable()) {
                return;
            }
            List<TrainDatum> data = CreateServerTrains.readAll();
            // One payload is built per broadcast and shared by every player.
            TrainSyncPayload payload = new TrainSyncPayload(data);
            for (class_3222 player : server.method_3760().method_14571()) {
                // Players whose client has not registered the receiver are skipped.
                if (ServerPlayNetworking.canSend(player, TrainSyncPayload.ID)) {
                    ServerPlayNetworking.send(player, payload);
                }
            }
        });
    }
}
