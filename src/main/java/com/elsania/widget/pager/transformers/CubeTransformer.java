package com.elsania.widget.pager.transformers;

import android.view.View;

import com.elsania.widget.pager.ViewPager;

public class CubeTransformer implements ViewPager.PageTransformer {


    @Override
    public void transformPage(View view, float position) {

        // not visible if position is less min
        if (position < -1) {
            // [-INFINITY,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position < 0) {
            // [-1,0)
            float opacity = -position;
            view.setAlpha(1 - opacity);
            // Tilts by up to 30 degrees: position -0.5 gives alpha 0.5 and a rotation of 15
            // degrees.
            float rotationAngle = opacity * 30;
            view.setRotationY(rotationAngle);

        } else if (position <= 1) {
            // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);

            // Position 0 also lands here and leaves alpha 1 with no rotation, while 0.5 gives -15
            // degrees.
            float rotationAngle = position * -30;
            view.setRotationY(rotationAngle);

        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
