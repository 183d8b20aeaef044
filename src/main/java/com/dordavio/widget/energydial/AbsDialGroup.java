/*
 * Base view group for a dial that accepts only AbsBetterDialView children and keeps each child's
 * handler registered with DelayedMessenger on the DIAL channel while it is attached. Every add
 * path ends in addView(child, index, params), which checks the type and registers the handler
 * before attaching the child. Removal ends in onViewRemoved, which unregisters it. The interface
 * callbacks here only log, and hasData and shouldShowDisaggregationAnomalies return false, which
 * leaves behaviour to subclasses. onCreateView and onDestroyView also flip the static destroyed
 * flag that all dial views share.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.messaging.channel.Channel;
import com.dordavio.logging.LogCategories;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbsDialGroup extends ViewGroup implements BetterDialInterface {
    private final ArrayList<Handler> mListeners;

    protected AbsDialGroup(Context context) {
        this(context, null);
    }

    protected AbsDialGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected AbsDialGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListeners = new ArrayList<>();

        // init runs inside the constructor, so a subclass override runs before that subclass's own
        // field initializers are assigned.
        init();
    }

    /**
     * Empty hook called once from the constructor, after the listener list exists.
     */
    protected void init() {

    }

    protected void log(String message) {
        new LogCategories.Builder()
                .category(LogCategories.Category.DIAL)
                .level(3)
                .tag(BetterDial.class.getSimpleName())
                .message(message);
    }

    @Override
    public void setMagnifyingGlass(MagnifyingGlassListener glassListener) {
        log("setMagnifyingGlass()");
    }

    @Override
    public void setBitmapHolder(RotatingBitmapListener bitmapListener) {
        log("setBitmapHolder()");
    }

    @Override
    public void addViews(AbsBetterDialView... views) {
        log("addViews()");
        // Each addView call here is routed by ViewGroup to the three-argument override, so every
        // view is registered in turn.
        for (AbsBetterDialView view : views) {
            addView(view);
        }
    }

    @Override
    public void removeView(View view) {
        log("removeView()");
        // The view is unregistered in onViewRemoved once super.removeView has detached it.
        super.removeView(view);
    }

    @Override
    public void onViewRemoved(View child) {
        // Unregisters after the framework has detached the child, so removeView, removeViewAt and
        // removeAllViews all pass through here.
        super.onViewRemoved(child);
        // Only dial views were registered, hence the type check.
        if (child instanceof AbsBetterDialView) {
            DelayedMessenger.unregister(((AbsBetterDialView) child).getViewHandler());
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        log("addView()");
        // The type check comes first, so a rejected child is never registered.
        if (!(child instanceof AbsBetterDialView)) {
            throw new IllegalStateException("All children of " +
                    BetterDial.class.getSimpleName() + " must extend AbsBetterDialView");
        }
        // Registers before super.addView, using whatever handler getViewHandler returns at this
        // moment.
        DelayedMessenger.register(((AbsBetterDialView) child).getViewHandler(),
                Collections.singletonList(Channel.Category.DIAL));

        super.addView(child, index, params);
    }

    @Override
    public void performInitialAnimation() {
        log("performInitialAnimation()");
    }

    @Override
    public void setData(Bundle data) {
        log("Data Received!");
    }

    @Override
    public void removeData() {
        log("removeData()");
    }

    @Override
    public boolean hasData() {
        log("hasData()");
        // Fixed at false here, so a subclass must override it to report data.
        return false;
    }

    @Override
    public boolean shouldShowDisaggregationAnomalies() {
        log("shouldShowDisaggregationAnomalies()");
        return false;
    }

    @Override
    public void freeze() {
        log("freeze()");
    }

    @Override
    public void unfreeze() {
        log("unfreeze()");
    }

    @Override
    public void onDialButtonPressDown() {
        log("onDialButtonPressDown()");
    }

    @Override
    public void onDialButtonRelease() {
        log("onDialButtonRelease()");
    }

    @Override
    public void onCreate() {
        log("onCreate()");
    }

    @Override
    public void onCreateView() {
        log("onCreateView()");
        // Clears the shared flag set by destroy or by an earlier onDestroyView.
        AbsBetterDialView.destroyed = false;
    }

    @Override
    public void onStart() {
        log("onStart()");
    }

    @Override
    public void onResume() {
        log("onResume()");
    }

    @Override
    public void onPause() {
        log("onPause()");
    }

    @Override
    public void onStop() {
        log("onStop()");
    }

    @Override
    public void onDestroyView() {
        log("onDestroyView()");
        // Being static, this marks every dial view as destroyed at once.
        AbsBetterDialView.destroyed = true;
    }

    @Override
    public void onDestroy() {
        log("onDestroy()");
    }
}
