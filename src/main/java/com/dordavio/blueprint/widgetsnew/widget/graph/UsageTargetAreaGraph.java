/*
 * A custom view that draws one billing period's daily usage as a filled area, split at a target
 * line into under-target and over-target regions. setUsageData loads the usage list, records where
 * Sundays fall, builds the two end-of-axis date labels and derives the vertical scale;
 * setTargetVal must come before it for the target to widen that scale. onMeasure and
 * calcDimensions size text, the marker radius and the per-day slot width from the view width. The
 * first onDraw renders everything into a cached bitmap, adding the target flag and the
 * usage-so-far marker after the base drawing. Later passes only copy that bitmap, blurring it once
 * for stub data.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import java8.util.Comparators;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/*
    Area graph of a billing period's usage, colored against an optional target.
    Days from the current day index onward are drawn dashed and faded as a projection.
*/
public class UsageTargetAreaGraph extends BaseAreaGraph {

    /**
     * Multiplied by scaleFactor (width / 100) to get the marker radius in pixels; a 400 px wide
     * view gives round(4 * 4.25) = 17.
     */
    private static final float MARKER_CIRCLE_STROKE = 4.25f;
    /**
     * Stroke width in dp shared by the area paints and the projected line paint.
     */
    private static final float MARKER_LINE_STROKE_DIP = 1.5f;

    /**
     * One usage value per day, read at indexes 0 to mDaysInMonth - 1 by drawGraph, so it needs at
     * least that many entries when drawn.
     */
    private List<Double> mMonthlyUsageData;

    private Paint mUsageMarkerPaint;
    private Paint mUnderTargetPaint;
    private Paint mNoTargetPaint;
    private Paint mUsageMarkerShadowPaint;
    private Paint mStubPaint;
    private Paint mTargetFlagPaint;
    private Paint mTargetFlagTitlePaint;
    private Paint mTargetFlagDataPaint;
    private Paint mMarkerTextPaint;
    private Paint mTargetLinePaint;
    private Paint mProjectedLinePaint;

    private Path mProjectionPath;
    /**
     * Either the under-target paint or the no-target paint; drawGraph changes its color and dash
     * effect mid-loop, and that paint keeps the last state it was given.
     */
    private Paint currentPaint;

    private Path mTargetFlagTriangle;

    private RectF mTargetFlagRectF;

    private Rect mTargetFlagTitleBounds;
    private Rect mTargetFlagDataBounds;
    private Rect mWhiteMarkerTextBounds;
    private Rect mTargetTextBounds;
    private Rect mLeftAxisTextLabelBounds;
    private Rect mRightAxisTextLabelBounds;

    /**
     * Null, zero or a negative value all count as no target in hasTarget.
     */
    private Double targetVal;

    /**
     * Half-index of the day usage first goes above target, or -1 when it never does.
     */
    private float overTargetIndex;

    /**
     * True until the first day above target flips it during drawGraph.
     */
    private boolean belowTarget;

    private int mCircleRadii;
    /**
     * One-based day used to center the current-day label in its slot on the axis.
     */
    private int mDayOfMonth;
    private int mDaysInMonth;
    private String mInitMonthLabelAbbr;
    private String mEndMonthLabelAbbr;
    private String mTargetText;

    private StubReason mReasonForStub;

    /**
     * Compared with the current time so that no extra day label is drawn on the first or last day.
     */
    private DateTime initDay, endDay;
    private double multiplier;

    /**
     * When null, mEstimateCostPerUsage is used instead for the marker cost.
     */
    private Double mCalculatedCostPerUsage;
    /**
     * Last value of the usage list, the basis of the vertical scale.
     */
    private Double mProjectedUsage;

    /**
     * Usage so far, printed in the marker and used for its height.
     */
    private double totalUsage;
    private double mEstimateCostPerUsage;

    private boolean mDrawMarker;
    private boolean mDrawStub;
    private boolean mDollarBudget;
    private boolean mBlurGraph;
    /**
     * Days at this index and later are drawn as projection; it is also the marker's x index.
     */
    private int mDayIndex;

    /**
     * Paint alphas derived from fractions 0.2 for projected parts and 0.5 for the blurred image.
     */
    private int projectedAlpha;
    private int fullAlpha;


    /**
     * Maps each Sunday's offset from the first day of the period to its day of month.
     */
    private TreeMap<Integer, Integer> sundaysList;

    int underTargetColor;
    int overTargetColor;
    int noTargetColor;


