/*
 * Base class for a custom dial view that routes every redraw request through the
 * frame-synchronised Choreographer, so repeated requests within one frame collapse into a single
 * invalidation. The overridden invalidate and postInvalidate both lead to redraw, which reposts
 * one shared frame callback; the callback then calls the superclass invalidation directly,
 * avoiding a loop back into these overrides. The dial geometry fields and the destroyed flag are
 * static, so every instance shares them. Each step logs through the dial log filter.
 */
package com.dordavio.blueprint.widgetsnew.widget.energydial;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Choreographer;

import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.widgetsnew.widget.AbsView;

public abstract class AbsBetterDialView extends AbsView {
    protected boolean isDrawEnabled = false;

    /**
     * Static, so destroy() on any one instance sets this flag for all instances of every subclass.
     */
    public static boolean destroyed = false;
    public static float mDialWidth;
    public static float mDialHeight;
    public static float mDialCenterX;
    public static float mDialCenterY;
    public static float mDialRadius;

    protected Choreographer.FrameCallback redrawCallback;

    public Handler mDialHandler;

    public AbsBetterDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AbsBetterDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsBetterDialView(Context context) {
        this(context, null);
    }

    public void destroy() {
        destroyed = true;
    }

    public Handler getViewHandler(){
        return mDialHandler;
    }

    @Override protected void init() {
        super.init();
        // Built once per instance so that redraw can remove and re-add the same object; a new
        // lambda on each call could never be removed.
        redrawCallback = frameTimeNanos -> redrawInternal();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log("Width: " + w + " Height: " + h);
    }

    @Override public void invalidate() {
        redraw();
    }

    @Override public void postInvalidate() {
        // Choreographer.getInstance() throws on a thread with no Looper, so such threads fall back
        // to the platform's message-based postInvalidate.
        if (Looper.myLooper() == null) {
            super.postInvalidate();
        } else {
            redraw();
        }
    }

    protected void redraw() {
        log("redraw()");
        final Choreographer choreographer = Choreographer.getInstance();
        // Removing before posting leaves at most one pending callback, so several redraw calls
        // before the next frame produce a single invalidation.
        choreographer.removeFrameCallback(redrawCallback);
        choreographer.postFrameCallback(redrawCallback);
    }

    private void redrawInternal() {
        log("redrawInternal()");
        // Calls the superclass methods, because this class's own invalidate would only schedule
        // another frame callback and never draw.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        log("onDraw()");
    }

    protected void log(String msg) {
        // The tag combines the runtime class name with the identity hash, so logs from separate
        // dial instances can be told apart.
        new Logger.Builder().logFor(Logger.Filter.DIAL)
                            .setLogLevel(Log.INFO)
                            .setTag(getClass().getSimpleName().concat("(").concat(String.valueOf(hashCode())).concat(")"))
                            .log(msg);
    }
}
