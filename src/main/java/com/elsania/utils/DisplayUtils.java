package com.elsania.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {

    /**
     * Height of the navigation bar in pixels, from the platform's dimension resource; 0 where the
     * platform has none.
     */
    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
