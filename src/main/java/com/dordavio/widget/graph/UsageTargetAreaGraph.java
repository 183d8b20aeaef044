/*
 * Draws an Android view of usage across a billing period as filled areas, with a dashed budget
 * line tagged by an arrow-shaped flag and a round marker showing usage so far. Callers supply data
 * through setUsageData, setTargetVal, setFuelType and the cost setters. setUsageData records the
 * period's Sundays, axis labels, day counts and vertical scale, then invalidates. onDraw renders
 * the base graph, the flag and the marker once into an offscreen bitmap, and afterwards only
 * copies that bitmap, blurring it once when the data asks. drawGraph walks the daily values,
 * splits the fill at today's index into solid actual and dashed, fainter projected parts, and
 * switches to the over-target color where values first exceed the target.
 */
package com.dordavio.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.f.UsageType;
import com.dordavio.commonbits.g.BitmapUtils;
import com.dordavio.commonbits.g.DateUtils;
import com.dordavio.commonbits.g.DisplayUtils;
import com.dordavio.commonbits.g.NumberFormatter;
import com.dordavio.g.AlphaUtils;
import com.dordavio.widget.R;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import java8.util.Comparators;
import java8.util.stream.StreamSupport;

import org.joda.time.DateTime;

/**
 * A graph for showing the users cumulative usage over time. Intended for Electricity and Gas usage.
 * <p/>
 * The graph treats the bounds of the view as a percentage and draws the points according to percentage of a real value.
 */
public class UsageTargetAreaGraph extends BaseAreaGraph {

    /**
     * Stroke width in dp for the fill paints, converted to pixels with DisplayUtils.dpToPx.
     */
    private static final float MARKER_LINE_STROKE_DIP = 1.5f;
    /**
     * Marker radius as a percentage of view width: calcDimensions multiplies it by scaleFactor (1%
     * of width), so a 1000 px view gets round(42.5) = 43 px.
     */
    private static final float MARKER_CIRCLE_STROKE = 4.25f;
    /**
     * Radius handed to BitmapUtils.blur when the cached image is blurred.
     */
    private static final int BLUR_RADIUS = 3;

    private Rect mWhiteMarkerTextBounds;
    private Rect mTargetTextBounds;
    private Rect mTargetFlagTitleBounds;
    private Rect mTargetFlagDataBounds;
    private RectF mTargetFlagRectF;

    private Paint mTargetFlagPaint;
    private Paint mTargetFlagTitlePaint;
    private Paint mTargetFlagDataPaint;
    private Paint mTargetLinePaint;
    private Paint mProjectedLinePaint;
    private Paint mMarkerTextPaint;
    private Paint mUsageMarkerPaint;
    private Paint mUsageMarkerShadowPaint;
    private Paint mUnderTargetPaint;
    private Paint mNoTargetPaint;

    private Path mTargetFlagTriangle;
    private Path mProjectionPath;

    private int mCircleRadii;
    /**
     * Maps each Sunday's day offset from the period start to its day of month; rebuilt by
     * setUsageData and read by getMinSunday for grid spacing.
     */
    private TreeMap<Integer, Integer> sundaysList;

    /**
     * drawGraph reads indices 0 to mDaysInMonth - 1, so the list needs at least that many entries;
     * null or empty makes drawGraph draw nothing.
     */
    private List<Double> mMonthlyUsageData = null;
    /**
     * Last entry of the usage list (0 when empty), used only to size the vertical scale.
     */
    private Double mProjectedUsage;
    /**
     * While true, drawMarker draws nothing and the next cached-image pass of onDraw blurs the
     * bitmap once, then clears this flag.
     */
    private boolean mBlurGraph;

    /**
     * One-based day used to place the marker and today's axis label.
     */
    private int mDayOfMonth;

    /**
     * Fill alpha for the projected part of the graph; fullAlpha is used for actual usage and for
     * the bitmap paint after blurring.
     */
    private int projectedAlpha = AlphaUtils.toAlpha(.2f);
    private int fullAlpha = AlphaUtils.toAlpha(.5f);

