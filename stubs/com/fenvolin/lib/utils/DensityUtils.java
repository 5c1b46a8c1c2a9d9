// Stand-in for the utils library's DensityUtils (com.fenvolin.lib.utils).
package com.fenvolin.lib.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
