package com.elsania.widget.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.elsania.widget.navigation.transitions.SlideTransition;

/**
 * Pager that stacks every child in the same frame. It shows only the current page and, while
 * scrolling, the page it moves toward. mScrollX is the pixel offset from the current page:
 * positive toward the next index, negative toward the previous, and always strictly inside one
 * page width.
 */
public class NavigationPane extends ViewGroup {

    private static final int UNDEFINED = -1;
    private static final String TAG = "NavigationPane";
    private static final boolean DEBUG = false;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    private static String[] SCROLL_STATE_NAME = new String[]{
          "IDLE",
          "DRAGGING",
          "SETTLING" };
    /**
     * Minimal velocity to initiate a fling, as measured in dips per second
     */
    private static final int MIN_FLING_VELOCITY = 400;

    /**
     * Minimal fling distance. Measured in dips.
     */
    private static final int MIN_FLING_DISTANCE = 25;

    /**
     * Max transition time. Measured in ms.
     */
    private static final int MAX_TRANSITION_TIME = 600;

    private TransitionEffect mDefaultTransition = new SlideTransition();
    private int mCurrentPage = 0;
    private int mScrollX = 0;
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private boolean mIsDragging = false;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mWidth = 0;


    private Scroller mScroller;
    private int mMinFlingVelocity;
    private int mMinFlingDistance;
    private int mMaxFlingVelocity;


    /**
     * ID of the active pointer. This is used to retain consistency during
     * drags/flings if multiple pointers are used.
     */
    private int mActivePointerId;


    /**
     * The last position we were dragged to (or 0)
     */
    private int mLastMotionX;

    /**
     * The initial drag start point
     */
    private int mDragStartX, mDragStartY;

    private int mTouchSlop;

    public interface NavigationPaneController {
        boolean canSwitch(int from, int to);
    }

    private static final NavigationPaneController DEFAULT_CONTROLLER = new NavigationPaneController() {
        @Override
        public boolean canSwitch(int from, int to) {
            return true;
        }
    };
    private NavigationPaneController mController = DEFAULT_CONTROLLER;
    private OnNavigationPaneChangeListener mListener = null;

    private SparseArray<TransitionEffect> mTransitionMap = new SparseArray<TransitionEffect>();


    public NavigationPane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        final float density = context.getResources().getDisplayMetrics().density;

