package app.ui.util;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import app.ui.model.AdPlacement;

/**
 * Stand-in for the ad network: there is no network here, so the ad container holds no ad. Each
 * call is logged, so that the ad's life can be followed.
 */
public class AdHelper {

    private static final String TAG = "AdHelper";

    public AdHelper(Activity activity) {
    }

    public void attach(ViewGroup container, AdPlacement placement) {
        Log.i(TAG, "attach " + placement + " to " + container.getResources().getResourceEntryName(container.getId()));
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void handleBackPress() {
        Log.i(TAG, "back press");
    }
}
