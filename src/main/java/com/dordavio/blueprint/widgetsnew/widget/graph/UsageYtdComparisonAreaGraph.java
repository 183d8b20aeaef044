/*
 * Draws a graph comparing each month's energy usage this year with last year, as two area curves
 * over a twelve-month axis. At the current month it adds two pill-shaped year flags, each showing
 * a year-to-date total. Callers set the month with setDate, then pass both usage series and both
 * YTD summaries to setUsageData, which also finds the peak value and the vertical scale. onDraw
 * renders once into a cached bitmap and shows that bitmap on later frames; the flags are added
 * only when drawGraph found data. Height is the width divided by 1.82, and most offsets scale with
 * one hundredth of the width.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.usage.UsageResponse;
import com.dordavio.blueprint.commons.usage.YtdUsageComparison;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;

/**
 * Extends BaseAreaGraph and uses its inherited path, axis paints, bitmap cache and y mapping,
 * while overriding the axis, the graph and the x mapping.
 */
public class UsageYtdComparisonAreaGraph extends BaseAreaGraph {

    /**
     * Balloon sizes are multiples of scaleFactor (1% of the width), not dp: a 364 px wide view
     * gets balloons of 36.4 by 14.56 px.
     */
    private static final float BALLOON_HEIGHT = 4f;
    private static final float BALLOON_WIDTH = 10f;
    private static final float LINE_STROKE_DIP = 1.5f;

    /**
     * Despite the name, calcDimensions multiplies this by scaleFactor, so the left label offset is
     * 3% of the width (10.92 px at 364 px), not a dp value.
     */
    static final float Y_LABEL_OFFSET_DIP = 3f;

    /**
     * Width-to-height ratio used by onMeasure: a 364 px width gives Math.round(200.0) = 200 px of
     * height.
     */
    static final float DIMEN_RATIO = 1.82f;

    private Paint mLastYearGraphPaint, mCurrentYearGraphPaint;
    private Paint mCurrentYearFlagPaint, mLastYearFlagTextPaint;
    private Paint mCurrentYearFlagTextPaint, mLastYearFlagPaint;
    private Paint mUsagePaint, mUsageSuffixPaint;

    private DateTime mDate;

    /**
     * Zero-based month set by setDate (0 = January); this and mCurrentYear stay 0 until setDate
     * runs.
     */
    private int mMonthIndex;
    private int mCurrentYear;

    private float mBalloonWidth, mBalloonHeight;

    private RectF mCurrentBalloonRectF, mLastBalloonRectF;
    private Rect mYearTextBounds;

    /**
     * Peak of both years' values, never below 0; it is null until setUsageData runs, and drawGraph
     * can only find data after that call, so the flags never read it while it is null.
     */
    private Double mMax;

    private UsageResponse mLastYearUsage;
    private UsageResponse mCurrentYearUsage;
    private YtdUsageComparison mLastYearYtd;
    private YtdUsageComparison mCurrentYearYtd;
    private String mNoData;

    /**
     * Set by drawGraph when either year has values and cleared by init and resetView; onDraw adds
     * the flags only while it is true.
     */
    private boolean mGraphDrawn;

    public UsageYtdComparisonAreaGraph(Context context) {
        this(context, null);
    }

    public UsageYtdComparisonAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsageYtdComparisonAreaGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds every paint once, with text sizes converted from sp and the current-year stroke from
     * dp; the remaining geometry waits for calcDimensions.
     */
    @Override
    protected void init() {
        super.init();

        mAxisSquarePaint.setColor(Color.WHITE);

        mLastYearGraphPaint = new Paint();
        mLastYearGraphPaint.setAntiAlias(true);
        mLastYearGraphPaint.setColor(ContextCompat.getColor(getContext(), R.color.ytd_last_year_graph));
        mLastYearGraphPaint.setStyle(Paint.Style.STROKE);

        mCurrentYearGraphPaint = new Paint();
        mCurrentYearGraphPaint.setAntiAlias(true);
        mCurrentYearGraphPaint.setColor(ContextCompat.getColor(getContext(), R.color.ytd_current_year_graph));
        mCurrentYearGraphPaint.setStyle(Paint.Style.STROKE);
        mCurrentYearGraphPaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(LINE_STROKE_DIP, getContext()));

