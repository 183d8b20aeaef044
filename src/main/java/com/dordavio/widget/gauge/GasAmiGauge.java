/*
 * Draws a gas usage gauge that shows cycle usage against a monthly budget, either in units or in
 * dollars. Callers set it up with setMultiplier, setUnitLabel and the cost-per-cf setters, then
 * call setUsage, which decides whether a target exists and sets the gauge maximum, and
 * setTargetProgress for the arc fill. onSizeChanged lays out the arc, progress shader, paints and
 * text rows. onDraw draws the base gauge, with the progress arc only when a target exists, then
 * the end labels and either the tracking text or a prompt to set a budget, each with a flame icon.
 * Every label goes through getLabelFor, which scales a value by the multiplier and then either
 * appends the unit or prices it.
 */
package com.dordavio.widget.gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.util.NumberFormatter;
import com.dordavio.util.AlphaUtils;

import java.util.Locale;

public class GasAmiGauge extends Gauge {

    TextPaint mGaugeLabelPaint;
    TextPaint mCenterTwoLightPaint;
    TextPaint mBodyOneLightPaint;

    /**
     * Budget and usage are held in raw units, and getLabelFor scales them by multiplier only for
     * display.
     */
    float mTarget;
    float mUsage;
    boolean mUseDollars;

    boolean mHasTarget;
    private boolean mCurrent;

    float mTitleY;
    float mBodyY;
    float mSoFarY;
    float mFlameY;

    Bitmap mFlame;

    /**
     * Each cost starts at -1 until set; while the calculated cost is -1, the estimate is used in
     * its place.
     */
    double mEstimateCostPerCf;
    double mCalculatedCostPerCf;
    /**
     * multiplier defaults to 0 and units to null until their setters run, so every label value is
     * multiplied by zero and String.format prints the unit as "null".
     */
    double multiplier;

    String units;

    public GasAmiGauge(Context context) {
        this(context, null);
    }

    public GasAmiGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GasAmiGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupAdditional() {
        setStartAngle(150);
        setSweepAngle(240);
        setRoundedEdges(true);
        setAnimationEnabled(true);

        mTarget = -1f;
        mHasTarget = false;
        mUsage = 0;
        mUseDollars = false;
        mEstimateCostPerCf = -1;
        mCalculatedCostPerCf = -1;

        setupPaint();
    }

    /**
     * This also resets the arc color, and it runs again on each size change.
     */
    private void setupPaint() {
        setArcColor(ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.gas_gauge_arc));
        mGaugeLabelPaint = new TextPaint();
        mGaugeLabelPaint.setAntiAlias(true);
        mGaugeLabelPaint.setColor(Color.WHITE);
        mGaugeLabelPaint.setTypeface(mGraphikRegularTypeface);
        mGaugeLabelPaint.setAlpha(AlphaUtils.toAlpha(0.3f));
        mGaugeLabelPaint.setTextSize(DisplayUtils.spToPx(12, getContext()));
        mGaugeLabelPaint.setTextAlign(Paint.Align.CENTER);

        mCenterTwoLightPaint = new TextPaint();
        mCenterTwoLightPaint.setAntiAlias(true);
        mCenterTwoLightPaint.setColor(Color.WHITE);
        mCenterTwoLightPaint.setTypeface(mGraphikMediumTypeface);
        mCenterTwoLightPaint.setTextSize(DisplayUtils.spToPx(21, getContext()));
        mCenterTwoLightPaint.setTextAlign(Paint.Align.CENTER);

        mBodyOneLightPaint = new TextPaint();
        mBodyOneLightPaint.setAntiAlias(true);
        mBodyOneLightPaint.setColor(Color.WHITE);
        mBodyOneLightPaint.setTypeface(mGraphikRegularTypeface);
        mBodyOneLightPaint.setTextSize(DisplayUtils.spToPx(14, getContext()));
        mBodyOneLightPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF modRect = getArcRect();
        // The gradient is built from the arc rectangle before that rectangle is applied. It reads
        // mCurrent, so it reflects the value that flag had at the last size change.
        setupGradient(modRect);
        setArcRect(modRect);
        setupPaint();
        setProgressWidth((int) (REL_SCALE_RATIO * 10 * getWidth()));
        setArcWidth((int) (REL_SCALE_RATIO * 10 * getWidth()));
        // Text rows are placed relative to a centre 19dp above mid-height: the title is 32dp above
        // it, the body and "so far" rows are 32dp below it, and the flame is 24dp below those.
        mCenterY = h / 2 - DisplayUtils.dpToPx(19, getContext());
        mBodyY = mCenterY + DisplayUtils.dpToPx(32, getContext());
        mTitleY = mCenterY - DisplayUtils.dpToPx(32, getContext());
        mSoFarY = mCenterY + DisplayUtils.dpToPx(32, getContext());
        mFlameY = mSoFarY + DisplayUtils.dpToPx(24, getContext());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    @Override
    void drawProgress(Canvas canvas) {
        // Without a target, only the base arc is drawn and there is no progress fill.
        if (mHasTarget) super.drawProgress(canvas);
    }

