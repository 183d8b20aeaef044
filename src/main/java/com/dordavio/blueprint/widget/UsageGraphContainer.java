/*
 * Watches touches headed for a dial and a daily bar chart nested somewhere inside this layout and
 * decides which of them may respond, while always returning false so it never takes the gesture
 * itself. On a down it hit-tests the chart band, the dial and the dial's inner button, and it
 * starts a 100 ms long-press timer. A later move or the timer then opens the touched view and
 * stops the parent from intercepting, replaying a down if that view missed the start. Up or cancel
 * forwards the end event and resets the shared touch state.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.logging.LogCategories;
import com.dordavio.widget.energydial.AbsBetterDialView;
import com.dordavio.widget.energydial.BetterDial;
import com.dordavio.widget.usagegraph.DailyBarChartView;

public class UsageGraphContainer extends LinearLayout{

    private final String tag = UsageGraphContainer.class.getSimpleName();

    /**
     * touchStarted is true when the last down hit either the chart or the dial.
     */
    private boolean touchingDial, touchingDialButton, touchStarted;
    /**
     * dragStarted makes the hand-over run once per gesture. downDispatched records that the chosen
     * view has already been sent a down.
     */
    boolean touchingUsageChart, dragStarted = false, downDispatched =  false;
    /**
     * A private copy of the latest intercepted event, kept for the delayed long-press. The
     * previous copy is recycled before each new one is obtained.
     */
    MotionEvent lastEvent;

    private BetterDial dial;
    DailyBarChartView barChart;

    public UsageGraphContainer(Context context){
        super(context);
    }

    public UsageGraphContainer(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public UsageGraphContainer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    // A press held on the usage chart hands the touch over to the chart.
    private final Runnable longPressRunnable = () -> {
        // The runnable reads the last intercepted event, so after a move it replays that move's
        // position. A down is sent first, then the event's real action is restored and sent, so
        // the chart sees a start followed by the current step.
        if(touchingUsageChart && lastEvent != null && !dragStarted){
            dragStarted = true;
            barChart.setUserInteractionAllowed(true);
            getParent().requestDisallowInterceptTouchEvent(true);
            if(!downDispatched){
                int originalEvent = lastEvent.getAction();
                lastEvent.setAction(MotionEvent.ACTION_DOWN);
                if(touchingUsageChart) barChart.dispatchTouchEvent(lastEvent);
                downDispatched = true;
                lastEvent.setAction(originalEvent);
                if(touchingUsageChart) barChart.dispatchTouchEvent(lastEvent);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // The search repeats on every intercept until both views are found.
        if(dial == null || barChart == null) findDialAndChart(this);
        if(lastEvent != null) lastEvent.recycle();
        lastEvent = MotionEvent.obtain(ev);
        logTouch("onInterceptTouchEvent() -> " + ev.toString());
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN: // Start tracking touch event
                downDispatched = false;
                touchStarted = updateChartTouch(ev);
                // The dial test comes first in the OR so it runs even when the chart was hit,
                // which keeps touchingDial and touchingDialButton current.
                touchStarted = updateDialTouch(ev) || touchStarted;
                postDelayed(longPressRunnable, 100L);
                if(touchStarted){
                    if(dial != null){
                        // A down on the inner button opens the dial at once, but only when the
                        // dial is idle and ready. Any other down keeps the dial closed until a
                        // drag qualifies.
                        if(touchingDialButton && !dial.isAnimating()){
                            if(dial.isInteractionReady()){
                                dial.setUserInteractionAllowed(true);
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                dial.setUserInteractionAllowed(false);
                            }
                        } else {
                            dial.setUserInteractionAllowed(false);
                        }
                    }
                    if(barChart != null) barChart.setUserInteractionAllowed(false);
                }
                break;
            case MotionEvent.ACTION_MOVE: // While sliding around on screen
                // Only the first move more than 100 ms after the down counts. A touch on the dial
                // button is excluded, since it was settled at the down.
                if(touchStarted && ev.getEventTime() - ev.getDownTime() > 100L && !touchingDialButton && !dragStarted){
                    removeCallbacks(longPressRunnable);
                    dragStarted = true;
                    if(touchingUsageChart){ // User is touching the usage chart.
                        barChart.setUserInteractionAllowed(true);
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (touchingDial) { // User is touching the dial or dial button
                        if(dial.hasData() && !dial.isAnimating()) { // the dial has data and is not animating.
                            dial.setUserInteractionAllowed(true);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if(!downDispatched){
                        int originalEvent = ev.getAction();
                        // The incoming event is changed to a down in place and then restored,
                        // because it goes on to the children with its own action.
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        if(touchingUsageChart){ // User is touching the usage chart.
                            barChart.dispatchTouchEvent(ev);
                        } else if (touchingDial) { // User is touching the dial or dial button
                            if(dial.hasData() && !dial.isAnimating()) { // the dial has data and is not animating.
                                dial.dispatchTouchEvent(ev);
                            }
                        }
                        downDispatched = true;
                        ev.setAction(originalEvent);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // Touch event finished
            case MotionEvent.ACTION_CANCEL:
                if(touchingUsageChart){ // User is touching the usage chart.
                    barChart.dispatchTouchEvent(ev);
                } else if (touchingDial) { // User is touching the dial or dial button
                    if(dial.hasData() && !dial.isAnimating() && !touchingDialButton) { // the dial has data and is not animating.
                        dial.dispatchTouchEvent(ev);
                    }
                }
                // Cancelling the timer and clearing every flag keeps one gesture's state out of
                // the next. The dial is reopened and the chart closed as the resting state.
                removeCallbacks(longPressRunnable);
                if(lastEvent != null) lastEvent.recycle();
                lastEvent = null;
                dragStarted = false;
                downDispatched = false;
                touchStarted = false;
                if(dial != null) dial.setUserInteractionAllowed(true);
                if(barChart != null) barChart.setUserInteractionAllowed(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }

    private void findDialAndChart(ViewGroup group){
        // The walk is depth-first, and if several dials or charts exist, the last one visited
        // wins.
        if(group.getChildCount() == 0) return;
        for(int i = 0; i < group.getChildCount(); i++){
            View child = group.getChildAt(i);
            if(child instanceof BetterDial){
                dial = (BetterDial) child;
            }else if(child instanceof DailyBarChartView){
                barChart = (DailyBarChartView) child;
            }else if(child instanceof ViewGroup){
                findDialAndChart((ViewGroup) child);
            }
        }
    }

    private boolean updateDialTouch(MotionEvent ev){
        if(dial == null) return false;
        float x = ev.getX();
        float y = ev.getY();
        // The window positions of this layout and the dial give the dial's vertical offset in
        // touch coordinates; x is not offset. For example, this layout at 300, the dial at 500 and
        // a center y of 150 put the center at 350.
        int containerTop = getLocationInWindow(this)[1];
        int dialTop = getLocationInWindow(dial)[1];
        float dialY = (dialTop - containerTop) + AbsBetterDialView.mDialCenterY;
        touchingDial = BitmapUtils.isPointInCircle(x, y, AbsBetterDialView.mDialCenterX, dialY, AbsBetterDialView.mDialRadius);
        // The button is the inner circle of 0.45 times the dial radius, so a radius of 200 gives a
        // button radius of 90. Any button hit is also a dial hit.
        touchingDialButton = BitmapUtils.isPointInCircle(x, y, AbsBetterDialView.mDialCenterX, dialY, 0.45F * AbsBetterDialView.mDialRadius);
        logTouch("mTouchingDial: " + touchingDial);
        logTouch("mTouchingDialButton: " + touchingDialButton);
        return touchingDial;
    }

    private boolean updateChartTouch(MotionEvent ev){
        if(barChart == null) return false;
        float y = ev.getY();
        int containerTop = getLocationInWindow(this)[1];
        int chartTop = getLocationInWindow(barChart)[1] - containerTop;
        int chartBottom = chartTop + barChart.getHeight();
        // Only the vertical position is checked, with both edges excluded. A chart 200 px below
        // this layout's top and 400 px tall matches y strictly between 200 and 600.
        touchingUsageChart = y > chartTop && y < chartBottom;
        logTouch("mTouchingUsageChart: " + touchingUsageChart);
        return touchingUsageChart;
    }

    private int[] getLocationInWindow(View view){
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    private void logTouch(String msg){
        DordavioApp.getLogger().setCategory(LogCategories.Category.USAGE_GRAPH_CONTAINER).setLevel(Log.DEBUG).setTag(tag).log(msg);
    }
}
