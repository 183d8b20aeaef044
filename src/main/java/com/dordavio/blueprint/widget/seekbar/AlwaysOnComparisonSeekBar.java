/*
 * Draws an always-on usage comparison bar: an axis band under the progress track labelled 0, the
 * good and fair caps and the high cap with a plus sign, a centred average-home line, and a flag
 * above the thumb showing watts and either monthly energy or yearly cost. setUsageData stores
 * usage, average and cost per kWh, picks colours from the matching ratings, moves the thumb to the
 * usage, caps the bar at the high rating's cap and redraws. drawAxis and drawThumbFlag then read
 * that stored state on each draw.
 */
package com.dordavio.blueprint.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;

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

        // The axis band runs the full width of the progress track, from 15dp to 25dp below it, so
        // its height is always 10dp.
        mAxisRectF.set(
                mProgressRect.left,
                mProgressRect.bottom + ScreenUtil.getPixelsFromDP(15, getContext()),
                mProgressRect.right,
                mProgressRect.bottom + ScreenUtil.getPixelsFromDP(25, getContext()));

        canvas.drawRect(mAxisRectF, mAxisPaint);

        // Puts the label baseline so the text bounds sit centred in the band: half the spare
        // height is taken up from the band's bottom.
        float textY = mAxisRectF.bottom - (mAxisRectF.height() - mAxisTextBounds.height()) / 2f;

        mAxisTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(String.valueOf(0), mAxisRectF.left, textY, mAxisTextPaint);

        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        // Good and fair caps are centred on their own x positions along the track, while 0 and the
        // high cap are pinned to the band's edges so they stay inside it.
        canvas.drawText(String.valueOf(mRatings.getGood().getCap()), getXForUsage(mRatings.getGood().getCap()), textY, mAxisTextPaint);
        canvas.drawText(String.valueOf(mRatings.getFair().getCap()), getXForUsage(mRatings.getFair().getCap()), textY, mAxisTextPaint);

        mAxisTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(String.valueOf(mRatings.getHigh().getCap()) + "+", mAxisRectF.right, textY, mAxisTextPaint);

        canvas.drawText(String.format(Locale.getDefault(), getContext().getString(R.string.always_on_avg_home_usage), mAverageUsage, "Watts"), getWidth() / 2, getHeight() - mLeftLabelOffset, mAverageHomeTextPaint);
    }

    @Override
    protected void drawThumbFlag(Canvas canvas) {

        if (mShowThumbFlag) {

            float thumbCenterX = getXForUsage(getProgress());
            float flagLeft = thumbCenterX - mFlagWidth / 2f;
            float flagRight = flagLeft + mFlagWidth;
            // The flag's bottom sits halfway between the view's top and a point half a bar height
            // above the track.
            float flagBottom = (mProgressRect.top - (mBarHeight / 2f)) / 2;
            float flagTop = flagBottom - mFlagHeight;

            // Keeps the flag inside the view with a 2dp margin. For example, a thumb at x=10 with
            // a 60px flag gives flagLeft -20, which is moved to 2dp and flagRight is set 60px to
            // its right.
            if (flagLeft + mFlagWidth > getWidth()) {
                int padding = ScreenUtil.getPixelsFromDP(2, getContext());

                flagRight = getWidth() - padding;
                flagLeft = flagRight - mFlagWidth;
            } else if (flagLeft < 0) {
                flagLeft += Math.abs(flagLeft) + ScreenUtil.getPixelsFromDP(2, getContext());
                flagRight = flagLeft + mFlagWidth;
            }

            mFlagRectF.set(flagLeft, flagTop, flagRight, flagBottom);

            canvas.drawRoundRect(mFlagRectF, mFlagHeight / 2f, mFlagHeight / 2f, mFlagBgPaint);
            canvas.drawLine(thumbCenterX, (flagTop + flagBottom) / 2f, thumbCenterX, mProgressRect.top, mFlagLinePaint);

            String usageText;
            String costText;

            // When the thumb is pinned at max but the real usage is higher, the flag shows the
            // real usage rather than the capped progress.
            if (getProgress() == getMax() && mUsage > getMax()) {
                usageText = "YOU " + String.valueOf(mUsage);
            } else if (getProgress() != mUsage) {
                usageText = String.valueOf(getProgress());
                switch (mFuelType) {
                    case Electricity:
                        usageText += " WATTS";
                        break;
                    case Gas:
                        usageText += " CCF";
                        break;
                    default: break;
                }
            } else {
                usageText = "YOU " + String.valueOf(getProgress());
            }

            mFlagUsageTextPaint.getTextBounds(usageText, 0, usageText.length(), mFlagTextUsageBounds);
            float textY = mFlagLineHeight;

            float textX = mFlagRectF.centerX();
            canvas.drawText(usageText, textX, textY, mFlagUsageTextPaint);

            // Treats progress as a steady draw in watts and turns it into kWh per day. For
            // example, 500 W gives 0.5 × 24 = 12 kWh.
            float kwh = getProgress() / 1000f * 24;

            // A cost of -1 switches the second line from a yearly cost to monthly energy. For
            // example, 12 kWh a day over 30 days gives 360 in the fuel's unit.
            if (mCostPerKwh == -1) {

                // Convert daily usage to monthly usage
                kwh *= DateUtil.getDaysInMonth(DateUtil.getCurrentTime());

                costText = String.format(Locale.getDefault(), "%1$s %2$s/mo", NumberUtil.getCommaFormattedNumber((int) kwh), mFuelType.getUnitAbbreviation());
            } else {

                // With a cost set, 12 kWh a day at 0.15 per kWh gives 4380 × 0.15 = 657, shown as
                // "$657/yr". The cast to int truncates the cents.
                kwh *= 365;

                int costPerYear = (int)(kwh * mCostPerKwh);
                costText = String.format(Locale.getDefault(), "$%1$d/yr", costPerYear);
            }


            mFlagCostTextPaint.getTextBounds(costText, 0, costText.length(), mFlagTextUsageBounds);
            // The cost line's baseline is placed at one and a half times the usage line's
            // baseline, so it sits below the usage line.
            textY *= 1.5f;

            canvas.drawText(costText, textX, textY, mFlagCostTextPaint);
        }
    }

    public void setUsageData(int usage, int averageUsage, double costPerKwh) {

        mUsage = usage;
        mAverageUsage = averageUsage;
        // The rating is chosen from the raw usage, so usage above the high cap still gets the high
        // colour.
        mRating = mRatings.getRatingForValue(mUsage);
        mCostPerKwh = costPerKwh;

        Rating averageRating = mRatings.getRatingForValue(averageUsage);

        setProgress(mUsage);
        setMax(mRatings.getHigh().getCap());

        mCurrentTextPaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));
        mCurrentLinePaint.setColor(ContextCompat.getColor(getContext(), mRating.getColorId()));

        mAverageHomeTextPaint.setColor(ContextCompat.getColor(getContext(), averageRating.getColorId()));
        mAverageHomeLinePaint.setColor(ContextCompat.getColor(getContext(), averageRating.getColorId()));

        // The progress rect is rebuilt after the max changes, before invalidate, so drawing uses
        // the new scale.
        setupProgressRect();
        invalidate();
    }
}
