package com.appyet.analytics;

import android.util.Log;

/**
 * Stand-in for the analytics service: there is none here, so each tracked screen is only logged.
 */
public class Analytics {
    public void trackScreen(String screenName) {
        Log.i("Analytics", screenName);
    }
}
