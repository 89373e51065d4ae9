/*
 * Flips ViewPager pages like a card. Each page is translated back toward the centre by its width
 * times its offset, so it stays in place while it turns edge-on. Within half a page of the centre
 * it narrows and rotates up to 90 degrees. Past half a page it is hidden, and pages more than one
 * page away are made transparent. The density is read once in the constructor, and dpToPx uses it
 * to set the camera distance.
 */
package com.elsania.widget.pager.transformers;

import android.content.Context;
import android.view.View;

import com.elsania.widget.pager.ViewPager;

public class FlipTransformer implements ViewPager.PageTransformer {

    /**
     * Because the max is taken with 1, the vertical scale stays at 1 for every factor between 0
     * and 1.
     */
    private static final float MIN_SCALE = 1;

    private float mDensity;

    public FlipTransformer(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    private float dpToPx(int dp) {
        return dp * mDensity;
    }

    @Override
    public void transformPage(View view, float position) {
        final int pageWidth = view.getWidth();

        if (position < -1) {
            // [-INFINITY,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position < 0) {
            // [-1,0)
            float distance = -position;
            // A page left of centre is pushed right by the same amount it is offset, which cancels
            // its motion.
            view.setTranslationX(pageWidth * distance);

            if (distance < 0.5f) {
                // A distance of 0.25 gives a factor of 0.5, a horizontal scale of 0.5 and a
                // rotation of -45 degrees.
                float factor = distance * 2;
                view.setAlpha(1);
                final float scaleFactor = Math.max(MIN_SCALE, 1 - factor);
                // The pixel width is passed as a dp count, so 8 times the width is scaled once
                // more by the density.
                view.setCameraDistance(dpToPx(8 * pageWidth));
                view.setScaleX(1 - factor);
                view.setScaleY(scaleFactor);
                view.setRotationY(-factor * 90);
            } else {
                view.setAlpha(0);
            }

        } else if (position <= 1) {
            // (0,1]
            // This page is moving out to the right.
            view.setTranslationX(pageWidth * -position);
            if (position > 0.5f) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // A position of 0.25 gives a factor of 0.5, a rotation of 45 degrees and a
                // horizontal scale of 0.5.
                float factor = 1 - position * 2;
                final float scaleFactor = Math.max(MIN_SCALE, factor);
                view.setCameraDistance(dpToPx(8 * pageWidth));
                view.setRotationY(90 - factor * 90);
                view.setScaleX(factor);
                view.setScaleY(scaleFactor);
            }

        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }

    }
}
