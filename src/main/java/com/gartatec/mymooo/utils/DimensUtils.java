/*
 * Converts dip values to pixels for the current screen density.
 */
package com.gartatec.mymooo.utils;

import android.content.Context;

public class DimensUtils {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 10 dip at density 1.5 gives 15.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
