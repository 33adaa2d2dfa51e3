// Stand-in for Antique Atlas's AtlasRenderer: the overlays that mods register.
package folk.sisby.antique_atlas.gui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/** Keeps the registered overlays by id, in registration order. */
public final class AtlasRenderer {

    private static final Map<class_2960, AtlasOverlay> OVERLAYS = new LinkedHashMap<>();

    private AtlasRenderer() {
    }

    public static void registerOverlay(class_2960 id, AtlasOverlay overlay) {
        OVERLAYS.put(id, overlay);
    }

    /** The registered overlays, read-only. */
    public static Map<class_2960, AtlasOverlay> overlays() {
        return Collections.unmodifiableMap(OVERLAYS);
    }
}
