/*
 * Turns the full list of live train poses into a buffer and back. Write emits a count, then for
 * each train its dimension, x, z, heading, speed, colour and name; read consumes the same
 * sequence. CODEC joins the two, and ID names the payload type.
 */
package com.evtetra.net;

import com.evtetra.EvteTra;
import com.evtetra.model.TrainDatum;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The full live-train set for the client, sent as a custom payload.
 * No blocks/chunks are sent. Just light train pose data.
 */
public record TrainSyncPayload(List<TrainDatum> trains) implements class_8710 {

    public static final class_8710.class_9154<TrainSyncPayload> ID =
            new class_8710.class_9154<>(EvteTra.id("train_sync"));

    /**
     * CODEC pairs the instance write with the static read, so both directions of the format live
     * in this record.
     */
    public static final class_9139<class_2540, TrainSyncPayload> CODEC =
            class_9139.method_56438((payload, buf) -> payload.write(buf), TrainSyncPayload::read);

    private void write(class_2540 buf) {
        // The count goes first so that read knows how many train records follow.
        buf.method_10804(trains.size());
        for (TrainDatum t : trains) {
            buf.method_10812(t.dimension());
            buf.method_52940(t.x());
            buf.method_52940(t.z());
            buf.method_52941(t.heading());
            buf.method_52941(t.speed());
            buf.method_53002(t.color());
            buf.method_10814(t.name());
        }
    }

    /**
     * Fields are read in exactly the order write emits them; changing one side alone shifts every
     * later field.
     */
    private static TrainSyncPayload read(class_2540 buf) {
        int n = buf.method_10816();
        // Initial capacity is capped by the remaining bytes, so a declared count of 1,000,000 with
        // 40 readable bytes reserves only 40 slots.
        List<TrainDatum> list = new ArrayList<>(Math.min(n, buf.readableBytes()));
        for (int i = 0; i < n; i++) {
            list.add(new TrainDatum(
                    buf.method_10810(),
                    buf.readDouble(),
                    buf.readDouble(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readInt(),
                    buf.method_19772()));
        }
        return new TrainSyncPayload(list);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
