/*
 * Converts dp to pixels with the display density, adding 0.5 so the cast rounds positive values:
 * 10 dp at density 1.5 gives 15.5, which becomes 15.
 */
package com.quabevex.gyt2.util;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
