/*
 * Static helper with a private constructor that re-applies an activity's current configuration and
 * display metrics to that activity's own resources.
 */
package app.ui.util;

import android.app.Activity;
import android.content.res.Resources;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Re-applies the current configuration to the activity's resources
     */
    public static void refreshConfiguration(Activity activity) {
        Resources resources = activity.getResources();
        resources.updateConfiguration(resources.getConfiguration(), resources.getDisplayMetrics());
    }
}
