/*
 * Shows a bitmap through a CircleDrawable, rotates the whole view, and fades a separate
 * MagnifyingGlassOverlay in and out. Callers drive it only through the RotatingBitmapListener that
 * getListener returns. setOverlay must be called before setup, show or hideOverlay, because each
 * of those uses the overlay directly. setup installs the bitmap, gives this view and the overlay
 * the same size, and redraws. After that, update rotates the view, and show and hide switch its
 * visibility.
 */
package com.dordavio.widget.energydial;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.dordavio.widget.graphics.CircleDrawable;

public class DialRotatingBitmap extends AppCompatImageView {

    private Bitmap bitmap;
    private Canvas canvas;
    private float dialSize;
    private CircleDrawable drawable;
    private RotatingBitmapListener listener;
    private MagnifyingGlassOverlay overlay;
    private float rotation;

    private final RectF mOverlayRect = new RectF();

    public DialRotatingBitmap(Context context) {
        this(context, null);
    }

    public DialRotatingBitmap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialRotatingBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Must be set before the listener's setup, show or hideOverlay runs, since those call methods
     * on it.
     */
    public void setOverlay(MagnifyingGlassOverlay overlay){
        this.overlay = overlay;
    }

    private void init() {
        listener = new RotatingBitmapListener() {

            @Override
            public void setup(Bitmap bitmap, int width, int height) {
                setBitmap(bitmap);

                // Both views get the same width and height so the overlay stays aligned over the
                // bitmap. This assumes the view already has layout params, as it does once it has
                // a parent.
                DialRotatingBitmap.this.getLayoutParams().width = width;
                DialRotatingBitmap.this.getLayoutParams().height = height;
                requestLayout();

                // Runs after setBitmap, because setImageRotation needs the canvas and drawable
                // that setBitmap creates.
                setImageRotation();

                overlay.getLayoutParams().width = width;
                overlay.getLayoutParams().height = height;
                overlay.requestLayout();
            }

            @Override
            public void update(float rotation) {
                DialRotatingBitmap.this.rotation = rotation;
                // View.setRotation turns the whole view, in degrees about its pivot, instead of
                // redrawing the bitmap.
                setRotation(DialRotatingBitmap.this.rotation);
            }

            @Override
            public void show() {
                setVisibility(View.VISIBLE);

                // Magnifying glass.
                overlay.clearAnimation();
                // Fades the overlay from its current alpha up to ALPHA over 200 ms. setListener
                // replaces any listener that hideOverlay left on the overlay's animator.
                overlay.animate().alpha(MagnifyingGlassOverlay.ALPHA).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is set when the fade starts, since the overlay may still be
                        // GONE from hideOverlay or from its own init.
                        overlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).setDuration(200L).start();
            }

            @Override
            public void hide() {
                // Only this view is hidden; the overlay is faded separately through hideOverlay.
                setVisibility(View.GONE);
            }

            @Override
            public void hideOverlay(long duration) {
                overlay.clearAnimation();
                overlay.animate().alpha(0.0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE is applied only when the fade to zero alpha ends, so the overlay
                        // stays on screen while it fades.
                        overlay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            }

            @Override
            public void clearAnimation() {
                DialRotatingBitmap.this.clearAnimation();
            }
        };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        mOverlayRect.set(0, 0, w, h);
    }

    public RotatingBitmapListener getListener() {
        return listener;
    }

    /**
     * Creates a new Canvas and CircleDrawable on each call; setImageRotation later draws into and
     * refreshes these.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        canvas = new Canvas(this.bitmap);
        drawable = new CircleDrawable(bitmap);

        setImageDrawable(drawable);
    }

    public void setImageRotation() {
        // Draws the bitmap onto the canvas backed by that same bitmap, passes it to the drawable,
        // and invalidates so onDraw repaints. Calling this before setBitmap throws, because canvas
        // and drawable are still null.
        canvas.drawBitmap(this.bitmap, 0, 0, null);
        drawable.updateBitmap(this.bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // Draw image drawable.
    }
}
