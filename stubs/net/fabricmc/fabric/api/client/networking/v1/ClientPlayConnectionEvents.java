// Stand-in for Fabric API's ClientPlayConnectionEvents: the end of the client's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/** Client connection events. */
public final class ClientPlayConnectionEvents {

    /** Fired when the client leaves the server. */
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, client) -> {
        for (Disconnect listener : listeners) {
            listener.onPlayDisconnect(handler, client);
        }
    });

    private ClientPlayConnectionEvents() {
    }

    /** A listener for a disconnect; the stand-ins have no network handler, so it is given null. */
    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(Object handler, class_310 client);
    }
}
