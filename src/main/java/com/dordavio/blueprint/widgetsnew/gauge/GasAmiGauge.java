/*
 * Draws a gas-usage arc gauge in two modes chosen by setUsage. In an in-progress cycle the arc
 * shows usage against a budget with a sweep-gradient stroke; in a finished cycle it is filled
 * against its own usage or target with a flat gas colour. setUsage derives the target, whether one
 * exists and whether labels use currency, and sets the base maximum, and setTargetProgress then
 * supplies the progress. drawProgress and drawText branch on those flags, and every label goes
 * through getLabelFor, which depends on the multiplier, unit label and cost rates set through the
 * setters. The stroke shader is chosen in onSizeChanged from the mode at that moment; setUsage
 * does not rebuild it.
 */
package com.dordavio.blueprint.widgetsnew.gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.Locale;

public class GasAmiGauge extends Gauge {

    double mEstimateCostPerCf;
    double mCalculatedCostPerCf;
    TextPaint mGaugeLabelPaint;
    TextPaint mBodyOneLightPaint;
    TextPaint mCenterTwoLightPaint;
    float mUsage;
    float mTitleY;
    float mFlameY;
    float mSoFarY;
    float mBodyY;
    double multiplier;
    String units;
    float mTarget;
    Bitmap mFlame;
    /**
     * False when no positive target has been set
     */
    boolean mHasTarget;
    private boolean mCurrent;
    /**
     * Show values in currency instead of units; only used when a target is set.
     * <p/>
     * if calculateCostPerCf is set then it is used for the usage cost instead of the estimate
     */
    boolean mUseDollars;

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
        // Animation is on by default, so setTargetProgress animates unless a caller turns it off.
        setAnimationEnabled(true);

