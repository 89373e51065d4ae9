/*
 * Checks the cube and flip page transformers on the app's ViewPager, which holds three plain views
 * from a minimal adapter. A fake drag moves the pager by a fraction of its width toward the next
 * page, and the pager then calls the set transformer with a position for each page it shows.
 * Direct transformPage calls cover positions that no drag reaches. View properties are compared
 * within a small tolerance.
 */
package com.elsania.widget.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elsania.widget.pager.transformers.CubeTransformer;
import com.elsania.widget.pager.transformers.FlipTransformer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTransformersTest {

    private static final float EPS = 1e-3f;

    private Activity mActivity;
    private ViewPager mPager;
    private final View[] mPages = new View[3];

    @Before
    public void attachPagerWithThreePages() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < mPages.length; i++) {
            mPages[i] = new View(mActivity);
        }
        mPager = new ViewPager(mActivity);
        // Each position maps to its own fixed view, added on instantiate and removed on destroy;
        // identity links a view to its item.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages[position]);
                return mPages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mActivity.setContentView(mPager);
        // Idling lays out the pager, so getWidth is non-zero before a test drags; at width 0 the
        // fake drag would move nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dragTowardNextPage(float fractionOfPage) {
        mPager.beginFakeDrag();
        // beginFakeDrag must come first; the negative offset moves toward higher pages, and the
        // drag is left unfinished so the positions hold while the test asserts.
        mPager.fakeDragBy(-mPager.getWidth() * fractionOfPage);
    }

    @Test
    public void cubeTiltsAndFadesLeavingAndComingPages() {
        mPager.setPageTransformer(false, new CubeTransformer());
        dragTowardNextPage(0.25f);

        // Leaving page at -0.25, coming page at 0.75.
        assertEquals(0.75f, mPages[0].getAlpha(), EPS);
        // The expected values equal 1 − |position| for alpha and position × −30 for rotation:
        // −0.25 gives 0.75 and 7.5, 0.75 gives 0.25 and −22.5.
        assertEquals(7.5f, mPages[0].getRotationY(), EPS);
        assertEquals(0.25f, mPages[1].getAlpha(), EPS);
        assertEquals(-22.5f, mPages[1].getRotationY(), EPS);
    }

    @Test
    public void flipTurnsTheComingPageAndHidesTheLeavingOne() {
        mPager.setPageTransformer(false, new FlipTransformer(mActivity));
        dragTowardNextPage(0.6f);
        int width = mPager.getWidth();

        // Leaving page at -0.6: past half of its travel, so hidden.
        assertEquals(0f, mPages[0].getAlpha(), EPS);
        // A translation of 0.6 widths offsets the pager's own scroll of the page, and the
        // tolerance is scaled by the width.
        assertEquals(0.6f * width, mPages[0].getTranslationX(), EPS * width);
        // Coming page at 0.4.
        assertEquals(1f, mPages[1].getAlpha(), EPS);
        assertEquals(-0.4f * width, mPages[1].getTranslationX(), EPS * width);
        // Rotation 72 equals 0.4 × 180 and scaleX 0.2 equals 1 − 2 × 0.4, with scaleY left at 1.
        assertEquals(72f, mPages[1].getRotationY(), 0.1f);
        assertEquals(0.2f, mPages[1].getScaleX(), EPS);
        assertEquals(1f, mPages[1].getScaleY(), EPS);
    }

    @Test
    public void pagesOutOfReachAreHidden() {
        ViewPager.PageTransformer[] transformers = {
                new CubeTransformer(), new FlipTransformer(mActivity) };
        for (ViewPager.PageTransformer transformer : transformers) {
            for (float position : new float[] { -1.5f, 1.5f }) {
                View page = new View(mActivity);
                transformer.transformPage(page, position);
                // The message names the transformer and position; the delta of 0 demands an alpha
                // of exactly zero.
                assertEquals(transformer + " at " + position, 0f, page.getAlpha(), 0f);
            }
        }
        // A flipping page coming in from more than half a page away is not drawn yet.
        View page = new View(mActivity);
        new FlipTransformer(mActivity).transformPage(page, 0.75f);
        assertEquals(0f, page.getAlpha(), 0f);
    }
}
