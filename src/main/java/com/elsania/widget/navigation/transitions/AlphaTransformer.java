/*
 * Fades a view by how far it is covered: alpha is 1 minus the absolute covered fraction, so 0.25
 * or -0.25 both give 0.75.
 */
package com.elsania.widget.navigation.transitions;

import android.view.View;

import com.elsania.widget.navigation.TransitionEffect;

public class AlphaTransformer implements TransitionEffect {

    @Override
    public void transformView(View view, float percentCovered) {
        if (percentCovered < 0) {
            view.setAlpha(1 + percentCovered);
        } else {
            view.setAlpha(1 - percentCovered);
        }
    }

}
