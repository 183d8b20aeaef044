/*
 * Base dial view that sends every invalidate through the Choreographer, so repeated redraw
 * requests within one frame collapse into a single View invalidation on the next frame. Calls to
 * invalidate or postInvalidate reach redraw, which posts the frame callback built in init. On the
 * next frame that callback runs redrawInternal, which invokes the View's own invalidate or
 * postInvalidate depending on the thread. The dial geometry and the destroyed flag are static, so
 * all dial views share them.
 */
package com.dordavio.widget.energydial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Choreographer;

import com.dordavio.logging.LogCategories;
import com.dordavio.widget.AbsView;

public abstract class AbsBetterDialView extends AbsView {
    public static float mDialCenterX, mDialCenterY, mDialRadius, mDialWidth, mDialHeight;
    /**
     * destroy sets this, and AbsDialGroup sets or clears it in onCreateView and onDestroyView, so
     * one call affects every instance.
     */
    public static boolean destroyed = false;
    protected Choreographer.FrameCallback redrawCallback;
    protected boolean isDrawEnabled = false;

    public Handler mDialHandler;

    public AbsBetterDialView(Context context) {
        this(context, null);
    }

    public AbsBetterDialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsBetterDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void destroy() {
        destroyed = true;
    }

    public Handler getViewHandler() {
        return mDialHandler;
    }

    @SuppressLint("NewApi")
    @Override
    protected void init() {
        super.init();

        // A single callback object is kept so that removeFrameCallback in redraw finds the one
        // already posted.
        redrawCallback = frameTimeNanos -> redrawInternal();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log("Width: " + w + " Height: " + h);
    }

    @Override
    public void invalidate() {
        redraw();
    }

    @Override
    public void postInvalidate() {
        // Choreographer.getInstance needs a looper on the calling thread, so a thread without one
        // uses the View's own postInvalidate.
        if (Looper.myLooper() == null) {
            super.postInvalidate();
        } else {
            redraw();
        }
    }

    protected void redraw() {
        log("redraw()");

        Choreographer choreographer = Choreographer.getInstance();
        // Removing before posting keeps at most one callback pending, so ten invalidate calls in a
        // frame give one redraw.
        choreographer.removeFrameCallback(redrawCallback);
        choreographer.postFrameCallback(redrawCallback);
    }

    private void redrawInternal() {
        log("redrawInternal()");

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Calls super so it does not loop back into redraw.
            super.invalidate();
        } else {
            super.postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        log("onDraw()");
    }

    protected void log(String message) {
        new LogCategories.Builder()
                .category(LogCategories.Category.DIAL)
                .level(4)
                .tag(getClass().getSimpleName())
                .message(message);
    }
}
