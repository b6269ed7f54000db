/*
 * Converts dp to pixels through the display density, rounding by adding 0.5 before the cast
 * truncates.
 */
package com.taobao.appboard.util;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels, rounded, e.g. 10dp is 30px at density 3.0. */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
