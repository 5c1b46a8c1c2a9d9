// Stand-in for the host app's AppUtil (com.jalnelix.android.wdb.business.tool).
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.fenvolin.Globals;

public final class AppUtil {
    private AppUtil() {
    }

    public static Context getAppContext() {
        return Globals.getApplication();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setTypeface(int style, TextView textView) {
        textView.setTypeface(Typeface.create(textView.getTypeface(), style));
    }

    public static final class DensityUtil {
        private DensityUtil() {
        }

        public static int dip2px(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
