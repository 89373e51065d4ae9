/*
 * Measures NavBarSpacer with a width of at most 320 px and a height of exactly 500 px, then checks
 * the size it takes. It should take the full 320 px width in both tests. Its height should ignore
 * the 500 px asked for: the platform's navigation bar height when no permanent menu key is
 * reported, and zero in the test that leaves the menu-key setting as the shadow holds it.
 */
package com.elsania.widget.spacer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class NavBarSpacerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    private NavBarSpacer measure() {
        NavBarSpacer spacer = new NavBarSpacer(mContext);
        spacer.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        return spacer;
    }

    @Test
    public void withoutMenuKeyTakesNavigationBarHeight() {
        // The shadow is set to report no permanent menu key before the spacer is created and
        // measured.
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        int navBar = mContext.getResources()
                .getDimensionPixelSize(com.android.internal.R.dimen.navigation_bar_height);
        // The platform dimension must be positive, or the height check could not tell this case
        // from the zero of the other test.
        assertTrue(navBar > 0);

        NavBarSpacer spacer = measure();
        assertEquals(320, spacer.getMeasuredWidth());
        assertEquals(navBar, spacer.getMeasuredHeight());
    }

    @Test
    public void withMenuKeyTakesNoHeight() {
        NavBarSpacer spacer = measure();
        assertEquals(320, spacer.getMeasuredWidth());
        assertEquals(0, spacer.getMeasuredHeight());
    }
}
