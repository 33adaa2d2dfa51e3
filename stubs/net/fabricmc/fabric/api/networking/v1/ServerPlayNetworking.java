// Stand-in for Fabric API's ServerPlayNetworking: sends payloads to the local client as real bytes.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Server-side play networking. */
public final class ServerPlayNetworking {

    private ServerPlayNetworking() {
    }

    /** True when the player's client registered a receiver for the id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return ClientPlayNetworking.hasReceiver(id);
    }

    /** Encodes the payload with its registered codec; the client gets the copy decoded from the bytes. */
    public static void send(class_3222 player, class_8710 payload) {
        class_9139<class_2540, class_8710> codec = PayloadTypeRegistry.playS2C().codec(payload.method_56479());
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, payload);
        ClientPlayNetworking.deliver(codec.decode(buf));
    }
}
