package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker: hits go nowhere.
 */
public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