    int overTargetColor;
    int underTargetColor;
    int noTargetColor;
    /**
     * When true, the flag and marker show currency amounts, computed as a cost per unit times
     * usage, instead of rounded usage.
     */
    private boolean mDollarBudget;
    private double mEstimateCostPerUsage;
    private int mDaysInMonth;
    private String mInitMonthLabelAbbr;
    private String mEndMonthLabelAbbr;
    private String mTargetText;
    /**
     * Index where actual data stops and the dashed projection begins; drawGraph switches modes at
     * the first i at or past it.
     */
    private int mDayIndex;
    private double totalUsage;
    DateTime currentTime;
    /**
     * Preferred over mEstimateCostPerUsage for the marker when non-null; the flag always uses the
     * estimate.
     */
    private Double mCalculatedCostPerUsage;
    /**
     * Fill paint chosen by drawGraph; its color and dash effect are changed during the walk, which
     * also changes the paint object it points at.
     */
    private Paint currentPaint;
    private DateTime initDay;
    private DateTime endDay;
    private double multiplier;
    /**
     * Null or non-positive means no target: no flag, no over-target coloring and the no-target
     * fill color.
     */
    private Double targetVal;
    /**
     * Fractional x index halfway into the day where usage first exceeds the target, e.g. 12.5 for
     * i = 12; -1 until that happens.
     */
    private float overTargetIndex;
    /**
     * Stays true until drawGraph meets the first value above the target; drawGraph uses it to
     * choose how to close the last fill.
     */
    private boolean belowTarget;

    public UsageTargetAreaGraph(Context context) {
        this(context, null);
    }

