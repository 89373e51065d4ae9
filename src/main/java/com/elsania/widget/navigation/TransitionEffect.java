package com.elsania.widget.navigation;

import android.view.View;

/**
 * NavigationPane passes both pages positions strictly between -1 and 1, always exactly one apart.
 */
public interface TransitionEffect {
    /**
     * Apply transformation to a view.
     *
     * @param view The view to transform.
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the
     *                 left.
     */
    public void transformView(View view, float position);
}