        mCurrentYearFlagPaint = new Paint();
        mCurrentYearFlagPaint.setAntiAlias(true);
        mCurrentYearFlagPaint.setColor(ContextCompat.getColor(getContext(), R.color.ytd_current_year_graph));
        mCurrentYearFlagPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.8f));
        mCurrentYearFlagPaint.setStyle(Paint.Style.FILL);

        mCurrentYearFlagTextPaint = new Paint();
        mCurrentYearFlagTextPaint.setAntiAlias(true);
        mCurrentYearFlagTextPaint.setColor(Color.WHITE);
        mCurrentYearFlagTextPaint.setTypeface(mGraphikRegularTypeface);
        mCurrentYearFlagTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentYearFlagTextPaint.setTextSize(ScreenUtil.getPixelsFromSP(10, getContext()));

        mLastYearFlagPaint = new Paint();
        mLastYearFlagPaint.setAntiAlias(true);
        mLastYearFlagPaint.setColor(ContextCompat.getColor(getContext(), R.color.ytd_last_year_graph));
        mLastYearFlagPaint.setStyle(Paint.Style.FILL);

        mLastYearFlagTextPaint = new Paint();
        mLastYearFlagTextPaint.setAntiAlias(true);
        mLastYearFlagTextPaint.setColor(Color.BLACK);
        mLastYearFlagTextPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.38f));
        mLastYearFlagTextPaint.setTypeface(mGraphikRegularTypeface);
        mLastYearFlagTextPaint.setTextAlign(Paint.Align.CENTER);
        mLastYearFlagTextPaint.setTextSize(ScreenUtil.getPixelsFromSP(10, getContext()));

        mUsagePaint = new Paint();
        mUsagePaint.setAntiAlias(true);
        mUsagePaint.setColor(Color.BLACK);
        mUsagePaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.87f));
        mUsagePaint.setTypeface(mGraphikRegularTypeface);
        mUsagePaint.setTextAlign(Paint.Align.LEFT);
        mUsagePaint.setTextSize(ScreenUtil.getPixelsFromSP(12, getContext()));

        mUsageSuffixPaint = new Paint();
        mUsageSuffixPaint.setAntiAlias(true);
        mUsageSuffixPaint.setColor(Color.BLACK);
        mUsageSuffixPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.38f));
        mUsageSuffixPaint.setTypeface(mGraphikRegularTypeface);
        mUsageSuffixPaint.setTextAlign(Paint.Align.LEFT);
        mUsageSuffixPaint.setTextSize(ScreenUtil.getPixelsFromSP(10, getContext()));

        mCurrentBalloonRectF = new RectF();
        mLastBalloonRectF = new RectF();
        mYearTextBounds = new Rect();

        // Defaults to now, but the month index and year used for drawing come only from setDate.
        mDate = DateUtil.getCurrentTime();

        mNoData = getContext().getString(R.string.no_data);

        mGraphDrawn = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        scaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / DIMEN_RATIO);

        setMeasuredDimension(mWidth, mHeight);

        calcDimensions();
    }

    @Override
    void calcDimensions() {
        super.calcDimensions();

        mLeftLabelOffset = (Y_LABEL_OFFSET_DIP * scaleFactor);
        mBalloonWidth = BALLOON_WIDTH * scaleFactor;
        mBalloonHeight = BALLOON_HEIGHT * scaleFactor;

        // mWidth is an int, so this is integer division: 364 px gives a 30 px step per month.
        widthBetweenIndex = mWidth / 12;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mSavedImage == null) {
            mSavedImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas savedCanvas = new Canvas(mSavedImage);
            super.onDraw(savedCanvas);
            // mGraphDrawn tells whether drawGraph found data, so an empty graph gets no balloons.
            if (mGraphDrawn) {
                drawComparisonFlags(savedCanvas);
            }
            invalidate();
        } else {
            canvas.drawBitmap(mSavedImage, 0, 0, null);
        }
    }

    @Override
    void drawAxis(Canvas canvas) {
        canvas.drawRect(mAxisRectF, mAxisSquarePaint);

        float yVal = mAxisRectF.bottom - (mAxisRectF.height() - mAxisTextBounds.height()) / 2f;
        float xVal = mLeftLabelOffset + (mLeftLabelOffset * (1f / 4f));

        YearMonth date;

        for (int i = 1; i <= 12; i++) {
            date = new YearMonth(mCurrentYear, i);

            // January is drawn at 1.25 × offset rather than X(1) + xVal = 0.25 × offset; at 364 px
            // that is 13.65 px instead of 2.73 px from the left.
            if (i == 1) {
                canvas.drawText(date.toString("MMM").toUpperCase(), xVal, yVal, mAxisTextPaint);
            } else if (i % 2 != 0) {
                canvas.drawText(date.toString("MMM").toUpperCase(), getXValueFromIndex(i) + xVal, yVal, mAxisTextPaint);
            }
        }
    }

    @Override
    void drawGraph(Canvas canvas) {
        if ((isUsageResponseValid(mLastYearUsage) && !mLastYearUsage.getValues().isEmpty())
                || (isUsageResponseValid(mCurrentYearUsage) && !mCurrentYearUsage.getValues().isEmpty())) {

            mGraphDrawn = true;

            //draw last year's usage
            drawGraphForYear(canvas, mLastYearUsage, false, mLastYearGraphPaint);

            //draw current year's usage to this point
            drawGraphForYear(canvas, mCurrentYearUsage, true, mCurrentYearGraphPaint);
        }
    }

    @Override
    protected float getXValueFromIndex(float index) {
        return ((index - 1) * widthBetweenIndex) - (mLeftLabelOffset);
    }

    /**
     * Value k (month k+1) covers the column X(k+1)..X(k+2); the series is traced as a stepped
     * curve, stroked, then closed for the fill.
     */
    private void drawGraphForYear(Canvas canvas, UsageResponse response, boolean currentYear, Paint graphPaint) {
        if (isUsageResponseValid(response) && !response.getValues().isEmpty()) {

            List<Double> usageValues = response.getValues();
            float x, y, prevX, prevY, nextX, midX, midY, finalY, finalX;

            x = getXValueFromIndex(1);
            y = getYValueFromUsage(usageValues.get(0));

            mGraphPath.moveTo(x, y);

            int i;
            // Each step eases from the previous level into the current one: the control point sits
            // at the month's left edge at the previous height, and the curve ends mid-column at
            // the average of the two heights.
            for (i = 1; i < usageValues.size(); i++) {
                nextX = getXValueFromIndex(i + 1);

                prevY = getYValueFromUsage(usageValues.get(i - 1));

                finalY = getYValueFromUsage(usageValues.get(i));
                finalX = getXValueFromIndex(i + 2);

                midX = (finalX + nextX) / 2;
                midY = (finalY + prevY) / 2;

                // Rising from zero, where a smaller y is higher on screen: the path runs along the
                // zero line to the month's right edge, then goes straight up, giving a vertical
                // wall instead of a curve.
                if (prevY == getYValueFromUsage(0d) && finalY < getYValueFromUsage(0d)) {
                    mGraphPath.lineTo(finalX, getYValueFromUsage(0d));
                    mGraphPath.lineTo(finalX, finalY);
                } else if (finalY == getYValueFromUsage(0d)) {
                    mGraphPath.lineTo(nextX, prevY);
                    mGraphPath.lineTo(nextX, finalY);
                } else {
                    mGraphPath.quadTo(nextX, prevY, midX, midY);
                }

            }

            // After the loop, i equals the value count, and nextX is reused to hold the last
            // value's y.
            nextX = prevY = getYValueFromUsage(usageValues.get(i - 1));
            // A full twelve-value last year runs to the view's right edge; otherwise the line
            // stops at X(count+1), the right edge of the last month with data, so five values end
            // at X(6).
            prevX = (i == 12 && !currentYear) ? getWidth() : getXValueFromIndex(i + 1);

            mGraphPath.lineTo(prevX, nextX);

            // Only last year's outline drops to the zero line here; the current-year line ends at
            // its last level.
            if (!currentYear) {
                mGraphPath.lineTo(prevX, getYValueFromUsage(0d));
            }

            drawStrokeLine(canvas, mGraphPath, graphPaint);

            // Lowers the current-year paint to 30% alpha for the fill; this changes
            // mCurrentYearGraphPaint itself.
            if (currentYear) {
                graphPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.3f));
            }
            // closePath gets the right end, X(1) as the left end, and the zero-line y.
            closePath(canvas, mGraphPath, prevX, getXValueFromIndex(1), getYValueFromUsage(0d), graphPaint.getAlpha(), graphPaint);
        }
    }

    /**
     * Centres both pills on the current month's right edge X(mMonthIndex + 2), above 1.2 × the
     * peak, with a line down to zero and each year's YTD total beside its pill.
     */
    private void drawComparisonFlags(Canvas canvas) {
        float x = getXValueFromIndex(mMonthIndex + 2);
        float xStart, xEnd;
        xStart = x - (mBalloonWidth / 2);
        xEnd = xStart + mBalloonWidth;
        float yTop = getYValueFromUsage(mMax * 1.2f);
        // Right-edge overflow, at 364 px in December: x = 349.08, xStart = 330.88, and the right
        // end of 367.28 overflows by 3.28; shifting by 1.3 times that gives xStart 326.62, and
        // xEnd is pinned 2 dp inside the view.
        if ((xStart + mBalloonWidth) > mWidth) {
            float xOverDistance = mWidth - (xStart + mBalloonWidth);
            float stroke = ScreenUtil.getPixelsFromDP(2, getContext());
            xOverDistance *= 1.3f;
            xStart += xOverDistance;
            xEnd = getWidth() - stroke;
        }
        //stack both balloons above the peak usage
        float yEndBottom = yTop;
        float yEndTop = yEndBottom - mBalloonHeight;
        mLastBalloonRectF.set(xStart, yEndTop, xEnd, yEndBottom);
        // This bottom is yTop minus one balloon height and 4dp, so the last-year balloon below
        // ends up 4dp under the current-year one.
        yEndBottom = yTop - (mBalloonHeight + ScreenUtil.getPixelsFromDP(4f, getContext()));
        yEndTop = yEndBottom - mBalloonHeight;
        mCurrentBalloonRectF.set(xStart, yEndTop, xEnd, yEndBottom);

        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(mCurrentBalloonRectF, mBalloonHeight / 2, mBalloonHeight / 2, mCurrentYearFlagPaint);

        String year = String.valueOf(mCurrentYear);

        mCurrentYearFlagTextPaint.getTextBounds(year, 0, year.length(), mYearTextBounds);

        float textX = mCurrentBalloonRectF.centerX();
        // Subtracting the mean of descent and ascent centres the glyphs on the pill's vertical
        // centre.
        float textY = mCurrentBalloonRectF.centerY() - ((mCurrentYearFlagTextPaint.descent() + mCurrentYearFlagTextPaint.ascent()) / 2);

        canvas.drawText(String.valueOf(mCurrentYear), textX, textY, mCurrentYearFlagTextPaint);

        // From September (index 8) on, the text sits left of the pill, right-aligned, with the
        // unit drawn first and the number to its left; earlier months put the number and then the
        // unit on the right. Both branches set the alignment because these shared paints change on
        // every call.
        if (mMonthIndex > 7) {
            float textValueX;

            mUsagePaint.setTextAlign(Paint.Align.RIGHT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.RIGHT);

            // mYearTextBounds is reused as scratch space to hold the unit's width.
            mUsageSuffixPaint.getTextBounds(mUsageType.getUnitAbbreviation(), 0, mUsageType.getUnitAbbreviation().length(), mYearTextBounds);

            textValueX = mCurrentBalloonRectF.left - ScreenUtil.getPixelsFromDP(4f, getContext());
            // Calls isValid, so setUsageData must have supplied non-null YTD objects; an invalid
            // total shows the no-data text instead.
            if (mCurrentYearYtd.isValid()) {
                canvas.drawText(mUsageType.getUnitAbbreviation(), textValueX, textY, mUsageSuffixPaint);

                textValueX -= mYearTextBounds.width() + ScreenUtil.getPixelsFromDP(4f, getContext());

                // The total is rounded to a whole number before comma formatting.
                String currentYearYtdText = NumberUtil.getCommaFormattedNumber(Math.round(mCurrentYearYtd.getSummationData().getTotal().doubleValue()));

                mUsagePaint.getTextBounds(currentYearYtdText, 0, currentYearYtdText.length(), mYearTextBounds);

                canvas.drawText(currentYearYtdText, textValueX, textY, mUsagePaint);
            } else {
                canvas.drawText(mNoData, textValueX, textY, mUsagePaint);
            }
        } else {
            float textValueX;

            mUsagePaint.setTextAlign(Paint.Align.LEFT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.LEFT);

            textValueX = mCurrentBalloonRectF.right + ScreenUtil.getPixelsFromDP(4f, getContext());
            if (mCurrentYearYtd.isValid()) {
                String currentYearYtdText = NumberUtil.getCommaFormattedNumber(Math.round(mCurrentYearYtd.getSummationData().getTotal().doubleValue()));

                mUsagePaint.getTextBounds(currentYearYtdText, 0, currentYearYtdText.length(), mYearTextBounds);

                canvas.drawText(currentYearYtdText, textValueX, textY, mUsagePaint);

                textValueX += mYearTextBounds.width() + ScreenUtil.getPixelsFromDP(4f, getContext());

                canvas.drawText(mUsageType.getUnitAbbreviation(), textValueX, textY, mUsageSuffixPaint);
            } else {
                canvas.drawText(mNoData, textValueX, textY, mUsagePaint);
            }
        }

        // The connector from the current pill down to the zero line marks the current month.
        canvas.drawLine(x, mCurrentBalloonRectF.bottom, x, getYValueFromUsage(0d), mCurrentYearFlagPaint);

        //draw last year's usage
        yEndBottom += mCurrentBalloonRectF.height() + ScreenUtil.getPixelsFromDP(4f, getContext());
        yEndTop = yEndBottom - mBalloonHeight;

        mLastBalloonRectF.set(xStart, yEndTop, xEnd, yEndBottom);

        canvas.drawRoundRect(mLastBalloonRectF, mBalloonHeight / 2, mBalloonHeight / 2, mLastYearFlagPaint);

        year = String.valueOf(mCurrentYear - 1);

        mLastYearFlagTextPaint.getTextBounds(year, 0, year.length(), mYearTextBounds);

        textX = mLastBalloonRectF.centerX();
        textY = mLastBalloonRectF.centerY() - ((mLastYearFlagTextPaint.descent() + mLastYearFlagTextPaint.ascent()) / 2);

        canvas.drawText(year, textX, textY, mLastYearFlagTextPaint);

        // Last year's text follows the same left/right rule as the current year's.
        if (mMonthIndex > 7) {
            float textValueX;

            mUsagePaint.setTextAlign(Paint.Align.RIGHT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.RIGHT);

            mUsageSuffixPaint.getTextBounds(mUsageType.getUnitAbbreviation(), 0, mUsageType.getUnitAbbreviation().length(), mYearTextBounds);

            textValueX = mLastBalloonRectF.left - ScreenUtil.getPixelsFromDP(4f, getContext());
            if (mLastYearYtd.isValid()) {
                canvas.drawText(mUsageType.getUnitAbbreviation(), textValueX, textY, mUsageSuffixPaint);

                textValueX -= mYearTextBounds.width() + ScreenUtil.getPixelsFromDP(4f, getContext());

                String lastYearYtdText = NumberUtil.getCommaFormattedNumber(Math.round(mLastYearYtd.getSummationData().getTotal().doubleValue()));

                mUsagePaint.getTextBounds(lastYearYtdText, 0, lastYearYtdText.length(), mYearTextBounds);

                canvas.drawText(lastYearYtdText, textValueX, textY, mUsagePaint);
            } else {
                canvas.drawText(mNoData, textValueX, textY, mUsagePaint);
            }

        } else {
            float textValueX;

            mUsagePaint.setTextAlign(Paint.Align.LEFT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.LEFT);

            textValueX = mLastBalloonRectF.right + ScreenUtil.getPixelsFromDP(4f, getContext());
            if (mLastYearYtd.isValid()) {
                String lastYearYtdText = NumberUtil.getCommaFormattedNumber(Math.round(mLastYearYtd.getSummationData().getTotal().doubleValue()));
                mUsagePaint.getTextBounds(lastYearYtdText, 0, lastYearYtdText.length(), mYearTextBounds);

                canvas.drawText(lastYearYtdText, textValueX, textY, mUsagePaint);

                textValueX += mYearTextBounds.width() + ScreenUtil.getPixelsFromDP(4f, getContext());

                canvas.drawText(mUsageType.getUnitAbbreviation(), textValueX, textY, mUsageSuffixPaint);
            } else {
                canvas.drawText(mNoData, textValueX, textY, mUsagePaint);
            }
        }
    }

    /**
     * Reads the epoch millis in DateUtil's current zone; a May date gives mMonthIndex 4.
     */
    public void setDate(long time) {
        mDate = new DateTime(time, DateUtil.getCurrentTimeZone());
        mMonthIndex = (mDate.getMonthOfYear() - 1);
        mCurrentYear = mDate.getYear();
    }

    /**
     * Both UsageResponse arguments must be non-null, because getValues is called on them directly;
     * null value lists are skipped.
     */
    public void setUsageData(UsageResponse lastYearUsage, UsageResponse currentYearUsage, YtdUsageComparison lastYear, YtdUsageComparison currentYear) {
        mLastYearUsage = lastYearUsage;
        mLastYearYtd = lastYear;
        mCurrentYearUsage = currentYearUsage;
        mCurrentYearYtd = currentYear;

        // Floor on the scaled range, chosen by fuel type.
        final float minScale = mUsageType == FuelType.Electricity ? 942.857143f : 392.857143f;

        mMax = 0d;

        if (mLastYearUsage.getValues() != null) {
            for (double val : mLastYearUsage.getValues()) {
                mMax = Math.max(mMax, val);
            }
        }

        if (mCurrentYearUsage.getValues() != null) {
            for (double val : mCurrentYearUsage.getValues()) {
                mMax = Math.max(mMax, val);
            }
        }

        // With mMax = 1000: 1000 × 1.1 × 11 / 7 ≈ 1728.6, which rounds to 1729; that beats the
        // electricity floor of 942.857, and 1729 / 8 = 216.125. With mMax = 100 the floor wins:
        // 942.857 / 8 ≈ 117.86.
        mUsageScaleInterval = Math.max(Math.round(mMax * 1.1f * 11d / 7d), minScale) / 8f;

        // Requests a redraw; onDraw rebuilds the cached bitmap only when mSavedImage is null.
        invalidate();
    }

    /**
     * Emptiness is checked separately by each caller.
     */
    private boolean isUsageResponseValid(UsageResponse response) {
        return response != null && response.getValues() != null;
    }

    @Override
    public void resetView() {
        mGraphDrawn = false;
        super.resetView();
    }
}