    public UsageTargetAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * sundaysList is created before init so it exists by the time calcDimensions calls
     * getMinSunday.
     */
    public UsageTargetAreaGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sundaysList = new TreeMap<>();
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The first pass renders into an offscreen bitmap instead of the view canvas, and
        // invalidate then schedules a second pass that copies it to the screen. Only this branch
        // renders, so new data shows up only once mSavedImage is null again.
        if (mSavedImage == null) {
            mSavedImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(mSavedImage);
            super.onDraw(c);
            // drawTargetFlag appends moveTo and lineTo segments to these paths; resetting them
            // keeps a rebuilt bitmap from redrawing earlier segments.
            mTargetPath.reset();
            mTargetFlagTriangle.reset();
            mProjectionPath.reset();

            drawTargetFlag(c);
            drawMarker(c);
            invalidate();
        } else {
            // draw the cached canvas
            canvas.drawBitmap(mSavedImage, 0, 0, mBitmapPaint);
            // The unblurred image is shown once, then replaced by a blurred copy. Clearing
            // mBlurGraph makes the blur run only once, and the further invalidate shows the
            // blurred copy at fullAlpha.
            if (mBlurGraph) {
                mSavedImage = BitmapUtils.blur(getContext(), mSavedImage, BLUR_RADIUS);
                mBitmapPaint.setAlpha(fullAlpha);
                mBlurGraph = false;
                invalidate();
            }
        }

    }

    @Override
    void drawAxis(Canvas canvas) {
        // Places the period's start and end labels at the two ends of the axis band and today's
        // day number in between.
        canvas.drawRect(mAxisRectF, mAxisSquarePaint);

        // Baseline that centres text of mAxisTextBounds height in the band: a band with bottom 400
        // and height 40 and text 20 tall gives 400 - 10 = 390.
        float yValue = mAxisRectF.bottom - (mAxisRectF.height() - mAxisTextBounds.height()) / 2f;
        canvas.drawText(mInitMonthLabelAbbr, mLeftLabelOffset, yValue, mAxisTextPaint);

        // The text paint is shared, so right alignment is used only for the end label and left
        // alignment is restored right after.
        mAxisTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mEndMonthLabelAbbr, mAxisRectF.width() - mLeftLabelOffset, yValue, mAxisTextPaint);
        mAxisTextPaint.setTextAlign(Paint.Align.LEFT);

        // Centre of today's day slot: with day 10 and 10 px per index, (10 - 0.5) * 10 = 95.
        int todayXIndex = Math.round(getXValueFromIndex((float) (mDayOfMonth - 0.5)));
        DateTime now = DateUtils.now();
        // Today's label is skipped on the first or last day, which already have labels, and when
        // its x would come too close to either end label.
        if (!DateUtils.isSameDay(now, initDay) && !DateUtils.isSameDay(now, endDay)) {
            if (todayXIndex > 2.5F * mLeftLabelOffset && todayXIndex < mAxisRectF.width() - 3.5F * mLeftLabelOffset) {
                canvas.drawText(DateUtils.now().dayOfMonth().getAsShortText(), todayXIndex, yValue, mAxisTextPaint);
            }
        }
    }


    @Override
    void drawGraph(Canvas canvas) {
        // if we don't have the data don't draw shit
        if (!validMonthlyData()) {
            return;
        }

        // The path starts on the axis band's top edge, which serves as the zero line; the first
        // day's point is also pinned there below.
        mGraphPath.moveTo(getXValueFromIndex(1), mAxisRectF.top);
        if (hasTarget()) {
            currentPaint = mUnderTargetPaint;
        } else {
            currentPaint = mNoTargetPaint;
        }
        belowTarget = true;
        overTargetIndex = -1;

        // Actual usage is filled at fullAlpha; once the projection starts, fills use
        // projectedAlpha. prevUsageData stays -1 unless the values were already over target when
        // the projection began.
        int currentAlpha = fullAlpha;
        boolean projectionStarted = false;
        double prevUsageData = -1d;

        int drawingIndex = 0;

        for (int i = 0; i < mDaysInMonth; i++) {
            double usageData = mMonthlyUsageData.get(i);

            // Runs once, at today's index: strokes the actual line, closes the actual fill down to
            // the zero line (or the target line if already over), then dashes the paint and fades
            // later fills.
            if (i >= mDayIndex && !projectionStarted) {

                drawStrokeLine(canvas, mGraphPath, currentPaint);
                float lastX = getXValueFromIndex(mDayIndex);
                float lastY = getYValueFromUsage(usageData);
                mGraphPath.lineTo(lastX, lastY);
                drawingIndex++;

                if (belowTarget) {
                    // Still under target: the fill is closed down to the zero line, spanning day 1
                    // to today.
                    mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(0d));
                    drawingIndex++;
                    FloatPoint drawingPoint = getLastPoint(drawingIndex, getXValueFromIndex(mDayIndex), getYValueFromUsage(usageData));
                    closePath(canvas, mGraphPath, getXValueFromIndex(1), getXValueFromIndex(mDayIndex), getYValueFromUsage(0d), currentAlpha, currentPaint);
                    mGraphPath.moveTo(drawingPoint.getX(), drawingPoint.getY());
                } else {
                    // Already over target: the fill is closed at target height instead, and
                    // prevUsageData records that the crossing came before the projection.
                    mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(targetVal));
                    drawingIndex++;
                    FloatPoint drawingPoint = getLastPoint(drawingIndex, getXValueFromIndex(mDayIndex), getYValueFromUsage(usageData));
                    closePath(canvas, mGraphPath, getXValueFromIndex(mDayIndex), getXValueFromIndex(mDaysInMonth), getYValueFromUsage(targetVal), currentAlpha, currentPaint);
                    mGraphPath.moveTo(drawingPoint.getX(), drawingPoint.getY());
                    prevUsageData = usageData;
                }
                currentPaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 0));
                drawingIndex = 0;
                currentAlpha = projectedAlpha;
                projectionStarted = true;
            }

            // First value above the target: the path is ended where it meets the target line,
            // halfway into that day, and the area under the target is closed off so later fills
            // cover only the part above it.
            if (isOverTarget(usageData) && belowTarget) {
                overTargetIndex = i + .5f;
                mGraphPath.lineTo(getXValueFromIndex(overTargetIndex), getYValueFromUsage(targetVal));

                drawStrokeLine(canvas, mGraphPath, currentPaint);

                // In the projection, the under-target block runs to the month's end; before it,
                // only to today, and the part from today to month end is filled separately at
                // projectedAlpha.
                if (projectionStarted) {
                    mGraphPath.lineTo(getXValueFromIndex(mDaysInMonth), getYValueFromUsage(targetVal));
                    mGraphPath.lineTo(getXValueFromIndex(mDaysInMonth), getYValueFromUsage(0d));
                } else {
                    mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(targetVal));
                    mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(0d));
                }
                closePath(canvas, mGraphPath, getXValueFromIndex(mDaysInMonth), getXValueFromIndex(mDayIndex), getYValueFromUsage(0d), currentAlpha, currentPaint);
                if (!projectionStarted) {
                    mGraphPath.moveTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(0d));
                    mGraphPath.lineTo(getXValueFromIndex(mDayIndex), getYValueFromUsage(targetVal));
                    mGraphPath.lineTo(getXValueFromIndex(mDaysInMonth), getYValueFromUsage(targetVal));
                    closePath(canvas, mGraphPath, getXValueFromIndex(mDaysInMonth), getXValueFromIndex(mDayIndex), getYValueFromUsage(0d), projectedAlpha, currentPaint);
                }
                // The walk resumes from the crossing point on the target line, in the over-target
                // color.
                mGraphPath.moveTo(getXValueFromIndex(overTargetIndex), getYValueFromUsage(targetVal));
                drawingIndex = 0;
                currentPaint.setColor(overTargetColor);
                belowTarget = false;
            }

            // Day 0 is pinned to the zero line whatever its value; later days plot their usage at
            // x = i + 1.
            mGraphPath.lineTo(getXValueFromIndex(i + 1), (i == 0) ? mAxisRectF.top : getYValueFromUsage(Double.valueOf(usageData)));
            drawingIndex++;
        }
        drawStrokeLine(canvas, mGraphPath, currentPaint);
        float x3;
        float y3;
        /*
        * case 1 mDayIndex, 0, DaysInMonth, 0 =================
        * case 2 mDayIndex, targetVal, DaysInMonth, targetVal =============
        * case 3 overTargetIndex, targetVal, DaysInMonth, targetVal ========
        * */
        if (!belowTarget) {
            // prevUsageData is set only when the values were already over target when the
            // projection started, so the fill's lower edge begins at today on the target line;
            // otherwise it begins at the crossing point.
            if (projectionStarted && prevUsageData != -1d) {
                y3 = getYValueFromUsage(targetVal);
                x3 = getXValueFromIndex(mDayIndex);
            } else {
                x3 = getXValueFromIndex(overTargetIndex);
                y3 = getYValueFromUsage(targetVal);
            }
        } else {
            x3 = getXValueFromIndex(mDayIndex);
            y3 = getYValueFromUsage(0d);
        }

        // Closes the last fill, from the month's end back to the chosen corner (x3, y3), with
        // whichever alpha applies at the end.
        closePath(canvas, mGraphPath, getXValueFromIndex(mDaysInMonth), x3, y3, currentAlpha, currentPaint);
    }

    @Override
    protected float getXValueFromIndex(float index) {
        // Index 0 is the left edge. widthBetweenIndex comes from mWidth / mDaysInMonth in
        // calcDimensions, an int division, so 1000 px over 31 days gives 32 px per day.
        return index * widthBetweenIndex;
    }

    /**
     * Drawn only when a target exists: an arrow-shaped label at the target height, followed by a
     * dashed line across the rest of the view.
     */
    private void drawTargetFlag(Canvas canvas) {
        if (hasTarget()) {

            String description;
            if (mDollarBudget) {
                // In dollar mode the flag shows the estimated cost of the target (estimate per
                // unit times target); otherwise the target rounded to a whole number.
                description = String.format(Locale.getDefault(), "$%s", NumberFormatter.format(mEstimateCostPerUsage * targetVal, true));
            } else {
                description = String.valueOf(Math.round(targetVal));
            }
            mTargetFlagTitlePaint.getTextBounds(mTargetText, 0, mTargetText.toUpperCase().length(), mTargetFlagTitleBounds);
            mTargetFlagDataPaint.getTextBounds(description, 0, description.length(), mTargetFlagDataBounds);
            // The flag spans from x = 0 to the label offset plus the widths of both texts plus 32
            // dp, and from 2 dp above to 2 dp below one title height on each side of the target
            // line.
            mTargetFlagRectF.set(0, getYValueFromUsage(targetVal) - mTargetFlagTitleBounds.height() - DisplayUtils.dpToPx(2, getContext())
                    , mLeftLabelOffset + mTargetFlagTitleBounds.width() + mTargetFlagDataBounds.width() + DisplayUtils.dpToPx(32, getContext())
                    , getYValueFromUsage(targetVal) + mTargetFlagTitleBounds.height() + DisplayUtils.dpToPx(2, getContext()));

            float triangleOffset = DisplayUtils.dpToPx(10, getContext());

            // Left is 0, so width equals the right edge; the point reaches 10 dp past it at the
            // vertical centre.
            mTargetFlagTriangle.moveTo(0, mTargetFlagRectF.top);
            mTargetFlagTriangle.lineTo(mTargetFlagRectF.width(), mTargetFlagRectF.top);
            mTargetFlagTriangle.lineTo(mTargetFlagRectF.width() + triangleOffset, mTargetFlagRectF.centerY());
            mTargetFlagTriangle.lineTo(mTargetFlagRectF.width(), mTargetFlagRectF.bottom);
            mTargetFlagTriangle.lineTo(0, mTargetFlagRectF.bottom);
            mTargetFlagTriangle.close();
            canvas.drawPath(mTargetFlagTriangle, mTargetFlagPaint);

            // The dashed line starts at the flag's tip, 10 dp past its right edge, and runs to the
            // view's right edge.
            mTargetPath.moveTo(mTargetFlagRectF.width() + DisplayUtils.dpToPx(10, getContext()), getYValueFromUsage(targetVal));
            mTargetPath.lineTo(getWidth(), getYValueFromUsage(targetVal));
            canvas.drawPath(mTargetPath, mTargetLinePaint);

            mTargetFlagTitlePaint.getTextBounds(mTargetText.toUpperCase(), 0, mTargetText.length(), mTargetTextBounds);

            float startX = mLeftLabelOffset;
            // Subtracting the average of descent and ascent centres the text on the target line:
            // ascent -12 and descent 3 give a baseline 4.5 px below it.
            float startY = getYValueFromUsage(targetVal) - (mTargetFlagTitlePaint.descent() + mTargetFlagTitlePaint.ascent()) / 2f;

            canvas.drawText(mTargetText.toUpperCase(), startX, startY, mTargetFlagTitlePaint);
            canvas.drawText(description, startX + (mTargetTextBounds.width() + DisplayUtils.dpToPx(4, getContext())), startY, mTargetFlagDataPaint);

        }
    }

    /**
     * The marker is skipped while a blur is pending, because onDraw blurs the bitmap right after
     * this first pass.
     */
    private void drawMarker(Canvas canvas) {
        if (!mBlurGraph) {
            String usageString;
            if (mDollarBudget) {
                double costPerUsage;

                // The calculated cost per unit wins whenever it is set; the estimate is the
                // fallback.
                if (mCalculatedCostPerUsage != null) {
                    costPerUsage = mCalculatedCostPerUsage;
                } else {
                    costPerUsage = mEstimateCostPerUsage;
                }

                usageString = String.format(Locale.getDefault(), "$%s", NumberFormatter.format((costPerUsage * totalUsage), true));
            } else {
                usageString = String.valueOf(Math.round(totalUsage));
            }

            mMarkerTextPaint.getTextBounds(usageString, 0, usageString.length(), mWhiteMarkerTextBounds);

            // No target uses the no-target color; with one, the total is compared strictly against
            // it.
            int desiredUsageMarkerColor = noTargetColor;
            if (hasTarget()) {
                desiredUsageMarkerColor = isOverTarget(totalUsage) ? overTargetColor : underTargetColor;
            }
            mUsageMarkerPaint.setColor(desiredUsageMarkerColor);
            mMarkerTextPaint.setColor(Color.WHITE);

            float x = getXValueFromIndex(mDayOfMonth), y = getYValueFromUsage(totalUsage);

            // Clamps the circle 2 dp inside the left or right edge when it would otherwise touch
            // or cross it.
            if (x - mCircleRadii <= 0) {
                x = mCircleRadii + DisplayUtils.dpToPx(2, getContext());
            } else if (x + mCircleRadii >= getWidth()) {
                x = getWidth() - mCircleRadii - DisplayUtils.dpToPx(2, getContext());
            }

            // Keeps the circle 2 dp above the axis band, so low totals are still readable.
            if (y + mCircleRadii > mAxisRectF.top) {
                y = mAxisRectF.top - mCircleRadii - DisplayUtils.dpToPx(2, getContext());
            }

            canvas.drawCircle(x, y, mCircleRadii, mUsageMarkerPaint);
            // Subtracting the bounds' centerY centres the text on the circle: bounds from -10 to 0
            // give a baseline 5 px below y.
            canvas.drawText(usageString, x, y - mWhiteMarkerTextBounds.centerY(), mMarkerTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Automatically compute the heights of each side
        mWidth = getMeasuredWidth();
        // scaleFactor is 1% of the width and sizes text and the marker, and the height is forced
        // to half the width: 1000 px wide gives scaleFactor 10 and height 500.
        scaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / 2f);
        setMeasuredDimension(mWidth, mHeight);

        calcDimensions();
    }

    @Override
    void calcDimensions() {
        super.calcDimensions();
        // Number of weekly grid lines after the earliest Sunday date: 31 days with the earliest
        // Sunday on day 3 gives (31 - 3) / 7 = 4.
        mVerticalGridLines = (mDaysInMonth - getMinSunday()) / 7 ;

        // Text is 3.2% of the view width: 4 * scaleFactor * 0.8, so 32 px on a 1000 px view.
        mTargetFlagTitlePaint.setTextSize(4 * scaleFactor * 0.8f);
        mTargetFlagDataPaint.setTextSize(4 * scaleFactor * 0.8f);
        mMarkerTextPaint.setTextSize(4 * scaleFactor * 0.8f);
        mCircleRadii = Math.round(MARKER_CIRCLE_STROKE * scaleFactor);

        // Placeholder text gives the flag bounds a real height before drawTargetFlag measures the
        // actual strings.
        mTargetFlagTitlePaint.getTextBounds("XXX", 0, 3, mTargetFlagTitleBounds);
        mTargetFlagDataPaint.getTextBounds("123", 0, 3, mTargetFlagDataBounds);
        // mDaysInMonth must be positive here, or the int division throws.
        widthBetweenIndex = mWidth / mDaysInMonth;

    }

    @Override
    protected void init() {
        // The base init runs first because the paints below copy colors and the typeface from
        // mAxisSquarePaint, mAxisTextPaint and mGraphikRegularTypeface.
        super.init();

        mInitMonthLabelAbbr = "";
        mEndMonthLabelAbbr = "";
        mTargetText = "Budget:";
        mDayOfMonth = 1;
        mDaysInMonth = 31;
        mTargetFlagTitleBounds = new Rect();
        mTargetFlagDataBounds = new Rect();
        mWhiteMarkerTextBounds = new Rect();
        mTargetTextBounds = new Rect();
        mTargetFlagRectF = new RectF();
        mTargetPath = new Path();
        mTargetFlagTriangle = new Path();

        mTargetFlagPaint = new Paint();
        mTargetFlagPaint.setAntiAlias(true);
        mTargetFlagPaint.setColor(mAxisSquarePaint.getColor());
        mTargetFlagPaint.setAlpha(AlphaUtils.toAlpha(.8f));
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
        mTargetLinePaint.setStrokeWidth(1);
        // Dash and gap are each half of 2 dp, so the target line alternates 1 dp on and 1 dp off.
        float dashLen = DisplayUtils.dpToPx(2, getContext());
        mTargetLinePaint.setPathEffect(new DashPathEffect(new float[]{dashLen / 2, dashLen / 2}, 0));

        mProjectedLinePaint = new Paint();
        mProjectedLinePaint.setAntiAlias(true);
        mProjectedLinePaint.setColor(Color.LTGRAY);
        mProjectedLinePaint.setStyle(Paint.Style.STROKE);
        mProjectedLinePaint.setStrokeWidth(DisplayUtils.dpToPx(MARKER_LINE_STROKE_DIP, getContext()));
        mProjectedLinePaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 0));

        mUsageMarkerPaint = new Paint();
        mUsageMarkerPaint.setAntiAlias(true);
        mUsageMarkerPaint.setColor(Color.WHITE);
        mUsageMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mUsageMarkerPaint.setStrokeWidth(1);

        mUsageMarkerShadowPaint = new Paint();
        mUsageMarkerShadowPaint.setAntiAlias(true);
        mUsageMarkerShadowPaint.setStyle(Paint.Style.FILL);
        mUsageMarkerShadowPaint.setStrokeWidth(1);

        mProjectionPath = new Path();

        setupGraphPaint();
    }

    private void setupGraphPaint() {
        // Without a fuel type, the electricity color set is used.
        setupGraphPaint(UsageType.Electricity);
    }

    /**
     * Each call creates new fill and marker-text paints, so dash effects and colors changed by an
     * earlier drawGraph do not carry over.
     */
    private void setupGraphPaint(UsageType usageType) {
        overTargetColor = ContextCompat.getColor(getContext(), R.color.bar_above_target_usage_selected);
        underTargetColor = ContextCompat.getColor(getContext(), R.color.bar_below_target_usage_selected);
        noTargetColor = ContextCompat.getColor(getContext(), R.color.bar_no_target_usage_selected);

        switch (usageType) {
            // Gas keeps the shared over-target color and swaps only the under-target fill color.
            case Gas:
                overTargetColor = ContextCompat.getColor(getContext(), R.color.bar_above_target_usage_selected);
                underTargetColor = ContextCompat.getColor(getContext(), R.color.gas_usage);
        }

        mUnderTargetPaint = new Paint();
        mUnderTargetPaint.setAntiAlias(true);
        mUnderTargetPaint.setColor(underTargetColor);
        mUnderTargetPaint.setStyle(Paint.Style.FILL);
        mUnderTargetPaint.setStrokeWidth(DisplayUtils.dpToPx(MARKER_LINE_STROKE_DIP, getContext()));

        mNoTargetPaint = new Paint();
        mNoTargetPaint.setAntiAlias(true);
        mNoTargetPaint.setColor(noTargetColor);
        mNoTargetPaint.setStyle(Paint.Style.FILL);
        mNoTargetPaint.setStrokeWidth(DisplayUtils.dpToPx(MARKER_LINE_STROKE_DIP, getContext()));

        mMarkerTextPaint = new Paint();
        mMarkerTextPaint.setAntiAlias(true);
        mMarkerTextPaint.setColor(noTargetColor);
        mMarkerTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkerTextPaint.setTypeface(mGraphikRegularTypeface);
    }

    public void setFuelType(UsageType usageType) {
        setupGraphPaint(usageType);
    }

    /**
     * daysInMonth sets the x spacing and the number of values drawn; dayOfMonth positions the
     * marker. targetVal is read here for the scale, so setTargetVal has to be called first for the
     * scale to include the target.
     */
    public void setUsageData(UsageTargetGraphData usageTargetGraphData, int daysInMonth, int dayOfMonth) {
        currentTime = DateUtils.now();
        sundaysList.clear();
        DateTime initPlaceHolder = usageTargetGraphData.getInit();
        initDay = usageTargetGraphData.getInit();
        multiplier = usageTargetGraphData.getMultiplier();
        int currentDay = -1;
        // Visits each day from the start date to the end date inclusive; Joda day-of-week 7 is
        // Sunday. A period starting on Wednesday the 1st records offsets 4, 11, 18 and 25 with
        // days 5, 12, 19 and 26.
        do {
            currentDay++;
            if (initPlaceHolder.getDayOfWeek() == 7) {
                sundaysList.put(currentDay, initPlaceHolder.getDayOfMonth());
            }
            initPlaceHolder = initPlaceHolder.plusDays(1);
        } while (initPlaceHolder.isAfter(usageTargetGraphData.getInit()) && initPlaceHolder.isBefore(usageTargetGraphData.getEnd().plusDays(1)));

        endDay = usageTargetGraphData.getEnd();

        this.mDaysInMonth = daysInMonth;
        this.mDayOfMonth = dayOfMonth;

        // Each label is the upper-cased short month name followed by the day of month, in the
        // default locale.
        mInitMonthLabelAbbr = String.format(Locale.getDefault(), "%s %s", usageTargetGraphData.getInit().monthOfYear().getAsShortText().toUpperCase(), usageTargetGraphData.getInit().dayOfMonth().getAsShortText());
        mEndMonthLabelAbbr = String.format(Locale.getDefault(), "%s %s", usageTargetGraphData.getEnd().monthOfYear().getAsShortText().toUpperCase(), usageTargetGraphData.getEnd().dayOfMonth().getAsShortText());

        // Runs after mDaysInMonth and sundaysList are updated, so grid lines and day spacing use
        // the new period.
        calcDimensions();
        mMonthlyUsageData = usageTargetGraphData.getUsage();
        // mProjectedUsage is the last entry of the usage list, or 0 when the list is empty.
        mProjectedUsage = StreamSupport.stream(usageTargetGraphData.getUsage()).reduce((a, b) -> b).orElse(0d);
        mBlurGraph = usageTargetGraphData.getBlur();
        mDollarBudget = usageTargetGraphData.getDollarBudget();
        totalUsage = usageTargetGraphData.getSoFar();
        mDayIndex = usageTargetGraphData.getToday();
        // The top of the scale is 110% of the larger of the last value and the target, stretched
        // by 8/7, then divided into 8 steps: a last value of 700 gives round(880) / 8 = 110 per
        // step.
        mUsageScaleInterval = Math.round(1.1f * mProjectedUsage * 8 / 7);

        if (targetVal != null) {
            mUsageScaleInterval = Math.max(mUsageScaleInterval, Math.round(1.1f * targetVal * 8 / 7));
        }
        if (!usageTargetGraphData.getUsage().isEmpty()) {
            lastNonNullIndex = findLastNonNullMember(usageTargetGraphData.getUsage());
        }

        mUsageScaleInterval /= 8f;

        invalidate();
    }

    public void setEstimateCostPerUsage(double estimateCostPerUsage) {
        this.mEstimateCostPerUsage = estimateCostPerUsage;
    }

    public void setCalculatedCostPerUsage(Double calculatedCostPerUsage) {
        this.mCalculatedCostPerUsage = calculatedCostPerUsage;
    }

    @Override
    public void resetView(){
        mDayIndex = 0 ;
        totalUsage = 0;
        super.resetView();
    }

    /**
     * False for a null or empty list, which makes drawGraph skip drawing entirely.
     */
    private boolean validMonthlyData() {
        return !(mMonthlyUsageData == null || mMonthlyUsageData.isEmpty());
    }

    /**
     * A target counts only when it is set and strictly positive.
     */
    private boolean hasTarget() {
        return this.targetVal != null && this.targetVal > 0;
    }

    private boolean isOverTarget(double monthlyUsage) {
        return hasTarget() && monthlyUsage > this.targetVal;
    }

    /**
     * Only stores the value and invalidates; the vertical scale is computed in setUsageData.
     */
    public void setTargetVal(Double targetVal) {
        this.targetVal = targetVal;
        invalidate();
    }

    /**
     * Returns the smallest day of month among recorded Sundays, not the first by offset, and 0
     * when the period has no Sunday.
     */
    private int getMinSunday(){
        return StreamSupport.stream(sundaysList.entrySet())
                .sorted(Comparators.comparingInt(e -> e.getValue()))
                .findFirst()
                .map(e->e.getValue())
                .orElseGet(()->0);
    }

}
