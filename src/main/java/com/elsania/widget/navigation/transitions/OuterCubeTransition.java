/*
 * Slides a view by its covered fraction, then turns it about a vertical edge by up to 90 degrees
 * and fades it to half opacity at -1 or 1.
 */
package com.elsania.widget.navigation.transitions;

import android.view.View;

public class OuterCubeTransition extends SlideTransition {

    private static final float ANGLE = 90f;

    @Override
    public void transformView(View view, float percentCovered) {
        super.transformView(view, percentCovered);

        float density = view.getContext().getResources().getDisplayMetrics().density;
        view.setCameraDistance(4 * view.getWidth() * density);

        // The hinge edges are the reverse of the inner cube: zero and positive fractions use the
        // left edge and negative ones use the right.
        view.setPivotX(percentCovered >= 0 ? 0 : view.getWidth());
        // This is integer division, so a height of 101 gives a pivot of 50.
        view.setPivotY(view.getHeight() / 2);
        view.setRotationY(ANGLE * percentCovered);

        // A fraction of 0.5 or -0.5 gives an alpha of 0.75.
        if (percentCovered < 0) {
            view.setAlpha(1 + percentCovered * 0.5f);
        } else {
            view.setAlpha(1 - percentCovered * 0.5f);
        }
    }

}
