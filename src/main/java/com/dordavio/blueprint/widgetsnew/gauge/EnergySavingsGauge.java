/*
 * Draws a savings arc gauge whose progress is the projected savings measured against the total
 * savings potential, with a large formatted amount and a caption at the arc centre, and "$0" and
 * the rounded total at the arc's lower left and right ends. setEnergySavings stores both values,
 * builds the end labels, then sets the base gauge's maximum and progress. The centre amount is
 * formatted there only when animation is off; otherwise the updateProgress override formats it
 * from the value handed to it. onSizeChanged rebuilds the paints and scales the stroke widths to
 * the view width, and onDraw paints this text after the base gauge has drawn.
 */
package com.dordavio.blueprint.widgetsnew.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dordavio.blueprint.commons.utils.ScreenUtil;

import java.util.Locale;

public class EnergySavingsGauge extends Gauge {

    private static final String TAG = getParentTag() + ".EnergySavings";
    Paint mProjectedSavingsPaint;
    Paint mEstimatedSavingsPaint;
    Paint mGaugeBoundsPaint;
    String mProjectedSavingsText;
    String mTotalSavingsText;
    String mMinSavingsText;
    String mEstimatedSavingsText;

    // projected amount saved, shown as the gauge progress
    float mProjectedSavings;
    // total savings potential, used as the gauge maximum
    float mTotalEnergySavings;

    public EnergySavingsGauge(Context context) {
        this(context, null);
    }

    public EnergySavingsGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergySavingsGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupAdditional() {
        setStartAngle(150);
        setSweepAngle(240);
        setRoundedEdges(true);

        // Both values start at zero and the amount texts at null, so drawText shows nothing until
        // setEnergySavings or updateProgress fills them in.
        mTotalEnergySavings = 0;
        mProjectedSavings = 0;
        mProjectedSavingsText = null;
        mTotalSavingsText = null;
        mEstimatedSavingsText = "Estimated Savings";

        setupPaint();
    }

    private void setupPaint() {

        mProjectedSavingsPaint = new Paint();
        mProjectedSavingsPaint.setAntiAlias(true);
        mProjectedSavingsPaint.setColor(Color.BLACK);
        mProjectedSavingsPaint.setTypeface(mGraphikRegularTypeface);
        mProjectedSavingsPaint.setTextSize(ScreenUtil.getPixelsFromSP(35, getContext()));
        mProjectedSavingsPaint.setTextAlign(Paint.Align.CENTER);


        mEstimatedSavingsPaint = new Paint();
        mEstimatedSavingsPaint.setAntiAlias(true);
        mEstimatedSavingsPaint.setColor(Color.parseColor("#bbbdbf"));
        mEstimatedSavingsPaint.setTypeface(mGraphikLightTypeface);
        mEstimatedSavingsPaint.setTextSize(ScreenUtil.getPixelsFromSP(14, getContext()));
        mEstimatedSavingsPaint.setTextAlign(Paint.Align.CENTER);

        mGaugeBoundsPaint = new Paint();
        mGaugeBoundsPaint.setAntiAlias(true);
        // Reading the progress colour here ties the end labels to the arc colour, and because
        // onSizeChanged calls this method again, the labels take whatever progress colour is
        // current at the last size change.
        mGaugeBoundsPaint.setColor(getProgressColor());
        mGaugeBoundsPaint.setTypeface(mGraphikRegularTypeface);
        mGaugeBoundsPaint.setTextSize(ScreenUtil.getPixelsFromSP(14, getContext()));
        mGaugeBoundsPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setArcRect(getArcRect());
        setupPaint();
        // Stroke widths are a fixed fraction of the view width, so both arcs thicken together as
        // the view widens, with the progress stroke 5/4 as thick as the background arc.
        setProgressWidth((int) (5 * REL_SCALE_RATIO * getWidth()));
        setArcWidth((int) (4 * REL_SCALE_RATIO * getWidth()));

        mCenterY = h / 2 - ScreenUtil.getPixelsFromDP(19, getContext());
    }

