/*
 * Draws a fridge energy comparison bar on top of the inherited ComparisonSeekBar drawing. It adds
 * an axis of band labels, a draggable thumb flag showing a usage figure and a yearly cost, a flag
 * for the average home and a flag for the user's own home. Usage values are stored as whole
 * numbers 1000 times the shown figure, so every label divides by 1000. setUsageData must run
 * before drawing because it sets the progress, the max, the band colours and the paint colours.
 * All three flag methods reuse the inherited mFlagRectF and mFlagTextUsageBounds as scratch space.
 */
package com.dordavio.blueprint.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;

import java.util.Locale;

public class FridgeComparisonSeekBar extends ComparisonSeekBar {

    public FridgeComparisonSeekBar(Context context) {
        this(context, null);
    }

    public FridgeComparisonSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FridgeComparisonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws out the axis markers and graduated axis text indicators.
     *
     * @param canvas Used to write to canvas for output.
     */
    @Override
    public void drawAxis(final Canvas canvas) {
        // The axis strip runs 15dp to 25dp below the bar, so it is 10dp tall and spans the bar's
        // width.
        mAxisRectF.set(
                mProgressRect.left,
                mProgressRect.bottom + ScreenUtil.getPixelsFromDP(15f, getContext()),
                mProgressRect.right,
                mProgressRect.bottom + ScreenUtil.getPixelsFromDP(25f, getContext()));

        canvas.drawRect(mAxisRectF,
                mAxisPaint);

        // Gives a text baseline that centres the pre-measured mAxisTextBounds height inside the
        // strip.
        final float yCenter = mAxisRectF.bottom - ((mAxisRectF.height() - mAxisTextBounds.height()) / 2f);

        mAxisTextPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(String.valueOf(0), mAxisRectF.left, yCenter, mAxisTextPaint);

        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);

        // Integer division truncates the label, so a cap of 1500 prints as "1". Each middle label
        // is centred on the x position of its band cap.
        canvas.drawText(String.valueOf(mRatings.getGood().getCap() / 1000),
                getXForUsage(mRatings.getGood().getCap()),
                yCenter,
                mAxisTextPaint);

        canvas.drawText(String.valueOf(mRatings.getFair().getCap() / 1000),
                getXForUsage(mRatings.getFair().getCap()),
                yCenter,
                mAxisTextPaint);

        mAxisTextPaint.setTextAlign(Paint.Align.RIGHT);

        // The high cap is the right end of the scale, so it is right-aligned to the strip edge and
        // marked with "+".
        canvas.drawText(String.valueOf(mRatings.getHigh().getCap() / 1000) + "+",
                mAxisRectF.right,
                yCenter,
                mAxisTextPaint);

