// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each server-to-client payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Keeps the codec registered for each payload id. */
public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    /** The registry of payloads sent from the server to clients during play. */
    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        codecs.put(id, codec);
    }

    /** The codec for the id; an id that nobody registered is an error, as in the real API. */
    @SuppressWarnings("unchecked")
    class_9139<class_2540, class_8710> codec(class_8710.class_9154<?> id) {
        class_9139<? super class_2540, ?> codec = codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + id.id() + " is not registered");
        }
        return (class_9139<class_2540, class_8710>) codec;
    }
}
