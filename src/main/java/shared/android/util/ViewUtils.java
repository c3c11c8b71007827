/*
 * Converts dp to rounded pixels: 10 dp at density 1.5 gives 15.
 */
package shared.android.util;

import android.content.Context;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