        // The average-home caption is centred horizontally and sits mLeftLabelOffset above the
        // view's bottom edge.
        canvas.drawText(String.format(Locale.getDefault(), getContext().getString(R.string.fridge_avg_home_usage),
                NumberUtil.formatToSinglePrecision(mAverageUsage / 1000.0)),
                getWidth() / 2,
                getHeight() - mLeftLabelOffset,
                mAverageHomeTextPaint);
    }


    @Override
    protected void drawThumbFlag(final Canvas canvas) {
        if (mShowThumbFlag) {
            final float thumbLeft = getXForUsage(getProgress());

            float flagLeft = thumbLeft - mFlagWidth / 2f;
            float flagRight = flagLeft + mFlagWidth;

            // All three flags share this bottom edge: halfway between the view top and a point
            // half a bar height above the progress rect.
            float flagBottom = ((mProgressRect.top - mBarHeight / 2f) / 2f);
            float flagTop = flagBottom - mFlagHeight;

            // Keeps the flag on screen. If it overflows right, its right edge moves 2dp inside the
            // view. If it starts left of zero, its left edge becomes 0 plus 2dp. For example,
            // flagLeft -10 becomes 0 + 2dp.
            if (flagLeft + mFlagWidth > getWidth()) {
                int offset = ScreenUtil.getPixelsFromDP(2f, getContext());
                flagRight = getWidth() - offset;
                flagLeft = flagRight - mFlagWidth;
            } else if (flagLeft < 0) {
                int offset = ScreenUtil.getPixelsFromDP(2f, getContext());
                flagLeft = flagLeft + Math.abs(flagLeft) + offset;
                flagRight = flagLeft + mFlagWidth;
            }

            mFlagRectF.set(flagLeft, flagTop, flagRight, flagBottom);
            canvas.drawRoundRect(mFlagRectF, mFlagHeight / 2f, mFlagHeight / 2f, mFlagBgPaint);
            canvas.drawLine(thumbLeft, (flagTop + flagBottom) / 2f, thumbLeft, mProgressRect.top, mFlagLinePaint);
            final int thumbUsage = getProgress();
            String usageText;
            // There are three labels. With the thumb pinned at max and real usage above max, it
            // shows "YOU" with the real usage. With the thumb off the user's usage, it shows the
            // thumb value in kWh. Otherwise it shows "YOU" with the thumb value.
            if (thumbUsage == getMax() && mUsage > getMax()) {
                usageText = "YOU " + NumberUtil.formatToSinglePrecision(mUsage / 1000.0);
            } else if (thumbUsage != mUsage) {
                usageText = NumberUtil.formatToSinglePrecision(getProgress() / 1000.0) + " kWh";
            } else {
                usageText = "YOU " + NumberUtil.formatToSinglePrecision(getProgress() / 1000.0);
            }

            mFlagUsageTextPaint.getTextBounds(usageText, 0, usageText.length(), mFlagTextUsageBounds);

            // mFlagLineHeight is used as an absolute baseline, and the cost line sits 1.5 times
            // lower.
            float lineY = mFlagLineHeight;
            final float flagX = mFlagRectF.centerX();
            canvas.drawText(usageText, flagX, lineY, mFlagUsageTextPaint);
            lineY *= 1.5f;

            String costStr;
            // The progress figure is scaled by 365 to make a per-year amount. For example,
            // progress 1000 gives 365.
            float cost = getProgress() / 1000f * 365f;
            // A cost per kWh of -1 selects the estimated-cost text with the fuel unit. Otherwise
            // the cost is truncated to whole dollars, so 365 × 0.12 = 43.8 shows as "$43/yr".
            if (mCostPerKwh == -1) {
                costStr = String.format(Locale.getDefault(), "%1$s %2$s/yr", NumberUtil.formatForEstimatedCost(cost, true), mFuelType.getUnitAbbreviation());
            } else {
                costStr = String.format(Locale.getDefault(), "$%1$d/yr", (int) (cost * mCostPerKwh));
            }
            mFlagCostTextPaint.getTextBounds(costStr, 0, costStr.length(), mFlagTextUsageBounds);
            canvas.drawText(costStr, flagX, lineY, mFlagCostTextPaint);
        }
    }

    @Override
    protected void drawAvgHomeFlag(Canvas canvas) {
        // This flag is not clamped to the view edges, unlike the thumb and home flags.
        final float avgLeft = getXForUsage(mAverageUsage);

        float flagLeft = avgLeft - mFlagWidth / 2f;
        float flagRight = flagLeft + mFlagWidth;

        float flagBottom = ((mProgressRect.top - mBarHeight / 2f) / 2f);
        float flagTop = flagBottom - mFlagHeight;

        mFlagRectF.set(flagLeft, flagTop, flagRight, flagBottom);

        String usageText = "AVG. HOMES";
        mAverageHomeTextPaint.getTextBounds(usageText, 0, usageText.length(), mFlagTextUsageBounds);

        // The caption sits at 2.2 line heights and the value below it at 2.2 × 1.2 = 2.64. The
        // marker line starts 3dp below the value baseline and ends at the bar top.
        float lineY = mFlagLineHeight * 2.2f;
        final float flagX = mFlagRectF.centerX();
        canvas.drawText(usageText, flagX, lineY, mAverageHomeTextPaint);

        String valueStr = String.valueOf(NumberUtil.formatToSinglePrecision(mAverageUsage / 1000f));
        lineY *= 1.2f;
        canvas.drawLine(avgLeft, lineY + ScreenUtil.getPixelsFromDP(3f, getContext()), avgLeft, mProgressRect.top, mAverageHomeLinePaint);
        mCurrentTextPaint.getTextBounds(valueStr, 0, valueStr.length(), mFlagTextUsageBounds);
        canvas.drawText(valueStr, flagX, lineY, mAverageHomeTextPaint);
    }

    @Override
    protected void drawHomeFlag(Canvas canvas) {
        // Usage above max is pinned to max, so the marker stays on the bar.
        final int usageValue = mUsage > getMax() ? getMax() : mUsage;
        final float userLeft = getXForUsage(usageValue);

        float flagLeft = userLeft - mFlagWidth / 2f;
        float flagRight = flagLeft + mFlagWidth;

        float flagBottom = ((mProgressRect.top - mBarHeight / 2f) / 2f);
        float flagTop = flagBottom - mFlagHeight;

        if (flagLeft + mFlagWidth > getWidth()) {
            int offset = ScreenUtil.getPixelsFromDP(2f, getContext());
            flagRight = getWidth() - offset;
            flagLeft = flagRight - mFlagWidth;
        } else if (flagLeft < 0) {
            int offset = ScreenUtil.getPixelsFromDP(2f, getContext());
            flagLeft = flagLeft + Math.abs(flagLeft) + offset;
            flagRight = flagLeft + mFlagWidth;
        }

        mFlagRectF.set(flagLeft, flagTop, flagRight, flagBottom);

        float lineY = flagBottom + ScreenUtil.getPixelsFromDP(3f, getContext());
        canvas.drawLine(userLeft, lineY, userLeft, mProgressRect.top, mCurrentLinePaint);

        String usageText = "YOU";
        mCurrentTextPaint.getTextBounds(usageText, 0, usageText.length(), mFlagTextUsageBounds);

        float xAxis;
        // When usage exceeds max, the marker sits at the right end. The text is then placed 4dp
        // left of the line instead of centred on the clamped flag.
        if (mUsage > getMax()) {
            xAxis = userLeft - ScreenUtil.getPixelsFromDP(4f, getContext());
        } else {
            xAxis = mFlagRectF.centerX();
        }

        canvas.drawText(usageText, xAxis, mFlagLineHeight, mCurrentTextPaint);

        String usage;
        float usageDisplay = 0;

        // Used to show user usage on icon.
        if (mUsage > getMax()) {
            usageDisplay = getMax() / 1000f;
        } else if (mUsage > 0) {
            usageDisplay = mUsage / 1000f;
        }

        usage = NumberUtil.formatToSinglePrecision(usageDisplay);

        if (mUsage > getMax()) {
            usage = usage + "+";
        }

        lineY = mFlagLineHeight * 1.5f;

        mCurrentTextPaint.getTextBounds(usage, 0, usage.length(), mFlagTextUsageBounds);
        canvas.drawText(usage, xAxis, lineY, mCurrentTextPaint);

    }

    /**
     * Sets the user's usage, the average usage and the cost per kWh, with -1 meaning no known
     * cost. Each usage is mapped to a Rating, whose colour resource tints the matching text and
     * line paints. The max is the high band's cap. The progress rect is then rebuilt and the view
     * redrawn.
     */
    public void setUsageData(int usage, int avgUsage, double costPerKwh) {
        mUsage = usage;
        mAverageUsage = avgUsage;
        mRating = mRatings.getRatingForValue(mUsage);
        mCostPerKwh = costPerKwh;
        Rating avgRating = mRatings.getRatingForValue(mAverageUsage);

        setProgress(mUsage);
        setMax(mRatings.getHigh().getCap());
        mCurrentTextPaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));
        mCurrentLinePaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));
        mAverageHomeTextPaint.setColor(ContextCompat.getColor(getContext(), avgRating.getColorId()));
        mAverageHomeLinePaint.setColor(ContextCompat.getColor(getContext(), avgRating.getColorId()));
        setupProgressRect();
        invalidate();
    }
}
