// Stand-in for Fabric Loader's ClientModInitializer: the "client" entrypoint.
package net.fabricmc.api;

/** Runs once when the client loads the mod, after the main entrypoints. */
public interface ClientModInitializer {

    void onInitializeClient();
}
