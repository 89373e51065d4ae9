/*
 * Turns a view about one vertical edge by up to 90 degrees as the covered fraction moves toward -1
 * or 1, like the inside of a cube.
 */
package com.elsania.widget.navigation.transitions;

import android.view.View;

import com.elsania.widget.navigation.TransitionEffect;

public class InnerCubeTransition implements TransitionEffect {

    private static final float ANGLE = 90f;

    @Override
    public void transformView(View view, float percentCovered) {
        // The rotation is the reverse sign of the fraction, so 0.5 gives -45 degrees and -0.5
        // gives 45 degrees.
        float rotateVal = -ANGLE * percentCovered;

        float density = view.getContext().getResources().getDisplayMetrics().density;
        view.setCameraDistance(4 * view.getWidth() * density);

        // Negative fractions hinge on the left edge, while zero and positive fractions hinge on
        // the right edge.
        view.setPivotX(percentCovered < 0 ? 0 : view.getMeasuredWidth());
        view.setPivotY(view.getMeasuredHeight() * 0.5f);
        view.setRotationY(rotateVal);
    }

}