    @Override
    void updateProgress(float max, boolean animate) {
        // The centre amount follows the value passed in here rather than mProjectedSavings, and
        // the two need not be equal.
        mProjectedSavingsText = getProjectedSavingsText(max);
        super.updateProgress(max, animate);
    }

    private void drawText(Canvas canvas) {
        // The gap between lines comes from the top padding: a top padding of 20 px gives 30 px,
        // placing the caption 30 px below the amount and the end labels 30 px above the arc
        // bottom.
        int lineHeight = (int) (1.5 * this.getPaddingTop());

        if (mProjectedSavingsText != null) {
            canvas.drawText(mProjectedSavingsText, mArcRect.centerX(), mArcRect.centerY(), mProjectedSavingsPaint);
            canvas.drawText(mEstimatedSavingsText, mArcRect.centerX(), mArcRect.centerY() + lineHeight, mEstimatedSavingsPaint);
        }

        // Both end labels are set together in setEnergySavings, so they appear only after its
        // first call.
        if (mMinSavingsText != null && mTotalSavingsText != null) {
            canvas.drawText(mMinSavingsText, mArcRect.left, mArcRect.bottom - lineHeight, mGaugeBoundsPaint);
            // The bounds paint is left-aligned, so this label starts at x. Pulling back by the
            // measured label width keeps it inside the arc's right edge.
            canvas.drawText(mTotalSavingsText, mArcRect.right - mGaugeBoundsPaint.measureText(mTotalSavingsText), mArcRect.bottom - lineHeight, mGaugeBoundsPaint);
        }
    }

    public void setEnergySavings(double projectedSavings, double totalSavingsPotential) {
        setEnergySavings((float) projectedSavings, (float) totalSavingsPotential);
    }

    public void setEnergySavings(float projectedSavings, float totalSavingsPotential) {
        mProjectedSavings = projectedSavings;
        mTotalEnergySavings = totalSavingsPotential;

        // With animation on, the centre text is left to the updateProgress override.
        if (!isAnimationEnabled()) {
            mProjectedSavingsText = getProjectedSavingsText(projectedSavings);
        }

        mTotalSavingsText = String.format(Locale.getDefault(), SAVINGS_FORMAT, Math
                .round(totalSavingsPotential));

        mMinSavingsText = String.format(Locale.getDefault(), SAVINGS_FORMAT, 0);

        setMax(mTotalEnergySavings);
        setProgress(mProjectedSavings, isAnimationEnabled());
    }

    private final String SAVINGS_FORMAT = "$%d";
    private final String SAVINGS_LARGE_FORMAT = "$%.1fk";
    private final String SAVINGS_EXTRA_LARGE_FORMAT = "$%dk";

    /**
     * Picks a format by magnitude. 12345 gives floor(12.345)=12, so "$12k". 1234 gives
     * floor(12.34)/10=1.2, so "$1.2k". 999.6 rounds to "$1000". Exactly 1000 takes the plain
     * branch ("$1000"), and exactly 10000 takes the middle one, where floor(100)/10 gives
     * "$10.0k". The single decimal digit is truncated, not rounded, and the default locale decides
     * the decimal separator.
     */
    private String getProjectedSavingsText(float projectedSavings) {

        if (projectedSavings > 10000) {
            return String.format(Locale.getDefault(), SAVINGS_EXTRA_LARGE_FORMAT, Math
                    .round(Math.floor(projectedSavings / 1000)));
        } else if (projectedSavings > 1000) {
            return String.format(Locale.getDefault(), SAVINGS_LARGE_FORMAT, Math.floor(projectedSavings / 100) / 10);
        } else {
            return String.format(Locale.getDefault(), SAVINGS_FORMAT, Math
                    .round(projectedSavings));
        }

    }

}
