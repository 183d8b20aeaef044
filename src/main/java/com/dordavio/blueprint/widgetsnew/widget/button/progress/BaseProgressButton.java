/*
 * Abstract base that keeps a progress value with a min/max range, plus drawables and texts for
 * progress buttons built on FlatButton. setProgress stores the value and invalidates. onDraw then
 * asks the subclass's drawProgress to paint only while progress is strictly between min and max,
 * before FlatButton draws its own content. The range defaults to 0..100 in init, and subclasses
 * call the setters afterwards to change it. Apart from the normal text, which is shown while
 * progress sits at the minimum, the texts and drawables are only stored and handed out through
 * getters.
 */
package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;

public abstract class BaseProgressButton extends FlatButton {

    /**
     * Current progress, not clamped to the range by any setter; starts at 0.
     */
    private int mProgress;
    private int mMinProgress;
    private int mMaxProgress;

    private Drawable mProgressDrawable;
    private Drawable mBackgroundProgressDrawable;
    private Drawable mCompleteDrawable;
    private Drawable mErrorDrawable;

    private CharSequence mLoadingText;
    private CharSequence mCompleteText;
    private CharSequence mErrorText;

    public BaseProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseProgressButton(Context context) {
        super(context);
        init();
    }

    /**
     * Runs after the FlatButton constructor, so getDrawable and getContext are usable. Subclass
     * init methods run after this one and may overwrite the range.
     */
    private void init() {
        this.mMinProgress = 0;
        this.mMaxProgress = 100;

        mProgressDrawable = getDrawable(R.drawable.rounded_button);
        mBackgroundProgressDrawable = getDrawable(R.drawable.rounded_button);
        // Tinted with the base_progress colour. PressDurationButton uses this drawable as its
        // background while a press is held.
        GraphicsUtil.tintDrawable(mBackgroundProgressDrawable,
                                  ContextCompat.getColor(getContext(), R.color.base_progress));
        mCompleteDrawable = getDrawable(R.drawable.rounded_button);
        mErrorDrawable = getDrawable(R.drawable.rounded_button);
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        // Invalidating triggers onDraw, which re-applies the range check with the new value.
        invalidate();
    }

    public void setMinProgress(int minProgress) {
        // No invalidate here; the new bound takes effect at the next redraw.
        this.mMinProgress = minProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Subclasses divide by this value when sizing the bar, so it should stay nonzero.
        this.mMaxProgress = maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Strict bounds: with 0..100, progress 0 and 100 draw no bar, while 1 through 99 do.
        if (mProgress > mMinProgress && mProgress < mMaxProgress) {
            drawProgress(canvas);
        }
        // Progress is painted first, so the button's text and content end up on top of the bar.
        super.onDraw(canvas);
    }

    /**
     * Paints the progress indicator onto the canvas; the range check in onDraw decides whether it
     * is called.
     */
    public abstract void drawProgress(Canvas canvas);

    public int getProgress() {
        return mProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public int getMinProgress() {
        return mMinProgress;
    }

    public Drawable getProgressDrawable() {
        return mProgressDrawable;
    }

    public Drawable getBackgroundProgressDrawable() {
        return mBackgroundProgressDrawable;
    }

    public Drawable getCompleteDrawable() {
        return mCompleteDrawable;
    }

    public CharSequence getLoadingText() {
        return mLoadingText;
    }

    public CharSequence getCompleteText() {
        return mCompleteText;
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.mProgressDrawable = progressDrawable;
    }

    /**
     * Takes only a GradientDrawable, while the getter returns a plain Drawable.
     */
    public void setCompleteDrawable(GradientDrawable completeDrawable) {
        this.mCompleteDrawable = completeDrawable;
    }

    @Override
    public void setNormalText(CharSequence normalText) {
        super.setNormalText(normalText);
        // Shows the text immediately only at the minimum; during progress it is stored by
        // FlatButton but not displayed.
        if (this.mProgress == mMinProgress) {
            setText(normalText);
        }
    }

    public void setLoadingText(CharSequence loadingText) {
        this.mLoadingText = loadingText;
    }

    public void setCompleteText(CharSequence completeText) {
        this.mCompleteText = completeText;
    }

    public Drawable getErrorDrawable() {
        return mErrorDrawable;
    }

    public void setErrorDrawable(GradientDrawable errorDrawable) {
        this.mErrorDrawable = errorDrawable;
    }

    public CharSequence getErrorText() {
        return mErrorText;
    }

    public void setErrorText(CharSequence errorText) {
        this.mErrorText = errorText;
    }
}
