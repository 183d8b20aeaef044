/*
 * Draws a fridge usage comparison on top of the base comparison seek bar, overriding its axis and
 * three flags: one that follows the thumb, a marker for the average home and a marker for the
 * user's own usage. setUsageData is the entry point. It stores usage, average and cost per kWh,
 * sets progress and a max taken from the high rating's cap, and colors the user and average paints
 * from the ratings those values fall in. It then rebuilds the progress rect and invalidates. The
 * draw methods read these fields along with inherited layout fields such as mProgressRect,
 * mFlagWidth and mFlagLineHeight.
 */
package com.dordavio.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.util.NumberFormatter;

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

    @Override
    public void drawAxis(Canvas canvas) {
        // Setup the rect for the line we will be drawing
        mAxisRectF.set(mProgressRect.left, mProgressRect.bottom + DisplayUtils.dpToPx(15,
                getContext()), mProgressRect.right, mProgressRect.bottom + DisplayUtils.dpToPx(25,
                getContext()));

        // The axis band spans the progress bar's width and sits 15 dp to 25 dp below its bottom
        // edge, so it is 10 dp tall.
        canvas.drawRect(mAxisRectF, mAxisPaint);

        // Centers the text vertically in the band by splitting the leftover gap evenly; for
        // example, a 30 px band with 20 px text puts the baseline 5 px above the band's bottom.
        float baseline = mAxisRectF.bottom - (mAxisRectF.height() - mAxisTextBounds.height()) / 2f;

        // Draw the four values that appear on our axis
        mAxisTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(0), mAxisRectF.left,
                baseline, mAxisTextPaint);

        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        // Caps use integer division by 1000, so a cap of 450000 prints as 450 and any remainder is
        // dropped. Each middle label is centered on the x of its cap.
        canvas.drawText(String.valueOf(mRatings.getGood().getCap() / 1000),
                getXForUsage(mRatings.getGood().getCap()),
                baseline, mAxisTextPaint);
        canvas.drawText(String.valueOf(mRatings.getFair().getCap() / 1000),
                getXForUsage(mRatings.getFair().getCap()),
                baseline, mAxisTextPaint);

        mAxisTextPaint.setTextAlign(Paint.Align.RIGHT);
        // The right end shows the high cap followed by +, since usage above max is still drawn at
        // that end.
        canvas.drawText(String.valueOf(mRatings.getHigh().getCap() / 1000) + "+",
                mAxisRectF.right, baseline, mAxisTextPaint);

        // The caption is centered horizontally and sits mLeftLabelOffset above the view's bottom,
        // in the average rating's color.
        canvas.drawText(String.format(Locale.getDefault(), getContext().getString(R.string.fridge_avg_home_usage),
                NumberFormatter.formatDouble(mAverageUsage / 1000d)), getWidth() / 2, getHeight() - mLeftLabelOffset, mAverageHomeTextPaint);
    }

    @Override
    protected void drawThumbFlag(Canvas canvas) {
        if (!mShowThumbFlag)
            return;

        float thumbX = getXForUsage(getProgress());

        float drawCurrentFlagLeft = thumbX - (mFlagWidth / 2f);
        float drawCurrentFlagRight = drawCurrentFlagLeft + mFlagWidth;
        // The flag's bottom sits halfway between the view's top and a point half a bar height
        // above the progress rect.
        float drawCurrentFlagBottom = (mProgressRect.top - mBarHeight / 2f) / 2f;
        float drawCurrentFlagTop = drawCurrentFlagBottom - mFlagHeight;

        // Determine if our flag would go off the screen
        if (drawCurrentFlagLeft + mFlagWidth > getWidth()) {
            // We want a little bit of padding
            int padding = DisplayUtils.dpToPx(2, getContext());
            drawCurrentFlagRight = getWidth() - padding;
            drawCurrentFlagLeft = drawCurrentFlagRight - mFlagWidth;
        }
        // Determine if our flag would be off the left side of the screen
        else if (drawCurrentFlagLeft < 0) {
            // We want a little bit of padding
            int padding = DisplayUtils.dpToPx(2, getContext());
            // Adding the overshoot back moves left to exactly the padding; for example, a left of
            // -12 px with 4 px padding becomes 4 px.
            drawCurrentFlagLeft += Math.abs(drawCurrentFlagLeft) + padding;
            drawCurrentFlagRight = drawCurrentFlagLeft + mFlagWidth;
        }

        mFlagRectF.set(drawCurrentFlagLeft, drawCurrentFlagTop,
                drawCurrentFlagRight, drawCurrentFlagBottom);

        // Draw our flag. It will be a rounded rect
        canvas.drawRoundRect(mFlagRectF, mFlagHeight / 2f, mFlagHeight / 2f, mFlagBgPaint);

        // Draw the line that runs from just under the flag to the progress bar
        canvas.drawLine(thumbX, (drawCurrentFlagTop + drawCurrentFlagBottom) / 2,
                thumbX, mProgressRect.top, mFlagLinePaint);

        // If progress is pinned at max and usage is above it, the real usage is shown tagged YOU.
        // If the thumb has moved off the usage, the progress is shown in kWh. Otherwise the thumb
        // sits on the usage, which is shown tagged YOU.
        String usage;
        if (getProgress() == getMax() && mUsage > getMax()) {
            usage = "YOU " + NumberFormatter.formatDouble(mUsage / 1000d);
        } else if (getProgress() != mUsage) {
            usage = NumberFormatter.formatDouble(getProgress() / 1000d) + " kWh";
        } else {
            usage = "YOU " + NumberFormatter.formatDouble(getProgress() / 1000d);
        }

        // Draw the text for the flag
        mFlagUsageTextPaint.getTextBounds(usage, 0, usage.length(), mFlagTextUsageBounds);

        float xPos = mFlagRectF.centerX();
        canvas.drawText(usage, xPos, mFlagLineHeight, mFlagUsageTextPaint);

        // Treats progress / 1000 as a daily amount and scales it to a year; for example, progress
        // 1200 gives 1.2 times 365, which is 438.
        float kwhPerYear = (getProgress() / 1000f) * 365;

        String annualCostText;
        // A cost of -1 shows yearly energy with the fuel type's unit. Any other cost gives
        // dollars: 438 times 0.15 is 65.7, which the int cast truncates to $65/yr.
        if (mCostPerKwh == -1) {
            annualCostText = String.format(Locale.getDefault(), "%1$s %2$s/yr", NumberFormatter.formatNumber(kwhPerYear, true), mFuelType.getUnitAbbreviation());
        } else {
            int annualCost = (int) (kwhPerYear * mCostPerKwh);
            annualCostText = String.format(Locale.getDefault(), "$%1$d/yr", annualCost);
        }

        // Draw the text for the secondary usage flag
        mFlagCostTextPaint.getTextBounds(annualCostText, 0, annualCostText.length(), mFlagTextUsageBounds);
        canvas.drawText(annualCostText, xPos, mFlagLineHeight * 1.5f, mFlagCostTextPaint);
    }

    @Override
    protected void drawAvgHomeFlag(Canvas canvas) {
        // Average home flag
        float avgHomeX = getXForUsage(mAverageUsage);
        // The rect is centered on avgHomeX and, unlike the other flags, not clamped to the view's
        // edges, so centerX below equals avgHomeX.
        float drawAvgFlagLeft = avgHomeX - (mFlagWidth / 2f);
        float drawAvgFlagRight = drawAvgFlagLeft + mFlagWidth;
        float drawAvgFlagBottom = (mProgressRect.top - mBarHeight / 2f) / 2f;
        float drawAvgFlagTop = drawAvgFlagBottom - mFlagHeight;
        mFlagRectF.set(drawAvgFlagLeft, drawAvgFlagTop, drawAvgFlagRight, drawAvgFlagBottom);

        String averageHomes = "AVG. HOMES";
        mAverageHomeTextPaint.getTextBounds(averageHomes, 0, averageHomes.length(), mFlagTextUsageBounds);
        float centerX = mFlagRectF.centerX();
        // The label sits at 2.2 line heights and the value at 1.2 times that; a 20 px line height
        // puts them at 44 px and 52.8 px. The marker line starts 3 dp below the value.
        float avgHomeLabelVerticalOffset = mFlagLineHeight * 2.2f;
        canvas.drawText(averageHomes, centerX, avgHomeLabelVerticalOffset, mAverageHomeTextPaint);
        String avgHomeValue = String.valueOf(NumberFormatter.formatFloat(mAverageUsage / 1000f));
        avgHomeLabelVerticalOffset *= 1.2f;
        canvas.drawLine(avgHomeX, avgHomeLabelVerticalOffset + DisplayUtils.dpToPx(3, getContext()), avgHomeX, mProgressRect.top, mAverageHomeLinePaint);
        mCurrentTextPaint.getTextBounds(avgHomeValue, 0, avgHomeValue.length(), mFlagTextUsageBounds);
        canvas.drawText(avgHomeValue, centerX, avgHomeLabelVerticalOffset, mAverageHomeTextPaint);
    }

    @Override
    protected void drawHomeFlag(Canvas canvas) {
        // Draw our current usage flag
        float userX = getXForUsage(mUsage > getMax() ? getMax() : mUsage);

        float drawCurrentFlagLeft = userX - (mFlagWidth / 2f);
        float drawCurrentFlagRight = drawCurrentFlagLeft + mFlagWidth;
        float drawCurrentFlagBottom = (mProgressRect.top - mBarHeight / 2f) / 2f;
        float drawCurrentFlagTop = drawCurrentFlagBottom - mFlagHeight;

        // Determine if our flag would go off the screen
        if (drawCurrentFlagLeft + mFlagWidth > getWidth()) {
            // We want a little bit of padding
            int padding = DisplayUtils.dpToPx(2, getContext());
            drawCurrentFlagRight = getWidth() - padding;
            drawCurrentFlagLeft = drawCurrentFlagRight - mFlagWidth;
        }
        // Determine if our flag would be off the left side of the screen
        else if (drawCurrentFlagLeft < 0) {
            // We want a little bit of padding
            int padding = DisplayUtils.dpToPx(2, getContext());
            drawCurrentFlagLeft += Math.abs(drawCurrentFlagLeft) + padding;
            drawCurrentFlagRight = drawCurrentFlagLeft + mFlagWidth;
        }

        mFlagRectF.set(drawCurrentFlagLeft, drawCurrentFlagTop, drawCurrentFlagRight, drawCurrentFlagBottom);

        canvas.drawLine(userX, drawCurrentFlagBottom + DisplayUtils.dpToPx(3, getContext()), userX,
                mProgressRect.top, mCurrentLinePaint);

        String current  = "YOU";
        mCurrentTextPaint.getTextBounds(current, 0, current.length(), mFlagTextUsageBounds);
        // When usage is past max, the text is drawn 4 dp left of the marker instead of at the
        // flag's center.
        float currentValueX = mUsage > getMax() ? userX - DisplayUtils.dpToPx(4, getContext()) :  mFlagRectF.centerX();
        canvas.drawText(current, currentValueX, mFlagLineHeight, mCurrentTextPaint);

        // Zero or negative usage shows 0. Usage above max shows max / 1000 with a + suffix, so max
        // 2000 and usage 2500 show 2 followed by +.
        float usageKWH = 0;
        if (mUsage > getMax()) {
            usageKWH = getMax() / 1000f;
        } else if (mUsage > 0) {
            usageKWH = mUsage / 1000f;
        }

        String suffix = mUsage > getMax() ? "+" : "";
        String usageValue = String.valueOf(NumberFormatter.formatFloat(usageKWH) + suffix);
        float usageValueY = mFlagLineHeight * 1.5f;

        mCurrentTextPaint.getTextBounds(usageValue, 0, usageValue.length(), mFlagTextUsageBounds);
        canvas.drawText(usageValue, currentValueX, usageValueY, mCurrentTextPaint);
    }

    /**
     * A costPerKwh of -1 makes the thumb flag show yearly energy instead of yearly cost.
     */
    public void setUsageData(int usage, int averageUsage, double costPerKwh) {
        mUsage = usage;
        mAverageUsage = averageUsage;
        mRating = mRatings.getRatingForValue(mUsage);
        mCostPerKwh = costPerKwh;
        Rating avgRating = mRatings.getRatingForValue(mAverageUsage);

        setProgress(mUsage);
        setMax(mRatings.getHigh().getCap());
        // The user's flag text and line take the color of the rating the usage falls in; the
        // average's label and line take that of the average's rating.
        mCurrentTextPaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));
        mCurrentLinePaint.setColor(ContextCompat.getColor(getContext(),mRating.getColorId()));
        mAverageHomeTextPaint.setColor(ContextCompat.getColor(getContext(), avgRating.getColorId()));
        mAverageHomeLinePaint.setColor(ContextCompat.getColor(getContext(), avgRating.getColorId()));

        // Runs after the new progress and max are set, and invalidate then schedules a redraw with
        // the new values.
        setupProgressRect();
        invalidate();
    }
}
