package com.dordavio.blueprint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class TextStepIndicator extends View {

    private TextPaint mPaint;

    private int mTotalSteps;
    private int mCurrentStep;

    public TextStepIndicator(Context context) {
        this(context, null);
    }

    public TextStepIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStepIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(ScreenUtil.getPixelsFromSP(14, getContext()));
        // Only the layout editor preview shows "Step 1 of 4". At runtime both counts start at 0,
        // so the view draws "Step 0 of 0" until setNumberOfSteps is called.
        if(isInEditMode()) {
            mTotalSteps = 4;
            mCurrentStep = 1;
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Set the opacity level 0.0f == transparent and
     * invalidate for immediate UI update.
     *
     * @param percentageLevel Recommended 0.0-1.0f value.
     */
    public void setOpacity(float percentageLevel) {
        mPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(percentageLevel));
        invalidate();
    }

    public int getNumberOfSteps() {
        return mTotalSteps;
    }

    public void setNumberOfSteps(int max) {
        mTotalSteps = max;
        // Changing the total always restarts at step 1, even if the old position would still fit.
        mCurrentStep = 1;
        invalidate();
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * Takes an int value from 1 + up.
     *
     * @param progress 1+ depending on max progress allowed.
     */
    public void setCurrentStep(int progress) {
        // No bounds check is made, so any value, including 0 or one above the total, is drawn as
        // given.
        mCurrentStep = progress;
        invalidate();
    }

    /**
     * Increments the progress by one and
     * invalidates the visuals for a redraw.
     * If maximum progress is reached, stops incrementing.
     */
    public void next() {
        // Clamps at the total. If setCurrentStep left the step above the total, this pulls it back
        // down to the total.
        if ((mCurrentStep + 1) > mTotalSteps) {
            mCurrentStep = mTotalSteps;
        } else {
            mCurrentStep++;
        }
        invalidate();
    }

    /**
     * Decrements the progress by one and
     * invalidates the visuals for a redraw.
     * If minimum progress is reached, stops decrementing.
     */
    public void previous() {
        // Never goes below 1. From step 2 the result is 1 either way. From 0 or a negative value
        // it jumps up to 1.
        if ((mCurrentStep - 1) <= 1) {
            mCurrentStep = 1;
        } else {
            mCurrentStep--;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is centred horizontally by Align.CENTER. The y value is the baseline, so the glyphs
        // sit above the vertical middle.
        float textYCoordinate = (getMeasuredHeight() / 2.0f);
        float textXCoordinate = (getMeasuredWidth() / 2.0f);
        canvas.drawText("Step " + mCurrentStep + " of " + mTotalSteps, textXCoordinate, textYCoordinate, mPaint);
    }

}
