/*
 * Shares vertical touch gestures between a NestedScrollView and the DraggableUsageView charts
 * nested inside it. On the first intercepted event it collects all chart descendants. From then on
 * it intercepts any touch that lands on a chart outside the chart's temp switch rect, and forwards
 * down, move and up events to that chart while the chart reports it is being dragged. A drag held
 * steady long enough locks onto the graph, and the view then stops scrolling itself. Every scroll
 * change cancels the chart drag and posts a handler message. The handler clears the scrolling flag
 * once no further message is queued.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NestedUsageScrollView extends NestedScrollView {
    /**
     * Message code for scroll changes; ScrollHandler looks for it in the queue, as the literal 1,
     * to tell whether scrolling has gone quiet.
     */
    private static final int SCROLL = 1;
    private Handler mHandler;
    /**
     * True from any vertical scroll change until the handler finds no SCROLL message left; while
     * true, moves are not passed to the chart.
     */
    private boolean mScrolling;
    private float mDeltaY;
    private float mDownY;
    /**
     * Set during a held drag on a chart; while true every event is intercepted and the view's own
     * scrolling is skipped.
     */
    private boolean mLockOnGraph;
    private ArrayList<DraggableUsageView> barChartViews = new ArrayList<>();
    /**
     * Window Y of this view, read once on the first hit test; -1 means it has not been read yet.
     */
    private int yPosInWindow = -1;
    private DraggableUsageView currentBarChartView;
    /**
     * Fraction of the view height the scroll must exceed within one gesture before the chart fades
     * out.
     */
    private final float REL_SCROLL_THRESH = 0.5f;
    private float mScrollDelta;
    private int mDownScrollY;

    public NestedUsageScrollView(Context context) {
        super(context);
        init();
    }

    public NestedUsageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedUsageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHandler = new ScrollHandler(this);
    }

    /**
     * Depth-first search that collects DraggableUsageView descendants and does not look inside a
     * chart. It appends, so it is only called while the list is empty.
     */
    private void findChartView(ViewGroup container) {
        if (container.getChildCount() == 0)
            return;
        for (int i = 0; i < container.getChildCount(); ++i) {
            View child = container.getChildAt(i);
            if (child instanceof DraggableUsageView)
                barChartViews.add((DraggableUsageView) child);
            else if (child instanceof ViewGroup)
                findChartView((ViewGroup) child);
        }
    }

    private void stoppedScrolling() {
        mScrolling = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While no charts are found, the search reruns on every intercepted event, which picks up
        // children added after the first touch.
        if (!mLockOnGraph && barChartViews.size() == 0) { //Ensure parent is ready
            findChartView(this);
        }
        boolean consume = false;

        // The order of these if blocks matters.
        // This one consumes the touch event if the touching of a Bar Chart
        if (isAnyBarChartTouched(ev))
            consume = true;
        // Keep consuming while locked onto the graph.
        else if (mLockOnGraph)
            consume = true;

        if (consume) {
            // Stops ancestors from intercepting, and returning true routes this gesture's events
            // to onTouchEvent here.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private boolean isAnyBarChartTouched(MotionEvent ev) {
        if (yPosInWindow == -1) {
            int[] location = new int[2];
            getLocationInWindow(location);
            yPosInWindow = location[1];
        }
        for (int i = 0; i < barChartViews.size(); i++) {
            int[] location2 = new int[2];
            barChartViews.get(i).getLocationInWindow(location2);

            // If this view sits at window y 200 and a chart at window y 500 with height 300, top
            // is 300 and bottom 600, matching ev.getY(), which is in this view's coordinates.
            int top = location2[1] - yPosInWindow; // Relative to this view's position in the window
            int bottom = top + barChartViews.get(i).getHeight();

            RectF tempSwitchRect = barChartViews.get(i).getTempSwitchRect();
            // Edges are excluded, and a touch inside the temp switch rect, tested with chart-local
            // Y, does not count as a chart touch.
            if (ev.getY() > top && ev.getY() < bottom &&
                    (tempSwitchRect == null || !tempSwitchRect.contains(ev.getX(), ev.getY() - top))) {
                // Side effect: remembers the hit chart; a miss leaves the previous one in place.
                currentBarChartView = barChartViews.get(i);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down reaches the chart only when it is hit and no scroll is settling, so a
                // tap that stops a scroll does not start a drag.
                if (isAnyBarChartTouched(ev) && currentBarChartView != null && !mScrolling)
                    currentBarChartView.dispatchTouchEvent(ev);
                mLockOnGraph = false;
                mDownY = ev.getY();
                mDeltaY = 0;
                mScrollDelta = 0;
                // Scroll position at touch down, used as the base for mScrollDelta.
                mDownScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrolling) {
                    // While the view scrolls, the chart drag is cancelled instead of forwarded.
                    if (currentBarChartView != null && currentBarChartView.isViewDragged())
                        currentBarChartView.setViewDragged(false);
                } else {
                    if (currentBarChartView != null && currentBarChartView.isViewDragged()) {
                        currentBarChartView.dispatchTouchEvent(ev);
                        if (!mLockOnGraph) {
                            mDeltaY = Math.max(mDeltaY, Math.abs(ev.getY() - mDownY));
                            // Locking needs more than 150 ms since down, a largest vertical wander
                            // below 5% of the width (54 px at width 1080), and the finger still on
                            // a chart. Once set, it holds until the next down or up.
                            mLockOnGraph = ev.getEventTime() - ev.getDownTime() > 150
                                    && mDeltaY < (getWidth() * 0.05f)
                                    && isAnyBarChartTouched(ev);

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                if (currentBarChartView != null && currentBarChartView.isViewDragged()) {
                    currentBarChartView.dispatchTouchEvent(ev);
                }
                mLockOnGraph = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
        }
        // When locked, short-circuiting skips super.onTouchEvent, so the view does not scroll and
        // true is returned; otherwise super's result is returned.
        boolean consume = !mLockOnGraph && !super.onTouchEvent(ev);

        return !consume;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only vertical changes count as scrolling and end any chart drag.
        if (t != oldt) {
            mScrolling = true;
            if (currentBarChartView != null)
                currentBarChartView.setViewDragged(false);
        }

        android.os.Message message = android.os.Message.obtain();
        message.arg1 = oldt;
        message.arg2 = t;
        message.what = SCROLL;
        // One message per change; scrolling counts as stopped only when the handler processes the
        // last queued one.
        mHandler.sendMessage(message);

        if (!mLockOnGraph) {
            // mScrollDelta only grows within a gesture. The fade starts once it passes half the height; for
            // example, height 1600 gives 800.
            mScrollDelta = Math.max(mScrollDelta, Math.abs(getScrollY() - mDownScrollY));
            if (mScrollDelta > (getHeight() * REL_SCROLL_THRESH) && currentBarChartView != null) {
                currentBarChartView.setViewDragged(false);
                currentBarChartView.startOnTouchFadeOutAnimation();
            }
        }
    }

    /**
     * Holds the view weakly so that queued messages do not keep it alive; once the reference is
     * cleared, messages do nothing.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<NestedUsageScrollView> scrollViewWeakReference;

        public ScrollHandler(NestedUsageScrollView scrollView) {
            scrollViewWeakReference = new WeakReference<>(scrollView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NestedUsageScrollView nestedUsageScrollView = scrollViewWeakReference.get();
            if (nestedUsageScrollView == null) {
                return;
            }
            // 1 is SCROLL; more pending messages mean scrolling is still going on.
            if (!hasMessages(1)) {
                nestedUsageScrollView.stoppedScrolling();
            }
        }
    }
}
