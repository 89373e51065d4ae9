/*
 * Measures to the full size carried by the width spec, whatever its mode. The height comes from
 * DisplayUtils.getNavBarHeight, or is 0 when the device reports a permanent menu key or runs below
 * KitKat. The height spec is never consulted.
 */
package com.elsania.widget.spacer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import com.elsania.utils.DisplayUtils;

/**
 * Custom View that takes the height of the navigation bar on API 19+ devices
 * without a permanent menu key, and no height otherwise.
 *
 */
public class NavBarSpacer extends View {

    public NavBarSpacer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavBarSpacer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavBarSpacer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = 0;
        Context context = getContext();
        // The menu-key check and the version check are both repeated on every measure pass.
        final boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        final boolean isKit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // The non-short-circuit & still yields true only when both flags are true, the same result
        // as &&.
        if (!hasMenuKey & isKit) {
            h = DisplayUtils.getNavBarHeight(context);
        }
        // The size is taken as-is even under an AT_MOST or UNSPECIFIED spec.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, h);
    }
}
