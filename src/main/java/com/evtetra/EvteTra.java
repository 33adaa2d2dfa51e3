package com.evtetra;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point for Atlas Railways.
 *
 * The mod overlays Create's track network onto an Antique Atlas map.
 * Nothing else is registered here.
 */
public final class EvteTra {

    public static final String ID = "evtetra";
    public static final Logger LOGGER = LoggerFactory.getLogger("Atlas Railways");

    private EvteTra() {
    }

    /**
     * Joins the mod ID with the given path, so keys such as the overlay's "railways" all share the
     * "evtetra" prefix.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(ID, path);
    }
}
