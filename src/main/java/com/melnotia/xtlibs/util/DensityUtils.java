package com.melnotia.xtlibs.util;

import android.content.Context;

/** Unit conversions for sizes given in code. */
public class DensityUtils {

    /** A text size in sp as pixels, rounded. */
    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
