/*
 * Draws a savings gauge on the base Gauge arc, a 240-degree arc starting at 150 degrees. The
 * centre shows the projected savings as a shortened dollar figure with an "Estimated Savings"
 * caption, and the two lower ends show "$0" and the rounded total. Callers pass values to
 * setEnergySavings, which stores them, formats the end labels, sets the total as the gauge maximum
 * and sets the projected amount as its progress. The centre figure is set either directly there
 * or, when animation is on, by the updateProgress override. onDraw draws the base gauge first and
 * the text on top.
 */
package com.dordavio.widget.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.DisplayUtils;

import java.util.Locale;

public class EnergySavingsGauge extends Gauge {
	private static final String TAG = getParentTag() + ".EnergySavings";

	/**
	 * Three dollar formats, for whole dollars, thousands with one decimal and whole thousands;
	 * each is filled using the default locale.
	 */
	private final String SAVINGS_FORMAT = "$%d";
	private final String SAVINGS_LARGE_FORMAT = "$%.1fk";
	private final String SAVINGS_EXTRA_LARGE_FORMAT = "$%dk";

	float mTotalEnergySavings;
	float mProjectedSavings;

	String mProjectedSavingsText;
	String mTotalSavingsText;
	String mEstimatedSavingsText;
	/**
	 * Stays null until setEnergySavings runs, and drawText draws no end labels while it is null.
	 */
	String mMinSavingsText;


	Paint mProjectedSavingsPaint;
	Paint mEstimatedSavingsPaint;
	Paint mGaugeBoundsPaint;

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

        mTotalEnergySavings = 0;
        mProjectedSavings = 0;
        mProjectedSavingsText = null;
		mTotalSavingsText = null;
		mEstimatedSavingsText = "Estimated Savings";

        setupPaint();
	}

	/**
	 * Runs again on every size change, so the end-label paint picks up the current progress color.
	 */
	private void setupPaint() {
        mProjectedSavingsPaint = new Paint();
        mProjectedSavingsPaint.setAntiAlias(true);
        mProjectedSavingsPaint.setColor(Color.BLACK);
        mProjectedSavingsPaint.setTypeface(mGraphikRegularTypeface);
        mProjectedSavingsPaint.setTextSize(DisplayUtils.spToPx(35, getContext()));
        mProjectedSavingsPaint.setTextAlign(Paint.Align.CENTER);

        mEstimatedSavingsPaint = new Paint();
        mEstimatedSavingsPaint.setAntiAlias(true);
        mEstimatedSavingsPaint.setColor(Color.parseColor("#bbbdbf"));
        mEstimatedSavingsPaint.setTypeface(mGraphikLightTypeface);
        mEstimatedSavingsPaint.setTextSize(DisplayUtils.spToPx(14, getContext()));
        mEstimatedSavingsPaint.setTextAlign(Paint.Align.CENTER);

        mGaugeBoundsPaint = new Paint();
        mGaugeBoundsPaint.setAntiAlias(true);
        mGaugeBoundsPaint.setColor(getProgressColor());
        mGaugeBoundsPaint.setTypeface(mGraphikRegularTypeface);
        mGaugeBoundsPaint.setTextSize(DisplayUtils.spToPx(14, getContext()));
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

        // Both stroke widths scale with the view width, and the progress stroke is 5/4 as thick as
        // the arc stroke.
        setProgressWidth((int) (REL_SCALE_RATIO * 5 * getWidth()));
        setArcWidth((int) (REL_SCALE_RATIO * 4 * getWidth()));

		// Places the centre 19dp above the view's vertical middle.
		mCenterY = h / 2 - DisplayUtils.dpToPx(19, getContext());
    }



	@Override
	void updateProgress(final float progress, final boolean fromUser) {
		mProjectedSavingsText = getProjectedSavingsText(progress);
		super.updateProgress(progress, fromUser);
	}

	private void drawText(Canvas canvas) {
		// This gap separates the figure from its caption and the end labels from the arc bottom;
		// for example, 20px of top padding gives a 30px gap.
		int offset = (int)(getPaddingTop() * 1.5f);
		if (mProjectedSavingsText != null) {

			canvas.drawText(mProjectedSavingsText, mArcRect.centerX(), mArcRect.centerY(), mProjectedSavingsPaint);
			canvas.drawText(mEstimatedSavingsText, mArcRect.centerX(), mArcRect.centerY()+offset, mEstimatedSavingsPaint);
		}

        if (mMinSavingsText != null && mTotalSavingsText != null) {

            canvas.drawText(mMinSavingsText, mArcRect.left, mArcRect.bottom - offset, mGaugeBoundsPaint);
            // The total label is left-aligned, so it starts 50px left of the arc's right edge.
            canvas.drawText(mTotalSavingsText, mArcRect.right-50, mArcRect.bottom - offset, mGaugeBoundsPaint);
        }
		
	}
	
	public void setEnergySavings(final double projectedSavings, final double totalSavings) {
		setEnergySavings((float) projectedSavings, (float) totalSavings);
	}


	public void setEnergySavings(final float projectedSavings, final float totalSavings) {
		mProjectedSavings = projectedSavings;
		mTotalEnergySavings = totalSavings;

		// With animation on, the centre text is left to updateProgress rather than being set to
		// the final figure here.
		if (!isAnimationEnabled()) {
			mProjectedSavingsText = getProjectedSavingsText(projectedSavings);
		}

		mTotalSavingsText = String.format(Locale.getDefault(), SAVINGS_FORMAT, Math.round(totalSavings));
        mMinSavingsText = String.format(Locale.getDefault(), SAVINGS_FORMAT, 0);

		// The maximum is set before the progress, so the projected amount is measured against the
		// new total.
		setMax(mTotalEnergySavings);
		setProgress(mProjectedSavings, isAnimationEnabled());
	}
	
	/**
	 * 12,345 gives floor(12.345) = 12, which prints as "$12k". 1,234 gives floor(12.34)/10 = 1.2,
	 * which prints as "$1.2k". 999.6 rounds to "$1000". Exactly 1,000 falls to whole dollars, and
	 * exactly 10,000 gives "$10.0k".
	 */
	private String getProjectedSavingsText(final float projectedSavings) {
		if (projectedSavings > 10000f) {
			return String.format(Locale.getDefault(), SAVINGS_EXTRA_LARGE_FORMAT, Math.round(Math.floor(projectedSavings / 1000f)));
		} else if (projectedSavings > 1000f) {
			return String.format(Locale.getDefault(), SAVINGS_LARGE_FORMAT, Math.floor(projectedSavings / 100f) / 10d);
		} else {
			return String.format(Locale.getDefault(), SAVINGS_FORMAT, Math.round(projectedSavings));
		}
	}

}
