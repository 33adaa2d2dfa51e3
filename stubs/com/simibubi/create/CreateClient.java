// Stand-in for Create's client mod class: the client's copy of the railway state.
package com.simibubi.create;

import com.simibubi.create.content.trains.GlobalRailwayManager;

/** Holds the client-side railway state, set by the host. */
public final class CreateClient {

    public static GlobalRailwayManager RAILWAYS;

    private CreateClient() {
    }
}
