// Stand-in for Minecraft's server: counts ticks, keeps its players and fires the tick event.
package net.minecraft.server;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

/** The server that the local player plays on. */
public class MinecraftServer {

    private final class_3324 playerManager = new class_3324();
    private int ticks;

    /** The number of ticks run so far. */
    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Runs one tick: the count goes up, then the end-of-tick listeners run. */
    public void tick() {
        ticks++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void connect(class_3222 player) {
        playerManager.method_14571().add(player);
    }

    /** The player leaves, and the local client's connection ends with it. */
    public void disconnect(class_3222 player) {
        playerManager.method_14571().remove(player);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, class_310.method_1551());
    }
}
