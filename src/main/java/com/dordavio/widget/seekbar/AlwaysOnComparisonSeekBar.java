/*
 * Specializes the comparison seek bar for always-on usage. setUsageData stores the usage, the
 * average and the cost per kWh. It colours the current and average paints from their rating bands,
 * sets progress and max, then rebuilds the progress rectangle and redraws. drawAxis draws a
 * labelled band under the bar and an average caption, and drawThumbFlag draws a pill above the
 * thumb with a usage label and a cost or monthly energy line. Both drawing overrides read the
 * ratings and the values setUsageData stored.
 */
package com.dordavio.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.util.NumberFormatter;

import java.util.Locale;

public class AlwaysOnComparisonSeekBar extends ComparisonSeekBar {

    public AlwaysOnComparisonSeekBar(Context context) {
        this(context, null);
    }

    public AlwaysOnComparisonSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlwaysOnComparisonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @Override
    protected void drawAxis(Canvas canvas) {
        // The axis band sits from 15dp to 25dp below the progress bar and spans the same width, so
        // tick positions from getXForUsage line up with the bar.
        mAxisRectF.set(mProgressRect.left, mProgressRect.bottom + DisplayUtils.dpToPx(15f, getContext()), mProgressRect.right, mProgressRect.bottom + DisplayUtils.dpToPx(25f, getContext()));
        canvas.drawRect(mAxisRectF, mAxisPaint);
        // Half the leftover vertical space; subtracting it from the band's bottom gives the text
        // baseline.
        float offset = (mAxisRectF.height() - mAxisTextBounds.height()) / 2;
        float textY = mAxisRectF.bottom - offset; // Center the text between the top and bottom of the axis
        mAxisTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(0), mAxisRectF.left, textY, mAxisTextPaint);
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(mRatings.getGood().getCap()), getXForUsage(mRatings.getGood().getCap()), textY, mAxisTextPaint);
        canvas.drawText(String.valueOf(mRatings.getFair().getCap()), getXForUsage(mRatings.getFair().getCap()), textY, mAxisTextPaint);
        mAxisTextPaint.setTextAlign(Paint.Align.RIGHT);
        // The end label is left- or right-aligned at the band's edges so it stays inside the view,
        // and the high cap gets a plus because usage above it has no place further right.
        canvas.drawText(mRatings.getHigh().getCap() + "+", mAxisRectF.right, textY, mAxisTextPaint);

        // The caption is centered horizontally and placed mLeftLabelOffset above the view's bottom
        // edge.
        canvas.drawText(String.format(Locale.getDefault(), getContext().getString(R.string.always_on_avg_home_usage), mAverageUsage, "Watts"), getWidth() / 2, getHeight() - mLeftLabelOffset, mAverageHomeTextPaint);
    }

    @Override
    protected void drawThumbFlag(final Canvas canvas) {
        if (mShowThumbFlag) {
            final float progressX = getXForUsage(getProgress());
            float left = progressX - mFlagWidth / 2f;
            float right = left + mFlagWidth;
            // The flag's bottom sits halfway between the view top and half a bar height above the
            // progress rectangle, and the flag grows upward from there.
            float bottom = (mProgressRect.top - mBarHeight / 2f) / 2;
            float top = bottom - mFlagHeight;

            // Clamp the position of the flag to the bounds of this view and keep it centered
            if (left + mFlagWidth > getWidth()) {
                // When the flag would run past the right edge it is pinned 2dp inside it; the
                // pointer line still uses progressX, so it stays on the thumb.
                int textPadding = DisplayUtils.dpToPx(2f, getContext());
                right = getWidth() - textPadding;
                left = right - mFlagWidth;
            } else if (left < 0) {
                // Adding |left| brings the flag to x = 0, then 2dp more keeps it off the edge.
                left += Math.abs(left) + DisplayUtils.dpToPx(2f, getContext());
                right = left + mFlagWidth;
            }

            mFlagRectF.set(left, top, right, bottom);
            canvas.drawRoundRect(mFlagRectF, mFlagHeight / 2f, mFlagHeight / 2f, mFlagBgPaint);
            canvas.drawLine(progressX, (top + bottom) / 2, progressX, mProgressRect.top, mFlagLinePaint);

            String text;
            // When the thumb sits at max but the stored usage is larger, the label shows the real
            // usage rather than the capped progress. Only the non-YOU branch appends a unit.
            if (getProgress() == getMax() && mUsage > getMax()) {
                text = "YOU " + String.valueOf(mUsage);
            } else if (getProgress() == mUsage) {
                text = "YOU " + String.valueOf(getProgress());
            } else {
                text = String.valueOf(getProgress());
                switch (mFuelType) {
                    case Electricity:
                        text += " WATTS";
                        break;
                    case Gas:
                        text += " CCF";
                        break;
                }
            }
            mFlagUsageTextPaint.getTextBounds(text, 0, text.length(), mFlagTextUsageBounds);
            float centerX = mFlagRectF.centerX();
            canvas.drawText(text, centerX, mFlagLineHeight, mFlagUsageTextPaint);

            // Progress is read as watts: 100 W / 1000 × 24 gives 2.4 kWh per day.
            float dailyKwh = ((float) getProgress() / 1000) * 24;
            String costText;
            // A cost of -1 means the cost per kWh is unknown
            if (mCostPerKwh != -1.0) {
                // For example, 2.4 kWh × 365 × 0.12 = 105.12, and the int cast truncates it to
                // $105/yr.
                int costPerYear = (int) (dailyKwh * 365 * mCostPerKwh);
                costText = String.format(Locale.getDefault(), "$%1$d/yr", costPerYear);
            } else {
                // Without a price, the line falls back to an energy estimate for the current
                // month: 2.4 kWh × 30 days gives "72 kWh/mo" if the unit abbreviation is kWh.
                float kwhPerMonth = dailyKwh * DateUtils.getDaysInMonth(DateUtils.getCurrentCalendar());
                costText = String.format(Locale.getDefault(), "%1$s %2$s/mo", NumberFormatter.format((int) kwhPerMonth), mFuelType.getUnitAbbreviation());
            }
            mFlagCostTextPaint.getTextBounds(costText, 0, costText.length(), mFlagTextUsageBounds);
            canvas.drawText(costText, centerX, mFlagLineHeight * 1.5f, mFlagCostTextPaint);
        }
    }

    public void setUsageData(int usage, int averageUsage, double costPerKwh) {
        mUsage = usage;
        mAverageUsage = averageUsage;
        mRating = mRatings.getRatingForValue(mUsage);
        mCostPerKwh = costPerKwh;
        Rating averageRating = mRatings.getRatingForValue(averageUsage);

        // Max comes from the high band's cap, so the scale's end matches the "+" label drawn by
        // drawAxis.
        setProgress(mUsage);
        setMax(mRatings.getHigh().getCap());
        mCurrentTextPaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));
        mCurrentLinePaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));
        mAverageHomeTextPaint.setColor(ContextCompat.getColor(getContext(), averageRating.getColorId()));
        mAverageHomeLinePaint.setColor(ContextCompat.getColor(getContext(), averageRating.getColorId()));
        // The paints and progress changed, so the rectangle is recomputed before the redraw is
        // requested.
        setupProgressRect();
        invalidate();
    }
}