        mTarget = -1;
        mHasTarget = false;
        mUsage = 0;
        mUseDollars = false;
        // -1 marks a cost rate as not yet set, and getLabelFor checks this sentinel for the
        // calculated rate.
        mEstimateCostPerCf = -1;
        mCalculatedCostPerCf = -1;
        setupPaint();
    }

    private void setupPaint() {
        // This method also runs from onSizeChanged, so the arc colour and the three text paints
        // are recreated on every size change.
        setArcColor(ContextCompat.getColor(getContext(), R.color.gas_gauge_arc));

        mGaugeLabelPaint = new TextPaint();
        mGaugeLabelPaint.setAntiAlias(true);
        mGaugeLabelPaint.setColor(Color.WHITE);
        mGaugeLabelPaint.setTypeface(mGraphikRegularTypeface);
        mGaugeLabelPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.3f));
        mGaugeLabelPaint.setTextSize(ScreenUtil.getPixelsFromSP(12, getContext()));
        mGaugeLabelPaint.setTextAlign(Paint.Align.CENTER);

        mCenterTwoLightPaint = new TextPaint();
        mCenterTwoLightPaint.setAntiAlias(true);
        mCenterTwoLightPaint.setColor(Color.WHITE);
        mCenterTwoLightPaint.setTypeface(mGraphikMediumTypeface);
        mCenterTwoLightPaint.setTextSize(ScreenUtil.getPixelsFromSP(21, getContext()));
        mCenterTwoLightPaint.setTextAlign(Paint.Align.CENTER);

        mBodyOneLightPaint = new TextPaint();
        mBodyOneLightPaint.setAntiAlias(true);
        mBodyOneLightPaint.setColor(Color.WHITE);
        mBodyOneLightPaint.setTypeface(mGraphikRegularTypeface);
        mBodyOneLightPaint.setTextSize(ScreenUtil.getPixelsFromSP(14, getContext()));
        mBodyOneLightPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rect = getArcRect();
        setupGradient(rect);
        setArcRect(rect);

        setupPaint();
        // Both strokes are the same fraction of the view width, so they widen together.
        setProgressWidth((int) (10 * REL_SCALE_RATIO * getWidth()));
        setArcWidth((int) (10 * REL_SCALE_RATIO * getWidth()));

        mCenterY = h / 2 - ScreenUtil.getPixelsFromDP(19, getContext());

        // Body text and the budget line share one baseline 32dp below the centre, the title sits
        // 32dp above it, and the flame starts 24dp below the budget line.
        mBodyY = mCenterY + ScreenUtil.getPixelsFromDP(32, getContext());
        mTitleY = mCenterY - ScreenUtil.getPixelsFromDP(32, getContext());
        mSoFarY = mCenterY + ScreenUtil.getPixelsFromDP(32, getContext());
        mFlameY = mSoFarY + ScreenUtil.getPixelsFromDP(24, getContext());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    @Override
    void drawProgress(Canvas canvas) {
        // A finished cycle always draws progress; an in-progress cycle draws it only when a
        // positive target exists and skips the progress arc otherwise.
        if (!mCurrent) {
            super.drawProgress(canvas);
        } else {
            if (mHasTarget) {
                super.drawProgress(canvas);
            }
        }
    }

    private void drawText(Canvas canvas) {
        // End labels sit three top-paddings above the arc bottom and 50 px in from each end. The
        // left one reads zero, and the right one reads the target in an in-progress cycle or the
        // usage in a finished one.
        int lineHeight = 3 * this.getPaddingTop();
        canvas.drawText(getLabelFor(0f, false, true), mArcRect.left + 50, mArcRect.bottom - lineHeight, mGaugeLabelPaint);
        canvas.drawText(getLabelFor(mCurrent ? mTarget : mUsage, false, true), mArcRect.right - 50, mArcRect.bottom - lineHeight, mGaugeLabelPaint);

        // Only an in-progress cycle without a budget swaps the usage readout for the set-a-budget
        // prompt.
        if (mCurrent) {
            if (mHasTarget) {
                drawTargetTracking(canvas);
            } else {
                drawNoTargetSet(canvas);
            }
        } else {
            drawTargetTracking(canvas);
        }
    }

    private StaticLayout buildStaticLayout(CharSequence sequence, TextPaint paint) {
        // Each call builds a fresh layout wrapped to the arc width minus 16dp, with normal line
        // spacing and no extra padding; callers translate the canvas to the centre point before
        // drawing it.
        return new StaticLayout(sequence, paint, (int) getArcRect().width() - ScreenUtil.getPixelsFromDP(16, getContext()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
    }

    private void drawTargetTracking(Canvas canvas) {
        canvas.save();
        // In a finished cycle the title reads "Cycle Usage " with a trailing space.
        StaticLayout layout = buildStaticLayout(String.format(Locale.getDefault(), "Cycle Usage %s", mCurrent ? "So Far" : ""), mBodyOneLightPaint);
        canvas.translate(mCenterX, mTitleY);
        layout.draw(canvas);
        canvas.restore();

        canvas.save();
        // The shared paint is enlarged to 26sp only for the usage figure and then set back to its
        // previous size, so the no-budget prompt still uses the size from setupPaint.
        float defaultSize = mCenterTwoLightPaint.getTextSize();
        mCenterTwoLightPaint.setTextSize(ScreenUtil.getPixelsFromSP(26, getContext()));
        StaticLayout usageLayout = buildStaticLayout(String.format(Locale.getDefault(), getLabelFor(mUsage, true, false)), mCenterTwoLightPaint);
        canvas.translate(mCenterX, mCenterY);
        usageLayout.draw(canvas);
        mCenterTwoLightPaint.setTextSize(defaultSize);
        canvas.restore();

        if (mCurrent) {
            canvas.save();
            // The budget line appears only for an in-progress cycle and formats the target with
            // the estimated rate.
            StaticLayout targetLayout = buildStaticLayout((String.format(Locale.getDefault(), "of %s budget", getLabelFor(mTarget, false, true))), mBodyOneLightPaint);
            canvas.translate(mCenterX, mSoFarY);
            targetLayout.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        // Subtracting half the bitmap width centres the flame on mCenterX.
        int offset = (getFlame().getWidth() / 2);
        canvas.drawBitmap(getFlame(), (mCenterX - offset), mFlameY, null);
        canvas.restore();
    }

    private Bitmap getFlame() {
        // The vector drawable is rasterised once on first use and cached for later draws.
        if (mFlame == null) {
            mFlame = GraphicsUtil.getBitmapFromVector(getContext(), R.drawable.ic_ui_gas_20);
        }
        return mFlame;
    }

    private void drawNoTargetSet(Canvas canvas) {
        canvas.save();
        StaticLayout layout = buildStaticLayout(String.format(Locale.getDefault(), "Set a monthly budget\n below"), mCenterTwoLightPaint);
        canvas.translate(mCenterX, mTitleY);
        layout.draw(canvas);
        canvas.restore();
        canvas.save();
        StaticLayout infoLayout = buildStaticLayout(String.format(Locale.getDefault(), "Your monthly gas budget\n will display here"), mBodyOneLightPaint);

        canvas.translate(mCenterX, mBodyY);
        infoLayout.draw(canvas);
        canvas.restore();
        canvas.save();
        int offset = getFlame().getWidth() / 2;
        // The flame sits 8dp lower here than in the usage view.
        canvas.drawBitmap(getFlame(), (mCenterX - offset), (mFlameY + ScreenUtil.getPixelsFromDP(8, getContext())), null);
        canvas.restore();
    }

    private void setupGradient(RectF rect) {
        if (mCurrent) {
            final int[] gradientColors = {
                    ContextCompat.getColor(getContext(), R.color.gas_usage),
                    ContextCompat.getColor(getContext(), R.color.usage_over_default),
                    ContextCompat.getColor(getContext(), R.color.gas_usage)
            };

            // SweepGradient positions span the full circle, starting at 3 o'clock until the
            // rotation below moves the start onto the arc's start angle. With the 240° sweep set
            // in setupAdditional, the arc ends at 240/360 ≈ 0.67. Along the visible stroke the
            // colour therefore moves from the usage colour toward the over colour, reaching about
            // 0.67/0.95 ≈ 70% of that blend at the arc's end.
            final float[] gradientPositions = {0f, .95f, 1f};

            Shader gradient = new SweepGradient(rect.centerX(), rect.centerY(), gradientColors, gradientPositions);

            Matrix gradientMatrix = new Matrix();
            gradientMatrix.postRotate(getStartAngle(), rect.centerX(), rect.centerY());
            gradient.setLocalMatrix(gradientMatrix);
            setProgressShader(gradient);
        } else {
            setProgressShader(null);
            setProgressColor(ContextCompat.getColor(getContext(), R.color.gas_usage));
        }
    }

    /**
     * Currency labels apply only when a target exists and dollars were requested. The value is
     * rate × cost × multiplier, so 100 at multiplier 1 and rate 0.5 becomes 50 before NumberUtil
     * formats it. Otherwise the scaled value is followed by the unit label, with singlePrecision
     * choosing between the two NumberUtil formatters.
     */
    private String getLabelFor(Float cost, boolean singlePrecision, boolean target) {
        if (cost == null) {
            return null;
        } else {
            if (mHasTarget && mUseDollars) {
                double estimate;
                // Target labels use the estimated rate; usage labels prefer the calculated rate
                // and fall back to the estimate.
                if (target) {
                    estimate = mEstimateCostPerCf;
                } else {
                    // -1 means no calculated cost has been set
                    estimate = mCalculatedCostPerCf == -1 ? mEstimateCostPerCf : mCalculatedCostPerCf;
                }
                return String.format(Locale.getDefault(), "$%s", NumberUtil.formatCurrencyWithOptionalCents((float) (estimate * (cost * multiplier))));
            } else {
                if (singlePrecision) {
                    return String.format(Locale.getDefault(), "%s %s", NumberUtil.formatToSinglePrecision((float) (cost * multiplier)), units);
                } else {
                    return String.format(Locale.getDefault(), "%s %s", NumberUtil.formatForInstantDemand((float) (cost * multiplier)), units);
                }
            }
        }
    }

    /**
     * Use supplied rate to determine the total cost in local currency
     * i.e. cf * cost/cf => total cost
     *
     * @param costPerCf estimated cost per unit
     */
    public void setEstimatedCostPerCf(double costPerCf) {
        mEstimateCostPerCf = costPerCf;
    }

    /**
     * Calculated cost per unit, preferred over the estimate for the usage label
     *
     * @param costPerCf calculated cost per unit
     */
    public void setCalculatedCostPerCf(double costPerCf) {
        mCalculatedCostPerCf = costPerCf;
    }

    /**
     * Unit label shown after usage values
     *
     * @param cf the unit label
     */
    public void setUnitLabel(String cf) {
        units = cf;
    }

    /**
     * Multiplier applied to the underlying value before it is displayed
     *
     * @param multiplier the display multiplier
     */
    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public void setUsage(boolean isCurrent, double myUsage, double targetUsage, boolean useDollars) {
        // Narrows both values to float before delegating.
        setUsage(isCurrent, (float) myUsage, (float) targetUsage, useDollars);
    }

    public void setUsage(boolean isCurrent, float myUsage, float targetUsage, boolean useDollars) {
        // A zero or negative target counts as no budget. Without one, an in-progress cycle gets a
        // maximum of 0 and a finished cycle uses its own usage as the maximum: a finished cycle
        // with usage 120 and target 0 gives mTarget 120. mUseDollars is forced false when there is
        // no target.
        mHasTarget = targetUsage > 0;
        mCurrent = isCurrent;
        mUsage = myUsage;
        mTarget = mHasTarget ? targetUsage : (isCurrent ? 0 : myUsage);
        mUseDollars = mHasTarget && useDollars;
        setMax(mTarget);
    }

    public void setTargetProgress(float progress) {
        // The value passed is progress toward the maximum that setUsage last set.
        setProgress(progress, isAnimationEnabled());
    }
}