        mTouchSlop = configuration.getScaledPagingTouchSlop();
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
        mMinFlingDistance = (int) (MIN_FLING_DISTANCE * density);
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context, new DecelerateInterpolator(), false);
    }

    public NavigationPane(Context context) {
        this(context,null,0);
    }
    public NavigationPane(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }


    private int transitionMapKey(int from, int to) {
        // Packs a page pair into one SparseArray key; pairs stay distinct while to is between 0
        // and 1023. Example: (2, 3) gives 2048 + 3 = 2051.
        return (from << 10) + to;
    }

    public void setTransitionEffect(int from, int to, TransitionEffect transition) {
        setTransitionEffect(from,to,transition,true);
    }

    public void setTransitionEffect(int from, int to, TransitionEffect transition, boolean mirror) {
        // Setting a pair again replaces its effect.
        this.mTransitionMap.append(transitionMapKey(from, to), transition);
        // The reverse pair gets the same effect and is overwritten too.
        if (mirror)
            this.mTransitionMap.append(transitionMapKey(to, from), transition);
    }

    public void setDefaultTransitionEffect(TransitionEffect transition) {
        if (transition == null)
            throw new IllegalArgumentException("null transition");
        this.mDefaultTransition = transition;
    }

    public TransitionEffect getTransitionEffect(int from, int to) {
        TransitionEffect transformer = this.mTransitionMap.get(transitionMapKey(from, to));
        // Never returns null, because the default cannot be set to null.
        if (transformer == null)
            transformer = mDefaultTransition;
        return transformer;
    }

    public void setOnNavigationPaneChangeListener(OnNavigationPaneChangeListener listener) {
        mListener = listener;
    }

    public void setNavigationController(NavigationPaneController controller) {
        // Null restores the controller that allows every switch.
        mController = controller == null ? DEFAULT_CONTROLLER : controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /*
		 * This method JUST determines whether we want to intercept the motion. If we
		 * return true, onMotionEvent will be called and we do the actual scrolling
		 * there.
		 */
        final int action = ev.getActionMasked();
        // DOWN is only recorded, never intercepted, so children still receive taps. MOVE runs the
        // full touch handling until a drag starts; from then on events are taken from the
        // children.
        boolean result = true;

        // Always take care of the touch gesture being complete.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mIsDragging) {
                    // Edge-flagged downs are left alone, so no start point is recorded.
                    if (ev.getEdgeFlags() != 0) {
                        result =  false;
                    } else {
                        onTouchEventDown(ev);
                        result =  false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging) {
                    // Also feeds the velocity tracker, so moves seen only here still count toward
                    // the release velocity.
                    onTouchEvent(ev);
                    result =  mIsDragging;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchEventUp(ev);
                result =  false;
            // UP and CANCEL fall through here; the result is still false because onTouchEventUp
            // has ended any drag.
            default:
                result =  mIsDragging;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the tracker; endDrag clears it when a gesture finishes.
        mVelocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getEdgeFlags() != 0) {
                    // Declining this DOWN means the rest of the gesture is not delivered here.
                    return false;
                }
                if (!mIsDragging) {
                    onTouchEventDown(ev);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchEventMove(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchEventUp(ev);
                break;
        }

        // DEFAULT
        return true;
    }

    /**
     * On release, settles on the current page or a neighbour. Nothing happens unless a drag is in
     * progress.
     */
    private void onTouchEventUp(MotionEvent ev) {
        // Not in the middle of a scroll, nor in the middle of
        // a drag, nothing to do here.
        if (mIsDragging) {
            // Pixels per second, capped at the system maximum fling velocity.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            float xVelocity = mVelocityTracker.getXVelocity();

            // In-progress scroll.
            // Were we in the middle of a fling, or a still scroll
            // that wasn't going anywhere in particular?

            int relativePage = 0;

            if (Math.abs(xVelocity) > mMinFlingVelocity) {
                // Start a fling!
                int xVelocitySign = sign((int) xVelocity);
                // A finger moving left gives a negative velocity but a positive scroll. So
                // differing signs mean the fling continues the drag and completes the page; a
                // fling back returns to the current page.
                int scrollSign = sign(mScrollX);
                // If the other direction, just cancel the fling - I don't
                // relish the fact that I can't do it in a single event.
                if (xVelocitySign != scrollSign)
                    relativePage = scrollSign;
            } else if (Math.abs(mScrollX) > mWidth / 2) {
                // Slow release: past half a page goes to the neighbour, e.g. 541 px on a 1080 px
                // page.
                relativePage = sign(mScrollX);
            }

            animateToRelativePage(relativePage, xVelocity);

        }
    }

    /**
     * Touching during a settle stops the animation and resumes dragging from the current offset,
     * skipping the slop check.
     */
    private void onTouchEventDown(MotionEvent ev) {
        // Remember where the motion event started
        mActivePointerId = ev.getPointerId(0);
        mDragStartX = (int) ev.getX();
        mDragStartY = (int) ev.getY();
        mLastMotionX = mDragStartX;

        if (mScrollState == SCROLL_STATE_SETTLING) {
            mScroller.forceFinished(true);
            startDrag();
        }

    }

    /**
     * Moves count only while the first pointer matches the active id. That id is UNDEFINED from
     * endDrag until the next DOWN.
     */
    private void onTouchEventMove(MotionEvent ev) {
        final int activePointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(activePointerIndex);

        //If there is an active pointer
        if (mActivePointerId != UNDEFINED && pointerId == mActivePointerId) {

            final int pointerX = (int) ev.getX();

            //Check if we need to start a drag

            if (!mIsDragging) {
                int dx = mDragStartX - pointerX;
                int dy = mDragStartY - (int) ev.getY();
                int ax = Math.abs(dx);
                int ay = Math.abs(dy);
                // A drag starts only past the paging slop, more horizontally than vertically, and
                // toward a page the controller allows. Positive dx means the finger moved left,
                // toward the next page.
                if (ax > mTouchSlop && ax > ay) {
                    if (canSwitchToPage(mCurrentPage + sign(dx)))
                        startDrag();
                }
            }

            //If we're dragging, move.
            if (mIsDragging) {
                // Distance since the previous move, not since the start.
                final int dx = mLastMotionX - pointerX;
                int scrollTo = mScrollX + dx;
                // Do we need to switch screens?
                mLastMotionX = pointerX;
                // Crossing or leaving zero changes the destination page, so the page on the other
                // side must be allowed. If it is not, the move is dropped while mLastMotionX still
                // advances.
                if (sign(mScrollX) != sign(scrollTo)) {

                    // Switching directions is fine, but we need to add a new
                    // page in the new direction.
                    int toPage = mCurrentPage + sign(scrollTo);
                    if (canSwitchToPage(toPage))
                        setScrollPosition(scrollTo);
                } else {
                    setScrollPosition(scrollTo);
                }

            }
        }
    }

    private boolean canSwitchToPage(int page) {
        return page >= 0 && page < this.getChildCount() && mController.canSwitch(mCurrentPage, page);
    }

    private void animateToRelativePage(int relBy, float vx) {
        // Distance to the target offset. Example: width 1000, offset 300, relBy 1 gives sx 700 and
        // 420 ms; relBy 0 animates back to 0.
        int sx = mWidth * relBy - mScrollX;
        endDrag();
        // Must be SETTLING before the scroll starts, since computeScroll only advances the
        // scroller in that state.
        setScrollState(SCROLL_STATE_SETTLING);
        int duration = (int) Math.abs((1.0f * sx / mWidth) * MAX_TRANSITION_TIME);
        mScroller.startScroll(mScrollX, 0, sx, 0, duration);
        this.postInvalidateOnAnimation();
    }


    private void setScrollPosition(int scrollTo) {
        if (scrollTo != mScrollX) {
            // Offsets stop one pixel short of a full page, e.g. -999..999 for width 1000, and are
            // 0 on a side with no page. So sign(mScrollX) always names the destination and the
            // fraction stays below 1.
            int xMin = mCurrentPage > 0 ? -mWidth + 1 : 0;
            int xMax = mCurrentPage < getChildCount() - 1 ? mWidth - 1 : 0;

            // Delta overflow?
            if (scrollTo < xMin) scrollTo = xMin;
            if (scrollTo > xMax) scrollTo = xMax;

            // At rest both neighbours are hidden.
            if (scrollTo == 0) {
                setChildVisible(mCurrentPage + 1, false);
                setChildVisible(mCurrentPage - 1, false);
            } else {
                // The listener gets progress toward newDest, from 0 to just under 1.
                int oldDest = mCurrentPage + sign(mScrollX);
                int newDest = mCurrentPage + sign(scrollTo);

                //If destination page has changed
                if (oldDest != newDest) {
                    //Hide old destination. Destination is never current page
                    if (oldDest != mCurrentPage) {
                        // oldDest equals the current page when the previous offset was 0, and that
                        // page must stay visible.
                        setChildVisible(oldDest, false);
                    }
                    setChildVisible(newDest, true);
                }

                // Notifies the listener
                notifyScroll(mCurrentPage, newDest,Math.abs((1f*scrollTo)/mWidth));
            }

            mScrollX = scrollTo;

            // Needs mScrollX already updated.
            applyTransformations();

        }
    }

    private void notifyScroll(int from, int to, float fraction) {
        if (mListener != null) mListener.onNavigationPaneScrolled(from, to, fraction);
    }

    private void notifyNavigationPaneSelected(int page) {
        if (mListener != null) mListener.onNavigationPaneSelected(page);
    }

    private void notifyNavigationVisibilityChanged(int page, boolean visible) {
        if (mListener != null) mListener.onNavigationPaneVisibilityChanged(page, visible);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getNumPages() {
        return this.getChildCount();
    }

    public void setCurrentPage(int toPage){
        this.setCurrentPage(toPage,true);
    }


    public void setCurrentPage(int toPage, boolean withAnimation) {
        //If we're animating a single page, or no animation was asked for
        if (toPage < 0 || toPage >= this.getChildCount()) {
            throw new IllegalArgumentException("page must be between 0 - getChildCount()");
        }
        // Only adjacent pages animate, and only once the width is known; farther jumps, or no
        // animation, switch at once and end any drag or settle. Asking for the current page with
        // animation settles the offset back to 0.
        if (!withAnimation || mWidth == 0 || Math.abs(toPage - mCurrentPage) > 1) {
            int oldDest = mCurrentPage + sign(mScrollX);
            mScroller.forceFinished(true);
            endDrag();
            setScrollState(SCROLL_STATE_IDLE);
            setCurrentPageInternal(toPage);
            if (oldDest != mCurrentPage) setChildVisible(oldDest, false);

        } else {
            animateToRelativePage(toPage - mCurrentPage, 0);
        }
    }

    /**
     * Change the current page.
     */
    private void setCurrentPageInternal(int currentPage) {
        // Clamps into the child range instead of failing.
        if (currentPage < 0) {
            currentPage = 0;
        }
        int count = this.getChildCount();
        if (currentPage >= count) {
            currentPage = count - 1;
        }
        if (currentPage != mCurrentPage) {
            this.setChildVisible(mCurrentPage,false);
        }

        this.setChildVisible(currentPage,true);
        // Clears any transform a transition left on the new current page.
        View child = this.getChildAt(currentPage);
        child.setAlpha(1.0f);
        child.setScaleX(1.0f);
        child.setScaleY(1.0f);
        child.setPivotX(child.getWidth() / 2);
        child.setPivotY(child.getHeight() / 2);
        child.setRotation(0);
        child.setRotationX(0);
        child.setRotationY(0);
        child.setTranslationX(0);
        child.setTranslationY(0);


        mCurrentPage = currentPage;
        // The new page is at rest, so the offset starts over from 0.
        mScrollX = 0;
        this.notifyNavigationPaneSelected(mCurrentPage);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //Hide all children, then show the current one
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            this.getChildAt(i).setVisibility(View.GONE);
        }
        View child = this.getChildAt(mCurrentPage);
        if (child != null) child.setVisibility(View.VISIBLE);
    }

    private void setChildVisible(int page, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        View child = getChildAt(page);
        // Only real changes reach the listener.
        if (child != null && child.getVisibility() != visibility) {
            child.setVisibility(visibility);
            notifyNavigationVisibilityChanged(page, visible);
        }
    }


    /**
     * Given a number, return its sign.
     *
     * @return -1, 0 or 1 if negative, zero or positive respectively.
     */
    private int sign(int val) {
        return val == 0 ? 0 : (val > 0 ? 1 : -1);
    }


    private void startDrag() {
        if (!mIsDragging) {
            mIsDragging = true;
            requestParentDisallowInterceptTouchEvent(true);
            setScrollState(SCROLL_STATE_DRAGGING);
        }
    }

    private void endDrag() {
        if (mIsDragging) {
            mIsDragging = false;
            mActivePointerId = UNDEFINED;
            mVelocityTracker.clear();
        }
    }

    private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void computeScroll() {
        //If we are animating, and scroller computed some offset.
        if (mScrollState == SCROLL_STATE_SETTLING) {
            boolean more = mScroller.computeScrollOffset();
            if (more) {
                setScrollPosition(mScroller.getCurrX());
                this.postInvalidateOnAnimation();
            } else {
                setScrollState(SCROLL_STATE_IDLE);
                // The clamp leaves a finished scroll one pixel short, so the offset's sign picks
                // the target page; 0 keeps the current one.
                setCurrentPageInternal(mCurrentPage + sign(mScrollX));
            }
        }
    }

    /**
     * Apply a position and fraction to a page.
     */
    private void applyTransformations() {
        // mWidth is 0 until the first size pass, and the division below needs it.
        if (mWidth != 0) {

            int sign = sign(mScrollX);
            int otherPage = sign == 0 ? UNDEFINED : mCurrentPage + sign;
            // Lies in (-1, 1). Example: offset 250 with width 1000 gives 0.25, placing the current
            // page at -0.25 and the next at 0.75.
            float fraction = (float) (mScrollX % mWidth) / mWidth;

            TransitionEffect transformer = getTransitionEffect(mCurrentPage, otherPage);

            View currentView = getChildAt(mCurrentPage);
            View otherView = (otherPage != UNDEFINED) ? getChildAt(otherPage) : null;

            if (currentView != null)
                transformer.transformView(currentView, -fraction);

            if (otherView != null)
                transformer.transformView(otherView, sign - fraction);

        }
    }

    private void setScrollState(int state) {
        mScrollState = state;
        // Children use hardware layers while dragging or settling and drop them at idle.
        enableHardwareLayers(state != SCROLL_STATE_IDLE);
    }

    /*
    * Turn hardware layers on or off
    */
    private void enableHardwareLayers(boolean enable) {
        int childCount = getChildCount();
        int type = enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setLayerType(type, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //We expand by default
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // Every child gets the same frame, so pages overlap and only visibility and transforms
            // tell them apart.
            child.layout(getPaddingLeft(), 0, r - l - getPaddingRight(), b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //All child views must be at the same size
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // Children get the pane's own measure specs unchanged.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        //Not doing more.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Page width used by all scroll math.
        mWidth= w;
    }




    public interface OnNavigationPaneChangeListener {
        /**
         * fraction runs from 0 to just under 1 toward toPage.
         */
        public void onNavigationPaneScrolled(int position, int toPage, float fraction);

        public void onNavigationPaneSelected(int page);

        public void onNavigationPaneVisibilityChanged(int page, boolean visible);
    }
}
