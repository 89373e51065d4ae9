/*
 * Holds one shared outer-cube effect instance that every reader of OUTER_CUBE reuses.
 */
package com.elsania.widget.navigation.transitions;

import com.elsania.widget.navigation.TransitionEffect;

public class Transitions {

    public static final TransitionEffect OUTER_CUBE = new OuterCubeTransition();

}
