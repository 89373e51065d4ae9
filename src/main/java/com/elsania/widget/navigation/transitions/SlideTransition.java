/*
 * Shifts a view sideways by its width times the covered fraction, so 0.5 on a 400-pixel view moves
 * it 200 pixels.
 */
package com.elsania.widget.navigation.transitions;

import android.view.View;

import com.elsania.widget.navigation.TransitionEffect;

public class SlideTransition implements TransitionEffect {

    @Override
    public void transformView(View view, float percentCovered) {
        view.setTranslationX(view.getWidth() * percentCovered);
    }

}
