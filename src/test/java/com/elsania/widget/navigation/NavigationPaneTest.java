/*
 * Exercises NavigationPane inside a real activity: three plain pages in a 320 by 300 px pane below
 * a 100 px header, with a listener that logs scroll, select and visibility callbacks into mHeard
 * as strings. Gestures are fed as synthetic MotionEvents on a clock the test advances. Settle
 * animations are run out by idling the main looper and calling computeScroll by hand. The tests
 * cover paging by swipe and by setCurrentPage, effects per page pair, a navigation controller that
 * can veto moves, and the pages' layout.
 */
package com.elsania.widget.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elsania.widget.navigation.transitions.AlphaTransformer;
import com.elsania.widget.navigation.transitions.Transitions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationPaneTest {

    /**
     * Tolerance for the float view properties the transition effects set.
     */
    private static final float EPS = 1e-3f;

    private NavigationPane mPane;
    private final View[] mPages = new View[3];
    /**
     * Tests check only whether an entry is present, not the order of the callbacks.
     */
    private final List<String> mHeard = new ArrayList<String>();
    /**
     * Event time in milliseconds, advanced by each touch, so the gaps between events decide how
     * fast a gesture looks.
     */
    private long mTime = 0;

    @Before
    public void paneUnderAHeader() {
        // setup() takes the activity through resume, so the content set below gets attached to a
        // window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(activity), new LinearLayout.LayoutParams(320, 100));
        mPane = new NavigationPane(activity);
        for (int i = 0; i < mPages.length; i++) {
            mPages[i] = new View(activity);
            mPane.addView(mPages[i]);
        }
        column.addView(mPane, new LinearLayout.LayoutParams(320, 300));
        activity.setContentView(column);
        // Running pending work lays out the column, so the pane and its pages have their sizes
        // before any test starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Registered after the first layout, so mHeard holds only what each test causes.
        mPane.setOnNavigationPaneChangeListener(new NavigationPane.OnNavigationPaneChangeListener() {
            @Override
            public void onNavigationPaneScrolled(int position, int toPage, float fraction) {
                mHeard.add("scrolled " + position + "->" + toPage);
            }

            @Override
            public void onNavigationPaneSelected(int page) {
                mHeard.add("selected " + page);
            }

            @Override
            public void onNavigationPaneVisibilityChanged(int i, boolean b) {
                mHeard.add("visible " + i + " " + b);
            }
        });
    }

    private void touch(int action, int x, long afterMillis) {
        mTime += afterMillis;
        // Every event shares down time 0; y is 150, the middle of the 300 px pane, in the pane's
        // own coordinates since it is dispatched to the pane directly.
        MotionEvent event = MotionEvent.obtain(0, mTime, action, x, 150, 0);
        mPane.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses at fromX, moves slowly to toX and holds there, so the release carries no fling. */
    private void drag(int fromX, int toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, 0);
        // A first 20 px step in the drag's direction, 100 ms after the press, before the jump to
        // the target.
        touch(MotionEvent.ACTION_MOVE, fromX + Integer.signum(toX - fromX) * 20, 100);
        touch(MotionEvent.ACTION_MOVE, toX, 100);
        // Holding 500 ms at toX makes the latest movement zero.
        touch(MotionEvent.ACTION_MOVE, toX, 500);
    }

    private void release(int x) {
        // Released 10 ms after the last move, at the same x unless a test passes another.
        touch(MotionEvent.ACTION_UP, x, 10);
    }

    /** Lets the settle animation run out, as Android's drawing would by calling computeScroll. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three calls give the pane more than one frame to finish the settle.
        for (int i = 0; i < 3; i++) {
            mPane.computeScroll();
        }
    }

    @Test
    public void swipePastHalfAPageLandsOnTheNextPage() {
        // 200 px to the left on a 320 px page, more than half a page toward page 1.
        drag(300, 100);
        release(100);
        settle();

        assertEquals(1, mPane.getCurrentPage());
        assertEquals(View.GONE, mPages[0].getVisibility());
        assertEquals(View.VISIBLE, mPages[1].getVisibility());
        assertTrue(mHeard.contains("visible 1 true"));
        assertTrue(mHeard.contains("scrolled 0->1"));
        assertTrue(mHeard.contains("selected 1"));
        assertTrue(mHeard.contains("visible 0 false"));
    }

    @Test
    public void setCurrentPageAnimatesToANeighbourAndJumpsFarther() {
        // Two pages away from page 0, so the switch is immediate; the move back to neighbour 1
        // keeps page 2 current until the settle runs.
        mPane.setCurrentPage(2);
        assertEquals(2, mPane.getCurrentPage());

        mPane.setCurrentPage(1);
        assertEquals(2, mPane.getCurrentPage());
        settle();
        assertEquals(1, mPane.getCurrentPage());
        assertEquals(View.VISIBLE, mPages[1].getVisibility());
        assertEquals(View.GONE, mPages[2].getVisibility());

        // Only 0 to 2 are valid for three pages.
        assertThrows(IllegalArgumentException.class, () -> mPane.setCurrentPage(3));
        assertThrows(IllegalArgumentException.class, () -> mPane.setCurrentPage(-1));
    }

    @Test
    public void setCurrentPageBeforeTheFirstSizePassSwitchesAtOnce() {
        // Never measured or laid out, yet switching to its neighbour still takes effect at once.
        NavigationPane unsized = new NavigationPane(mPane.getContext());
        unsized.addView(new View(mPane.getContext()));
        unsized.addView(new View(mPane.getContext()));

        unsized.setCurrentPage(1);
        assertEquals(1, unsized.getCurrentPage());
    }

    @Test
    public void switchWithoutAnimationStopsARunningSettle() {
        mPane.setCurrentPage(1);
        // 200 ms into the settle toward page 1, page 1 is already shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        mPane.computeScroll();
        assertEquals(View.VISIBLE, mPages[1].getVisibility());

        // Jumping without animation to page 2 hides page 1 at once, and the following settle
        // neither moves the pane nor shows page 1 again.
        mPane.setCurrentPage(2, false);
        assertEquals(View.GONE, mPages[1].getVisibility());
        settle();
        assertEquals(2, mPane.getCurrentPage());
        assertEquals(View.GONE, mPages[1].getVisibility());

        // The settle toward page 1 must not carry on from page 1 to page 0.
        mPane.setCurrentPage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        mPane.computeScroll();
        // Switching without animation to the page the settle is already heading for must also end
        // that settle.
        mPane.setCurrentPage(1, false);
        settle();
        assertEquals(1, mPane.getCurrentPage());
        assertEquals(View.GONE, mPages[0].getVisibility());
    }

    @Test
    public void effectForAPagePairTransformsBothPagesWhileDragging() {
        mPane.setTransitionEffect(0, 1, Transitions.OUTER_CUBE);
        drag(300, 220);

        // 80 px of a 320 px page: the current page at -0.25, the next at 0.75.
        assertEquals(-80f, mPages[0].getTranslationX(), EPS);
        // The expected values equal position × 90 for rotation and 1 − |position| / 2 for alpha:
        // −0.25 gives −22.5 and 0.875, 0.75 gives 67.5 and 0.625, and the next page sits at 320 −
        // 80 = 240.
        assertEquals(-22.5f, mPages[0].getRotationY(), EPS);
        assertEquals(0.875f, mPages[0].getAlpha(), EPS);
        assertEquals(240f, mPages[1].getTranslationX(), EPS);
        assertEquals(67.5f, mPages[1].getRotationY(), EPS);
        assertEquals(0.625f, mPages[1].getAlpha(), EPS);
    }

    @Test
    public void mirroredPairGetsTheSameEffectAndAnUnmirroredOneDoesNot() {
        mPane.setTransitionEffect(0, 1, Transitions.OUTER_CUBE);
        // Passing false keeps this effect to 1 → 2 only; the cube pair, set without the flag, also
        // covers 1 → 0.
        mPane.setTransitionEffect(1, 2, new AlphaTransformer(), false);
        mPane.setCurrentPage(1, false);

        // From page 1, 80 px to the right toward page 0: page 1 at +0.25 turns 22.5 degrees, page
        // 0 at −0.75 turns −67.5 with alpha 0.625, the 0 → 1 effect mirrored.
        drag(20, 100);
        assertEquals(22.5f, mPages[1].getRotationY(), EPS);
        assertEquals(-67.5f, mPages[0].getRotationY(), EPS);
        assertEquals(0.625f, mPages[0].getAlpha(), EPS);
        release(100);
        settle();
        assertEquals(1, mPane.getCurrentPage());

        // 2 -> 1 has no effect of its own, so the default slide applies and alpha is untouched.
        mPane.setCurrentPage(2, false);
        drag(20, 100);
        // With no effect for 2 → 1, page 2 simply slides 80 px right and page 1 sits at 80 − 320 =
        // −240.
        assertEquals(80f, mPages[2].getTranslationX(), EPS);
        assertEquals(1f, mPages[2].getAlpha(), EPS);
        assertEquals(-240f, mPages[1].getTranslationX(), EPS);
    }

    @Test
    public void refusingControllerKeepsThePaneOnItsPage() {
        // A controller that refuses every move: a full swipe still ends on page 0 with page 1
        // hidden and no selection reported.
        mPane.setNavigationController((from, to) -> false);
        drag(300, 100);
        release(100);
        settle();

        assertEquals(0, mPane.getCurrentPage());
        assertEquals(View.GONE, mPages[1].getVisibility());
        assertFalse(mHeard.contains("selected 1"));
    }

    @Test
    public void dragBackThroughTheStartToAForbiddenPageIsRefused() {
        mPane.setCurrentPage(1, false);
        // Every move is allowed except one to page 0.
        mPane.setNavigationController((from, to) -> to != 0);
        // Toward page 2, back exactly to the start, then on toward the forbidden page 0.
        touch(MotionEvent.ACTION_DOWN, 100, 0);
        touch(MotionEvent.ACTION_MOVE, 50, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100);
        // Passing the start point turns the drag toward page 0, which must stay hidden while held
        // and not be reached on release.
        touch(MotionEvent.ACTION_MOVE, 300, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 500);
        assertEquals(View.GONE, mPages[0].getVisibility());
        release(300);
        settle();

        assertEquals(1, mPane.getCurrentPage());
    }

    @Test
    public void shortSlowReleaseReturnsToThePage() {
        // 50 px on a 320 px page, under half and with no fling, so page 1 shows during the drag
        // but the pane returns to page 0 and resets its offset.
        drag(300, 250);
        assertEquals(View.VISIBLE, mPages[1].getVisibility());
        release(250);
        settle();

        assertEquals(0, mPane.getCurrentPage());
        assertEquals(View.GONE, mPages[1].getVisibility());
        assertEquals(0f, mPages[0].getTranslationX(), EPS);
    }

    @Test
    public void pagesLieInsideThePaneBelowAHeader() {
        // The pane starts 100 px down, below the header, while each page spans the pane in the
        // pane's own coordinates: top 0, bottom 300, right 320.
        assertEquals(100, mPane.getTop());
        for (View page : mPages) {
            assertEquals(0, page.getTop());
            assertEquals(300, page.getBottom());
            assertEquals(320, page.getRight());
        }
    }
}
