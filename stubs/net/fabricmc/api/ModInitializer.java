// Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint.
package net.fabricmc.api;

/** Runs once when the game loads the mod, on server and client alike. */
public interface ModInitializer {

    void onInitialize();
}