    private void drawText(Canvas canvas) {
        // The end labels sit three top paddings above the arc bottom and 50px in from each side.
        int offset = (int)(getPaddingTop() * 3f);

        String minLabel = getLabelFor(0f, false, true);
        canvas.drawText(minLabel, mArcRect.left + 50, mArcRect.bottom - offset, mGaugeLabelPaint);

        // When the cycle is not current, setUsage has already made mTarget equal mUsage, so either
        // choice shows the usage; when it is current, the right end shows the budget.
        String maxLabel = getLabelFor(mCurrent ? mTarget : mUsage, false, true);
        canvas.drawText(maxLabel, mArcRect.right - 50, mArcRect.bottom - offset, mGaugeLabelPaint);

        if (mHasTarget) {
            drawTargetTracking(canvas);
        } else {
            drawNoTargetSet(canvas);
        }
    }

    /**
     * Wraps text at the arc width less 16dp. Callers save the canvas, translate it to the row's
     * point, draw the layout and then restore.
     */
    private StaticLayout buildStaticLayout(CharSequence text, TextPaint paint) {
        return new StaticLayout(text, paint,
                (int) getArcRect().width() - DisplayUtils.dpToPx(16, getContext()),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
    }

    private void drawTargetTracking(Canvas canvas) {
        canvas.save();
        // The title reads "Cycle Usage So Far" for the current cycle and "Cycle Usage " otherwise.
        StaticLayout layout = buildStaticLayout(String.format(Locale.getDefault(), "Cycle Usage %s",
                mCurrent ? "So Far" : ""), mBodyOneLightPaint);
        canvas.translate(mCenterX, mTitleY);
        layout.draw(canvas);
        canvas.restore();

        canvas.save();
        // The centre paint is enlarged to 26sp only for the usage figure and then restored,
        // because drawNoTargetSet draws with it at 21sp.
        float textSize = mCenterTwoLightPaint.getTextSize();
        mCenterTwoLightPaint.setTextSize(DisplayUtils.spToPx(26, getContext()));
        // The usage figure is priced with the calculated cost when it is known, while the end
        // labels and the budget line use the estimate.
        layout = buildStaticLayout(String.format(Locale.getDefault(), getLabelFor(mUsage, false, false)),
                mCenterTwoLightPaint);
        canvas.translate(mCenterX, mCenterY);
        layout.draw(canvas);
        mCenterTwoLightPaint.setTextSize(textSize);
        canvas.restore();

        if (mCurrent) {
            canvas.save();
            layout = buildStaticLayout(String.format(Locale.getDefault(), "of %s budget", getLabelFor(mTarget, false, true)),
                    mBodyOneLightPaint);
            canvas.translate(mCenterX, mSoFarY);
            layout.draw(canvas);
            canvas.restore();
        }

        canvas.save();
        // Centres the flame by subtracting half its bitmap width from the centre x.
        canvas.drawBitmap(getFlame(), mCenterX - getFlame().getWidth() / 2, mFlameY, null);
        canvas.restore();
    }

    private Bitmap getFlame() {
        // The flame is loaded on first use and cached for later draws.
        if (mFlame == null) {
            mFlame = BitmapUtils.getBitmapFromDrawable(getContext(), com.dordavio.widget.R.drawable.ic_ui_gas_20);
        }
        return mFlame;
    }

    private void drawNoTargetSet(Canvas canvas) {
        canvas.save();
        StaticLayout layout = buildStaticLayout(String.format(Locale.getDefault(), "Set a monthly budget\n below"),
                mCenterTwoLightPaint);
        canvas.translate(mCenterX, mTitleY);
        layout.draw(canvas);
        canvas.restore();

        canvas.save();
        layout = buildStaticLayout(String.format(Locale.getDefault(), "Your monthly gas budget\n will display here"),
                mBodyOneLightPaint);
        canvas.translate(mCenterX, mBodyY);
        layout.draw(canvas);
        canvas.restore();

        canvas.save();
        // In this layout the flame sits 8dp lower than in the tracking layout.
        canvas.drawBitmap(getFlame(), mCenterX - getFlame().getWidth() / 2,
                mFlameY + DisplayUtils.dpToPx(8, getContext()), null);
        canvas.restore();
    }

    private void setupGradient(RectF modRect) {
        // Past cycles get a plain usage color, with any earlier shader cleared.
        if (!mCurrent) {
            setProgressShader(null);
            setProgressColor(ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.gas_usage));
            return;
        }

        int[] gradientColors = { ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.gas_usage),
                ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.usage_over_default),
                ContextCompat.getColor(getContext(), com.dordavio.widget.R.color.gas_usage)};
        // The stops are fractions of a full turn: the color shades from usage at 0 to the over
        // color at 0.95 (342 degrees), then back to usage at 1.
        SweepGradient progressGradient = new SweepGradient(modRect.centerX(), modRect.centerY(),
                gradientColors, new float[] { 0, 0.95F, 1 });

        Matrix rotationMatrix = new Matrix();
        // SweepGradient angles start on the positive x axis, so rotating by the start angle (150
        // degrees here) lines the gradient's zero up with the arc's start.
        rotationMatrix.postRotate(getStartAngle(), modRect.centerX(), modRect.centerY());
        progressGradient.setLocalMatrix(rotationMatrix);

        setProgressShader(progressGradient);
    }

    /**
     * A null value returns null. In dollar mode, a value of 100 with multiplier 1, a calculated
     * cost of -1 and an estimate of 0.8 prices at formatCost(80) with a "$" prefix.
     */
    private String getLabelFor(Float value, boolean simpleLabel, boolean useEstiamte) {
        if (value == null) {
            return null;
        }

        // Without a target, or in unit mode, the scaled value is shown followed by the unit label.
        if (!mHasTarget) {
            return String.format(Locale.getDefault(), "%s %s", NumberFormatter.formatNumber((float) (value * multiplier),
                    simpleLabel), units);
        }

        if (!mUseDollars) {
            return String.format(Locale.getDefault(), "%s %s", NumberFormatter.formatNumber((float) (value * multiplier),
                    simpleLabel), units);
        }

        // -1 marks a calculated cost that is not known yet
        double costPerCf = useEstiamte ? mEstimateCostPerCf : mCalculatedCostPerCf == -1 ?
                mEstimateCostPerCf : mCalculatedCostPerCf;

        return String.format(Locale.getDefault(), "$%s", NumberFormatter.formatCost((float) (value * multiplier * costPerCf)));
    }

    public void setEstimatedCostPerCf(double cost) {
        mEstimateCostPerCf = cost;
    }

    public void setCalculatedCostPerCf(double cost) {
        mCalculatedCostPerCf = cost;
    }

    public void setUsage(boolean current, double usage, double target, boolean costCurrency) {
        setUsage(current, (float) usage, (float) target, costCurrency);
    }

    public void setUnitLabel(String unit) {
        this.units = unit;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public void setUsage(boolean current, float usage, float target, boolean costCurrency) {
        // A target of zero or less means there is no budget: usage and target are set to zero, and
        // mUseDollars keeps its earlier value.
        mHasTarget = target > 0;
        mCurrent = current;
        if (mHasTarget) {
            mUsage = usage;
            mTarget = target;
            mUseDollars = costCurrency;
        } else {
            mUsage = 0f;
            mTarget = 0f;
        }

        // For a past cycle, the usage becomes the maximum; for example, usage 50 with target 80
        // gives a maximum of 50 when not current and 80 when current.
        if (!mCurrent) {
            mTarget = mUsage;
        }
        setMax(mTarget);
    }

    /**
     * Progress is set separately from setUsage and is animated when animation is enabled, which
     * setupAdditional turns on.
     */
    public void setTargetProgress(float progress) {
        setProgress(progress, isAnimationEnabled());
    }

}
