// Stand-in for Create's common mod class: the server's railway state.
package com.simibubi.create;

import com.simibubi.create.content.trains.GlobalRailwayManager;

/** Holds the server-side railway state, set by the host. */
public final class Create {

    public static GlobalRailwayManager RAILWAYS;

    private Create() {
    }
}
