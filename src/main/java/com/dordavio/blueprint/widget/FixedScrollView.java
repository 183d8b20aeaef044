/*
 * Turns a ScrollView into one that reports when scrolling starts, changes and stops, and snaps to
 * the closest of a set of fixed Y positions. Stop detection starts only when the finger lifts: a
 * runnable polls getScrollY every 50 ms and reposts itself until the position stops changing.
 * Listeners then get the index of the closest fixed value, or -1 if none was set. The view
 * registers itself as the first listener and animates a snap to that value. A new touch down
 * cancels both the polling and any running snap.
 */
package com.dordavio.blueprint.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FixedScrollView extends ScrollView {

    private static final String TAG = "FixedScrollView";

    private ScrollDirection mScrollDirection;
    private ArrayList<ScrollListener> mListeners;
    private int mDistance;
    private int mInitialPosition;
    /**
     * Poll period in milliseconds; the first stop check runs this long after the finger lifts.
     */
    private final int mCheckForScrollStoppedInterval = 50;
    private Runnable mScrollStoppedTask;
    /**
     * Set on each touch down and cleared by the first scroll change after it, so OnScrollStarted
     * fires once per touch down that leads to scrolling.
     */
    private boolean mScrollJustStarted;
    private float[] mFixedYVals;
    private boolean mAreFixedPointsAvailable = false;
    /**
     * A third of the gap between the first two fixed values; the snap subtracts it from that gap
     * to get its duration scale.
     */
    private int mMinSnapAdjustmentDistance;
    /**
     * Kept so that a later touch down can cancel a snap that is still running.
     */
    private ValueAnimator mSnapAnimator;

    public FixedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FixedScrollView(Context context) {
        this(context, null);
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void addScrollListener(ScrollListener listener) {
        mListeners.add(listener);
    }

    public void setFixedYValues(float[] fixedYVals) {
        mFixedYVals = fixedYVals;
        mAreFixedPointsAvailable = true;
        // Needs at least two values, since index 1 is read; for values {0, 300} the adjustment
        // distance is 100. Values are compared with getScrollY and passed to scrollTo, so they are
        // in this view's scroll coordinates.
        mMinSnapAdjustmentDistance = Math.round(Math.abs(mFixedYVals[1] - mFixedYVals[0]) / 3);
    }

    private void init() {
        mListeners = new ArrayList<>();

        mScrollStoppedTask = new Runnable() {
            public void run() {
                int newPosition = getScrollY();
                // Stopped means the position did not move during one poll period; otherwise the
                // newest position becomes the reference and the check reposts itself, so a fling
                // keeps the loop going until it settles.
                if (newPosition - mInitialPosition == 0) {//has stopped
                    if (mListeners.size() > 0) {
                        if (mAreFixedPointsAvailable) {
                            onScrollStopped(getScrollX(), getScrollY(), determineClosestFixedPoint(getScrollY()));
                        } else {
                            onScrollStopped(getScrollX(), getScrollY(), -1);
                        }
                    }

                } else {
                    mInitialPosition = getScrollY();
                    FixedScrollView.this.postDelayed(this, mCheckForScrollStoppedInterval);
                }
            }
        };

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new touch ends any pending stop check and any running snap, so the
                        // finger takes over without the view moving on its own.
                        FixedScrollView.this.removeCallbacks(mScrollStoppedTask);
                        if (mSnapAnimator != null) {
                            mSnapAnimator.cancel();
                        }
                        // mDistance holds the down Y here and becomes the absolute vertical finger
                        // travel on ACTION_UP.
                        mDistance = Math.round(event.getY());
                        mScrollJustStarted = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchActionMove();
                        break;
                    case MotionEvent.ACTION_UP:
                        mDistance = Math.abs(Math.round(event.getY()) - mDistance);
                        // Polling starts only on lift, so a finger held still on the screen is
                        // never reported as stopped.
                        startScrollTask();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to ScrollView's own handling, so dragging and
                // flinging still work.
                return false;
            }
        });

        // Add self as scroll listener to perform content demands
        addScrollListener(new ScrollListener() {
            @Override
            public void OnScrollStopped(int x, int y, int pointIndex) {
                if (mAreFixedPointsAvailable) {
                    final int start = getScrollY();
                    final int end = Math.round(mFixedYVals[pointIndex]);
                    final int snapRange = Math.round(Math.abs(mFixedYVals[1] - mFixedYVals[0]) - mMinSnapAdjustmentDistance);
                    // Duration scales with distance: with fixed values {0, 300}, snapRange is 300
                    // - 100 = 200, so a 100 px snap takes 100 / 200 * 500 = 250 ms.
                    final int dur = Math.round((float) Math.abs(end - start) / snapRange * 500f);
                    ValueAnimator animator = ValueAnimator.ofInt(start, end);
                    animator.setDuration(dur);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame scrolls directly and also resets X to 0; this goes
                            // through onScrollChanged, so OnScroll listeners see the snap too.
                            scrollTo(0, (Integer) animation.getAnimatedValue());
                        }
                    });
                    mSnapAnimator = animator;
                    animator.start();
                }
            }

            @Override
            public void OnScroll(int x, int y, int oldX, int oldY) {
            }

            @Override
            public void OnScrollStarted() {
            }

            @Override
            public void OnTouchActionMove() {
            }
        });
    }

    private void startScrollTask() {
        // The reference is taken at lift time; the first check compares against it one poll period
        // later.
        mInitialPosition = getScrollY();
        FixedScrollView.this.postDelayed(mScrollStoppedTask, mCheckForScrollStoppedInterval);
    }

    private int determineClosestFixedPoint(float y) {
        int index = 0;
        if (mFixedYVals != null) {
            for (int i = 0; i < mFixedYVals.length; i++) {
                // Strict less-than keeps the earlier index on ties; for y = 140 and values {0,
                // 100, 300} the distances are 140, 40 and 160, giving index 1. With no values it
                // returns 0.
                if (Math.abs(y - mFixedYVals[i]) < Math.abs(y - mFixedYVals[index])) {
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        onScroll(x, y, oldX, oldY);

        // The started callback runs after OnScroll for the same change.
        if (mScrollJustStarted) {
            onScrollStarted();
            mScrollJustStarted = false;
        }

        // Equal positions count as Up.
        if (y > oldY) {
            mScrollDirection = ScrollDirection.Down;
        } else {
            mScrollDirection = ScrollDirection.Up;
        }
    }

    private void onScrollStopped(int x, int y, int pointIndex) {
        // Listeners run in registration order, and the self listener added in init comes first, so
        // the snap starts before later listeners are told.
        for (int i = 0; i < mListeners.size(); ++i) {
            mListeners.get(i).OnScrollStopped(x, y, pointIndex);
        }
    }

    private void onScrollStarted() {
        for (int i = 0; i < mListeners.size(); ++i) {
            mListeners.get(i).OnScrollStarted();
        }
    }

    private void onScroll(int x, int y, int oldX, int oldY) {
        for (int i = 0; i < mListeners.size(); ++i) {
            mListeners.get(i).OnScroll(x, y, oldX, oldY);
        }
    }

    private void onTouchActionMove() {
        for (int i = 0; i < mListeners.size(); ++i) {
            mListeners.get(i).OnTouchActionMove();
        }
    }

    private enum ScrollDirection {
        Up, Down
    }

    public interface ScrollListener {
        void OnScrollStopped(int x, int y, int pointIndex);

        void OnScroll(int x, int y, int oldX, int oldY);

        void OnScrollStarted();

        void OnTouchActionMove();
    }
}
