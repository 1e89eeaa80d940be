/*
 * Routes registration and posting through EventBus's default instance, so every subscriber
 * registered here receives the DataHolder events posted here.
 */
package com.ixdelin.normal.base.baseutile;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(DataHolder event) {
        EventBus.getDefault().post(event);
    }
}
