package com.renmeren.rosequeue.eventbus;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus: screens post RoseUserUpdateEvent on it and those that show a playlist
 * subscribe, all on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
