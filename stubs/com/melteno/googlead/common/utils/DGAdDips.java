// Stand-in for the maker's ad library (googlead common utils): conversions between dips and pixels.
package com.melteno.googlead.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DGAdDips {
    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int screenWidthAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int screenHeightAsIntDips(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }
}
