/*
 * Converts dp to whole pixels with the system display density, rounding to nearest.
 */
package com.valtetro.wa.util;

import android.content.res.Resources;

public class ViewUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