    public UsageTargetAreaGraph(Context context) {
        this(context, null);
    }

    public UsageTargetAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * sundaysList has to exist before setUsageData clears it. init builds paints that copy
     * base-class colors and typeface.
     */
    public UsageTargetAreaGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMonthlyUsageData = null;
        projectedAlpha = TypefaceAdapter.getAlphaForPaint(0.2f);
        fullAlpha = TypefaceAdapter.getAlphaForPaint(.5f);
        sundaysList = new TreeMap<>();

        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The first pass renders into a bitmap sized to the view. Later passes reuse it until a
        // reset clears mSavedImage.
        if (mSavedImage == null) {

            mSavedImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas savedCanvas = new Canvas(mSavedImage);

            super.onDraw(savedCanvas);

            // drawTargetFlag appends segments to these paths, so they are cleared to stop shapes
            // from earlier renders piling up.
            mTargetPath.reset();
            mTargetFlagTriangle.reset();
            mProjectionPath.reset();

            if (hasTarget())
                drawTargetFlag(savedCanvas);

            if (mDrawMarker) {
                drawMarker(savedCanvas);
            }

            // This pass draws nothing on the given canvas, so a second pass is requested to copy
            // the cached bitmap.
            invalidate();

        } else {
            canvas.drawBitmap(mSavedImage, 0, 0, mBitmapPaint);
            // background blur only occurs once per data set.
            if (mBlurGraph) {
                // The blurred copy replaces the cache and the flag is cleared, so later frames
                // copy it without blurring again.
                mSavedImage = GraphicsUtil.blurBitmap(getContext(), mSavedImage, 10);
                mBitmapPaint.setAlpha(fullAlpha);
                mBlurGraph = false;
                invalidate();
            }
        }
    }


    @Override
    void drawAxis(Canvas canvas) {

        canvas.drawRect(mAxisRectF, mAxisSquarePaint);

        // Baseline that centers the text vertically in the axis strip: with a 40 px strip and 20
        // px text it sits 10 px above the strip's bottom.
        float fontHeight = mAxisRectF.bottom - (mAxisRectF.height() - mAxisTextBounds.height()) / 2;
        mAxisTextPaint.getTextBounds(mInitMonthLabelAbbr, 0, mInitMonthLabelAbbr.length(), mLeftAxisTextLabelBounds);
        canvas.drawText(mInitMonthLabelAbbr, mLeftLabelOffset, fontHeight, mAxisTextPaint);

        // Right alignment puts the end label's right edge mLeftLabelOffset in from the right. It
        // is set back to LEFT because later draws share this paint.
        mAxisTextPaint.setTextAlign(Paint.Align.RIGHT);
        mAxisTextPaint.getTextBounds(mEndMonthLabelAbbr, 0, mEndMonthLabelAbbr.length(), mRightAxisTextLabelBounds);
        canvas.drawText(mEndMonthLabelAbbr, mAxisRectF.width() - mLeftLabelOffset, fontHeight, mAxisTextPaint);
        mAxisTextPaint.setTextAlign(Paint.Align.LEFT);

        // Center of the current day's slot: day 10 with 12 px slots gives round(9.5 * 12) = 114.
        int tempMargin = Math.round(getXValueFromIndex((float) (mDayOfMonth - 0.5)));
        DateTime currTime = DateUtil.getCurrentTime();
        if (!DateUtil.isSameDay(currTime, initDay) && !DateUtil.isSameDay(currTime, endDay)) {
            float padding = ScreenUtil.getPixelsFromDP(8, getContext());
            // Returns without the current-day label when it would come within 8 dp of either end
            // label.
            if (!(mLeftAxisTextLabelBounds.width() + tempMargin > mLeftLabelOffset + mLeftAxisTextLabelBounds.right + padding) ||
                    !(mRightAxisTextLabelBounds.width() + tempMargin < mAxisRectF.width() - mLeftLabelOffset - mRightAxisTextLabelBounds.left - padding))
                return;

            canvas.drawText(DateUtil.getCurrentTime().dayOfMonth().getAsShortText(), tempMargin, fontHeight, mAxisTextPaint);
        }
    }


    /**
     * Builds the area in pieces on the shared mGraphPath. Days before mDayIndex are stroked solid;
     * from mDayIndex on the stroke is dashed and the fill faded. At the first day above target,
     * the region below the target line is closed in the under-target color and the rest continues
     * in the over-target color. Each closed region goes to closePath with its x range, closing y
     * and alpha.
     */
    @Override
    void drawGraph(Canvas canvas) {

        if (mDrawStub)
            drawStub(canvas);

        else if (validMonthlyData()) {
            // The path starts at the baseline under the first slot boundary.
            mGraphPath.moveTo(getXValueFromIndex(1), mAxisRectF.top);
            currentPaint = hasTarget() ? mUnderTargetPaint : mNoTargetPaint;
            currentPaint.setPathEffect(null);
            currentPaint.setColor(hasTarget() ? underTargetColor : noTargetColor);
            belowTarget = true;
            overTargetIndex = -1;
            int tempAlpha = fullAlpha;
            double projectionUsage = -1;
            boolean projecting = false;

            int length = 0;
            for (int i = 0; i < mDaysInMonth; i++) {
                double val = mMonthlyUsageData.get(i);
                // Runs once, at the first day of the projection: the solid part is stroked and its
                // area closed before dashing starts.
                if (i >= mDayIndex && projecting == false) {
                    drawStrokeLine(canvas, mGraphPath, currentPaint);
                    mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(val));
                    length++;
                    FloatPoint lastPoint;
                    // Still under target: the area from index 1 to today is closed down to the
                    // baseline.
                    if (belowTarget) {
                        mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(0.0));
                        lastPoint = getLastPoint(++length, getXValueFromIndex(mDayIndex), getYValueFromUsage(val));
                        closePath(canvas, mGraphPath, getXValueFromIndex(1), getXValueFromIndex(mDayIndex), getYValueFromUsage(0.0), tempAlpha, currentPaint);
                    } else {
                        // Already over target: this piece is closed along the target line rather
                        // than the baseline. Recording the value tells the final close to end at
                        // today on the target line.
                        mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(getTargetValueCalculatedOffset()));
                        lastPoint = getLastPoint(++length, getXValueFromIndex(mDayIndex), getYValueFromUsage(val));
                        closePath(canvas, mGraphPath, getXValueFromIndex(mDayIndex), getXValueFromIndex(mDaysInMonth), getYValueFromUsage(getTargetValueCalculatedOffset()), tempAlpha, currentPaint);
                        projectionUsage = val;
                    }
                    length = 0;
                    // The dashed projection carries on from the end point returned by
                    // getLastPoint.
                    mGraphPath.moveTo(lastPoint.getX(), lastPoint.getY());
                    currentPaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 0));
                    tempAlpha = projectedAlpha;
                    projecting = true;
                }

                // First crossing only, since belowTarget becomes false inside. With a crossing on
                // day index 5, the break is drawn at x of 5.5, half a slot before that day's
                // point.
                if (isOverTarget(val) && belowTarget) {
                    overTargetIndex = i + 0.5f;
                    mGraphPath.lineTo(getXValueFromIndex(overTargetIndex), getYValueFromUsage(getTargetValueCalculatedOffset()));
                    drawStrokeLine(canvas, mGraphPath, currentPaint);
                    // If the crossing falls in the projection, the under-target region runs along
                    // the target line to the end of the period. Otherwise it stops at today.
                    if (projecting) {
                        mGraphPath.lineTo(getXValueFromIndex(mDaysInMonth), getYValueFromUsage(getTargetValueCalculatedOffset()));
                        mGraphPath.lineTo(getXValueFromIndex(mDaysInMonth), getYValueFromUsage(0.0));
                    } else {
                        mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(getTargetValueCalculatedOffset()));
                        mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(0.0));
                    }
                    closePath(canvas, mGraphPath, getXValueFromIndex(mDaysInMonth), getXValueFromIndex(mDayIndex), getYValueFromUsage(0.0), tempAlpha, currentPaint);
                    // A crossing before today also gets a faded band under the target line from
                    // today to the end of the period, matching the projection's look.
                    if (projecting == false) {
                        mGraphPath.moveTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(0.0));
                        mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(getTargetValueCalculatedOffset()));
                        mGraphPath.lineTo(getXValueFromIndex(mDaysInMonth), getYValueFromUsage(getTargetValueCalculatedOffset()));
                        closePath(canvas, mGraphPath, getXValueFromIndex(mDaysInMonth), getXValueFromIndex(mDayIndex), getYValueFromUsage(0.0), projectedAlpha, currentPaint);
                    }
                    mGraphPath.moveTo(getXValueFromIndex(overTargetIndex), getYValueFromUsage(getTargetValueCalculatedOffset()));
                    currentPaint.setColor(overTargetColor);
                    belowTarget = false;
                    length = 0;
                }
                // The first point is pinned to the baseline; each later day i plots at slot
                // boundary i + 1.
                mGraphPath.lineTo(getXValueFromIndex(i + 1), i == 0 ? mAxisRectF.top : getYValueFromUsage(Double.valueOf(val)));
                length++;
            }

            drawStrokeLine(canvas, mGraphPath, currentPaint);
            // The final piece runs back from the period's end: to today at the baseline if target
            // was never crossed, to today on the target line if it was crossed before today, or
            // else to the crossing point on the target line.
            float pathStartX = getXValueFromIndex(mDaysInMonth);
            float pathEndX, pathEndY;
            if (belowTarget) {
                pathEndX = getXValueFromIndex(mDayIndex);
                pathEndY = getYValueFromUsage(0.0);
            } else {
                if (projecting && projectionUsage != -1) {
                    pathEndX = getXValueFromIndex(mDayIndex);
                    pathEndY = getYValueFromUsage(getTargetValueCalculatedOffset());
                } else {
                    pathEndX = getXValueFromIndex(overTargetIndex);
                    pathEndY = getYValueFromUsage(getTargetValueCalculatedOffset());
                }
            }
            closePath(canvas, mGraphPath, pathStartX, pathEndX, pathEndY, tempAlpha, currentPaint);
        }
    }

    /**
     * With no reason or NoStub nothing is drawn. Other reasons than NoTarget and Lockout keep the
     * stub paint's previous color.
     */
    private void drawStub(Canvas canvas) {
        if (mReasonForStub == null || mReasonForStub == StubReason.NoStub) {
            return; /* no stub */
        }

        if (mReasonForStub == StubReason.NoTarget) {
            mStubPaint.setColor(noTargetColor);
        } else if (mReasonForStub == StubReason.Lockout) {
            mStubPaint.setColor(underTargetColor);
        }

        mStubPaint.setAlpha(projectedAlpha);

        // The shared graph path is cleared and reused to fill a faded wedge rising from the
        // bottom-left to the top-right of the graph area.
        mGraphPath.reset();
        mGraphPath.moveTo(0, mAxisRectF.top);

        mGraphPath.lineTo(mAxisRectF.right, 0);
        mGraphPath.lineTo(mAxisRectF.right, mAxisRectF.top);
        mGraphPath.lineTo(0, mAxisRectF.top);
        canvas.drawPath(mGraphPath, mStubPaint);
        mGraphPath.lineTo(mAxisRectF.right, 120);
    }

    /**
     * Linear mapping from day index to x: a 300 px view with 30 days has 10 px slots, so index
     * 12.5 maps to 125.
     */
    @Override
    protected float getXValueFromIndex(float index) {
        float xVal = index * widthBetweenIndex;
        return xVal;
    }

    /**
     * Draws a label box with an arrow tip at the target's height, then a dotted target line from
     * past the tip to the right edge, then the title and amount inside the box.
     */
    private void drawTargetFlag(Canvas canvas) {
        String targetAmount;
        // A dollar budget shows the target times the estimated cost per unit with a dollar sign;
        // otherwise the target is rounded to a whole number.
        if (mDollarBudget) {
            double estimateCost = mEstimateCostPerUsage * targetVal;
            targetAmount = String.format(Locale.getDefault(), "$%s", NumberUtil.formatForEstimatedCost(estimateCost, true));
        } else {
            targetAmount = String.valueOf(Math.round(targetVal));
        }

        // Title and amount bounds set the box size: height is twice the title height plus 4 dp,
        // centered on the target line.
        mTargetFlagTitlePaint.getTextBounds(mTargetText, 0, mTargetText.toUpperCase().length(), mTargetFlagTitleBounds);
        mTargetFlagDataPaint.getTextBounds(targetAmount, 0, targetAmount.length(), mTargetFlagDataBounds);
        mTargetFlagRectF.set(
                0,
                getYValueFromUsage(Double.valueOf(getTargetValueCalculatedOffset())) - mTargetFlagTitleBounds.height() - ScreenUtil.getPixelsFromDP(2, getContext()),
                mLeftLabelOffset + mTargetFlagTitleBounds.width() + mTargetFlagDataBounds.width() + ScreenUtil.getPixelsFromDP(32, getContext()),
                getYValueFromUsage(Double.valueOf(getTargetValueCalculatedOffset())) + mTargetFlagTitleBounds.height() + ScreenUtil.getPixelsFromDP(2, getContext()));
        // The arrow tip reaches 10 dp past the box's right side at its vertical center, making a
        // five-sided outline.
        float trianglePointOffset = ScreenUtil.getPixelsFromDP(10, getContext());
        mTargetFlagTriangle.moveTo(0, mTargetFlagRectF.top);
        mTargetFlagTriangle.lineTo(mTargetFlagRectF.width(), mTargetFlagRectF.top);
        mTargetFlagTriangle.lineTo(mTargetFlagRectF.width() + trianglePointOffset, mTargetFlagRectF.centerY());
        mTargetFlagTriangle.lineTo(mTargetFlagRectF.width(), mTargetFlagRectF.bottom);
        mTargetFlagTriangle.lineTo(0, mTargetFlagRectF.bottom);
        mTargetFlagTriangle.close();

        canvas.drawPath(mTargetFlagTriangle, mTargetFlagPaint);

        mTargetPath.moveTo(mTargetFlagRectF.width() + ScreenUtil.getPixelsFromDP(10, getContext()), getYValueFromUsage(getTargetValueCalculatedOffset()));
        mTargetPath.lineTo(getWidth(), getYValueFromUsage(getTargetValueCalculatedOffset()));
        canvas.drawPath(mTargetPath, mTargetLinePaint);

        mTargetFlagTitlePaint.getTextBounds(mTargetText.toUpperCase(), 0, mTargetText.length(), mTargetTextBounds);
        float targetFlagTitleX = mLeftLabelOffset;
        // Subtracting half of ascent plus descent puts the text's vertical middle on the target
        // line.
        float targetFlagTitleY = getYValueFromUsage(getTargetValueCalculatedOffset()) - (mTargetFlagTitlePaint.descent() + mTargetFlagTitlePaint.ascent()) / 2;
        canvas.drawText(mTargetText.toUpperCase(), targetFlagTitleX, targetFlagTitleY, mTargetFlagTitlePaint);
        // The amount starts 4 dp after the uppercase title's measured width.
        float targetFlagDataTitleX = targetFlagTitleX + (mTargetTextBounds.width() + ScreenUtil.getPixelsFromDP(4, getContext()));
        canvas.drawText(targetAmount, targetFlagDataTitleX, targetFlagTitleY, mTargetFlagDataPaint);
    }

    private void drawMarker(Canvas canvas) {
        String markerText;

        if (mDollarBudget) {
            // A calculated cost of null or -1 falls back to the estimated cost per unit.
            double dollarEstimateCost = mCalculatedCostPerUsage != null && mCalculatedCostPerUsage != -1 ? mCalculatedCostPerUsage : mEstimateCostPerUsage;
            double estimatedCost = dollarEstimateCost * totalUsage;
            markerText = String.format(Locale.getDefault(), "$%s", NumberUtil.formatForEstimatedCost(estimatedCost, true));
        } else {
            markerText = String.valueOf(Math.round(totalUsage));
        }

        mMarkerTextPaint.getTextBounds(markerText, 0, markerText.length(), mWhiteMarkerTextBounds);

        int markerColor = noTargetColor;
        if (hasTarget()) {
            markerColor = isOverTarget(totalUsage) ? overTargetColor : underTargetColor;
        }

        mUsageMarkerPaint.setColor(markerColor);
        mMarkerTextPaint.setColor(Color.WHITE);

        float cx = getXValueFromIndex(mDayIndex);
        float cy = getYValueFromUsage(totalUsage);

        // Keeps the whole circle inside the view, 2 dp from whichever side edge it would cross.
        if (cx - mCircleRadii <= 0) {
            cx = mCircleRadii + ScreenUtil.getPixelsFromDP(2, getContext());
        } else if (cx + mCircleRadii >= getWidth()) {
            cx = getWidth() - mCircleRadii - ScreenUtil.getPixelsFromDP(2, getContext());
        }

        // Lifts the circle so it stays 2 dp above the axis strip when usage is low.
        if (cy + mCircleRadii > mAxisRectF.top) {
            cy = mAxisRectF.top - mCircleRadii - ScreenUtil.getPixelsFromDP(2, getContext());
        }

        canvas.drawCircle(cx, cy, mCircleRadii, mUsageMarkerPaint);
        // Bounds' centerY is measured from the baseline, so subtracting it puts the glyphs' middle
        // at the circle's center.
        canvas.drawText(markerText, cx, cy - mWhiteMarkerTextBounds.centerY(), mMarkerTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is half the width: a 720 px width gives 360 px height and scaleFactor 7.2.
        mWidth = getMeasuredWidth();
        scaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / 2.0f);

        setMeasuredDimension(mWidth, mHeight);
        // Runs after the new size is stored so that scaled text and slot widths use it.
        calcDimensions();
    }

    @Override
    void calcDimensions() {
        super.calcDimensions();

        int minSundayDay = getMinSunday();
        // Grid lines count whole weeks after the earliest Sunday: 31 days with an earliest Sunday
        // on day 3 gives 28 / 7 = 4.
        mVerticalGridLines = (mDaysInMonth - minSundayDay) / 7;

        // Text sizes are 3.2 times scaleFactor, for example 23.04 px at scaleFactor 7.2.
        float flagTitleTextSizeDP = scaleFactor * 4 * .8f;
        float flagDataTextSizeDP = scaleFactor * 4 * .8f;

        mTargetFlagTitlePaint.setTextSize(flagTitleTextSizeDP);
        mTargetFlagDataPaint.setTextSize(flagDataTextSizeDP);
        mMarkerTextPaint.setTextSize(scaleFactor * 4 * .8f);
        mCircleRadii = Math.round(scaleFactor * MARKER_CIRCLE_STROKE);

        // Sample strings give the flag bounds a size before any real text is measured.
        mTargetFlagTitlePaint.getTextBounds("XXX", 0, 3, mTargetFlagTitleBounds);
        mTargetFlagDataPaint.getTextBounds("123", 0, 3, mTargetFlagDataBounds);

        // Pixel width of one day slot, used by getXValueFromIndex.
        widthBetweenIndex = (float) mWidth / mDaysInMonth;
    }

    @Override
    protected void init() {
        // Runs first because the paints below copy colors and the typeface from base-class paints.
        super.init();

        mInitMonthLabelAbbr = "";
        mEndMonthLabelAbbr = "";
        mTargetText = "Budget:";
        mDayOfMonth = 1;
        // A 31-day default lets calcDimensions compute a slot width before any data is set.
        mDaysInMonth = 31;
        mReasonForStub = null;

        mTargetFlagTitleBounds = new Rect();
        mTargetFlagDataBounds = new Rect();
        mWhiteMarkerTextBounds = new Rect();
        mTargetTextBounds = new Rect();
        mLeftAxisTextLabelBounds = new Rect();
        mRightAxisTextLabelBounds = new Rect();

        mTargetFlagRectF = new RectF();

        mTargetPath = new Path();
        mTargetFlagTriangle = new Path();

        mTargetFlagPaint = new Paint();
        mTargetFlagPaint.setAntiAlias(true);
        mTargetFlagPaint.setColor(mAxisSquarePaint.getColor());
        mTargetFlagPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.8f));
        mTargetFlagPaint.setStyle(Paint.Style.FILL);

        mTargetFlagTitlePaint = new Paint();
        mTargetFlagTitlePaint.setAntiAlias(true);
        mTargetFlagTitlePaint.setColor(mAxisTextPaint.getColor());
        mTargetFlagTitlePaint.setTypeface(mGraphikRegularTypeface);
        mTargetFlagTitlePaint.setTextAlign(Paint.Align.LEFT);

        mTargetFlagDataPaint = new Paint();
        mTargetFlagDataPaint.setAntiAlias(true);
        mTargetFlagDataPaint.setColor(mAxisTextPaint.getColor());
        mTargetFlagDataPaint.setTypeface(mGraphikRegularTypeface);
        mTargetFlagDataPaint.setTextAlign(Paint.Align.LEFT);

        mTargetLinePaint = new Paint();
        mTargetLinePaint.setAntiAlias(true);
        mTargetLinePaint.setColor(Color.BLACK);
        mTargetLinePaint.setStyle(Paint.Style.STROKE);
        mTargetLinePaint.setStrokeWidth(1.0f);
        // Dotted target line: dashes and gaps each half of 2 dp.
        mTargetLinePaint.setPathEffect(new DashPathEffect(new float[]{ScreenUtil.getPixelsFromDP(2, getContext()) / 2, ScreenUtil.getPixelsFromDP(2, getContext()) / 2}, 0));

        mProjectedLinePaint = new Paint();
        mProjectedLinePaint.setAntiAlias(true);
        mProjectedLinePaint.setColor(Color.LTGRAY);
        mProjectedLinePaint.setStyle(Paint.Style.STROKE);
        mProjectedLinePaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(MARKER_LINE_STROKE_DIP, getContext()));
        mProjectedLinePaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 0));

        mUsageMarkerPaint = new Paint();
        mUsageMarkerPaint.setAntiAlias(true);
        mUsageMarkerPaint.setColor(Color.WHITE);
        mUsageMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mUsageMarkerPaint.setStrokeWidth(1.0f);

        mUsageMarkerShadowPaint = new Paint();
        mUsageMarkerShadowPaint.setAntiAlias(true);
        mUsageMarkerShadowPaint.setStyle(Paint.Style.FILL);
        mUsageMarkerShadowPaint.setStrokeWidth(1.0f);

        mStubPaint = new Paint();

        mProjectionPath = new Path();
        setupGraphPaint();
    }

    private void setupGraphPaint() {
        setupGraphPaint(FuelType.Electricity);
    }

    /**
     * Colors start from the shared resources; Gas swaps in its own under-target color. New paint
     * objects replace the old ones on each call, and drawGraph picks them up the next time it
     * runs.
     */
    private void setupGraphPaint(FuelType fuelType) {
        overTargetColor = ContextCompat.getColor(getContext(), R.color.bar_above_target_usage_selected);
        underTargetColor = ContextCompat.getColor(getContext(), R.color.bar_below_target_usage_selected);
        noTargetColor = ContextCompat.getColor(getContext(), R.color.bar_no_target_usage_selected);

        switch (fuelType) {
            case Electricity:
                break;
            case Gas:
                overTargetColor = ContextCompat.getColor(getContext(), R.color.bar_above_target_usage_selected);
                underTargetColor = ContextCompat.getColor(getContext(), R.color.gas_usage);
                break;
            default:
                break;
        }

        mUnderTargetPaint = new Paint();
        mUnderTargetPaint.setAntiAlias(true);
        mUnderTargetPaint.setColor(underTargetColor);
        mUnderTargetPaint.setStyle(Paint.Style.FILL);
        mUnderTargetPaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(MARKER_LINE_STROKE_DIP, getContext()));

        mNoTargetPaint = new Paint();
        mNoTargetPaint.setAntiAlias(true);
        mNoTargetPaint.setColor(noTargetColor);
        mNoTargetPaint.setStyle(Paint.Style.FILL);
        mNoTargetPaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(MARKER_LINE_STROKE_DIP, getContext()));

        mMarkerTextPaint = new Paint();
        mMarkerTextPaint.setAntiAlias(true);
        mMarkerTextPaint.setColor(noTargetColor);
        mMarkerTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkerTextPaint.setTypeface(mGraphikRegularTypeface);

    }

    public void setFuelType(FuelType type) {
        setupGraphPaint(type);
    }

    /**
     * Must be called after setTargetVal for the target to take part in the scale. The loop walks
     * one day at a time from the first day through the last inclusive, recording Sundays; a period
     * starting on a Monday records its first Sunday at offset 6.
     */
    public void setUsageData(UsageTargetGraphData data, int daysInMonth, int dayOfMonth) {

        sundaysList.clear();
        DateTime temp = data.getInit();
        int i = -1;
        initDay = data.getInit();
        multiplier = data.getMultiplier();

        while (true) {
            i++;

            if (temp.getDayOfWeek() == DateTimeConstants.SUNDAY) {
                sundaysList.put(i, temp.getDayOfMonth());
            }

            temp = temp.plusDays(1);

            if (!temp.isAfter(data.getInit()))
                break;

            if (temp.isBefore(data.getEnd().plusDays(1)))
                continue;

            break;
        }

        endDay = data.getEnd();
        mDaysInMonth = daysInMonth;
        mDayOfMonth = dayOfMonth;
        // Axis labels use the uppercase short month name and the day number, formatted in the
        // default locale.
        mInitMonthLabelAbbr = String.format(Locale.getDefault(), "%s %s",
                data.getInit().monthOfYear().getAsShortText().toUpperCase(),
                data.getInit().dayOfMonth().getAsShortText());
        mEndMonthLabelAbbr = String.format(Locale.getDefault(), "%s %s",
                data.getEnd().monthOfYear().getAsShortText().toUpperCase(),
                data.getEnd().dayOfMonth().getAsShortText());
        // Runs after mDaysInMonth is set, so grid lines and slot width match the new period.
        calcDimensions();
        mMonthlyUsageData = data.getUsage();
        // Takes the last usage value as the projection, or 0 when the usage list is empty.
        mProjectedUsage = StreamSupport.stream(data.getUsage()).reduce((a, b) -> b).orElse(0d);
        mDrawStub = data.isStub();
        if (mDrawStub) {
            mBlurGraph = true;
            mReasonForStub = data.getStubReason();
        }
        mDrawMarker = !mDrawStub;
        mDollarBudget = data.isDollarBudget();
        totalUsage = data.getSoFar();
        mDayIndex = data.getToday();
        // Leaves 10% headroom and scales by 8/7. A projected usage of 35 gives round(35 * 1.1 * 8
        // / 7) = 44, and the later division by 8 makes 5.5 per grid step.
        float projectedAxisInterval = Math.round(mProjectedUsage * 1.1f * 8d / 7d);
        Log.d("target graph", "projected scale interval=" + projectedAxisInterval);

        if (targetVal != null) {

            double targetAxisInterval = Math.round(getTargetValueCalculatedOffset() * 1.1f * 8d / 7d);
            Log.d("target graph", "target scale interval=" + targetAxisInterval);
            // The larger interval wins so that both the projection and the target line fit.
            mUsageScaleInterval = (float) Math.max(projectedAxisInterval, targetAxisInterval);
        } else {
            mUsageScaleInterval = projectedAxisInterval;
        }

        if (!data.getUsage().isEmpty()) {
            lastNonNullIndex = findLastNonNullMember(data.getUsage());
        }


        // Converts the full-scale value into the size of one of eight steps.
        mUsageScaleInterval /= 8f;

        Log.d("target graph", "net scale interval=" + mUsageScaleInterval);
        invalidate();
    }

    public void setEstimateCostPerUsage(double mEstimateCostPerUsage) {
        this.mEstimateCostPerUsage = mEstimateCostPerUsage;
    }

    public void setCalculatedCostPerUsage(Double mCalculatedCostPerUsage) {
        this.mCalculatedCostPerUsage = mCalculatedCostPerUsage;
    }

    /**
     * Returns -1 with no target, the raw target when there is no calculated cost or the budget is
     * not in dollars, and otherwise the target times estimated cost over calculated cost. For a
     * target of 100 with calculated cost 0.20 and estimate 0.15: adjustment is (20 - 15) / 0.20 =
     * 25, and |25 - 100| = 75.
     */
    private double getTargetValueCalculatedOffset() {
        if (!hasTarget())
            return -1.0f;
        else if (mCalculatedCostPerUsage == null || mCalculatedCostPerUsage == -1)
            return targetVal;
        else if (!mDollarBudget)
            return targetVal;
        else {
            double targetUsage = targetVal * mCalculatedCostPerUsage;
            double estimateUsage = targetVal * mEstimateCostPerUsage;
            double adjustment = (targetUsage - estimateUsage) / mCalculatedCostPerUsage;
            return Math.abs(adjustment - targetVal);
        }
    }

    @Override
    public void resetView() {
        // Clears the marker position, usage so far and pending blur before the base reset.
        mDayIndex = 0;
        totalUsage = 0;
        mBlurGraph = false;

        super.resetView();
    }

    private boolean validMonthlyData() {
        // Null or empty data makes drawGraph draw nothing unless a stub is set.
        if (mMonthlyUsageData == null || mMonthlyUsageData.isEmpty())
            return false;
        else
            return true;
    }

    private boolean hasTarget() {
        if (targetVal == null || targetVal.doubleValue() <= 0)
            return false;
        else
            return true;
    }

    /**
     * Strictly greater: usage equal to the target counts as under it.
     */
    private boolean isOverTarget(double val) {
        if (hasTarget()) {
            if (val > getTargetValueCalculatedOffset())
                return true;
        }

        return false;
    }

    /**
     * Changes to the target reach the vertical scale only when setUsageData next runs.
     */
    public void setTargetVal(Double targetVal) {
        this.targetVal = targetVal;
    }

    /**
     * Smallest day-of-month among the recorded Sundays, or 0 when there are none; Sundays on days
     * 29, 5, 12, 19 and 26 give 5.
     */
    private int getMinSunday() {
        return StreamSupport.stream(sundaysList.entrySet())
                .sorted(Comparators.comparingInt(Map.Entry::getValue))
                .findFirst().map(Map.Entry::getValue)
                .orElseGet(() -> 0);
    }
}
