/*
 * Draws a widget graph that compares monthly usage for the current year with the previous year,
 * with month labels along an axis strip and two flags that show each year's year-to-date total.
 * setDate fixes the month index and year, and setUsageData stores both series and totals and
 * derives mMax and the vertical scale interval, so both must run before the first draw. onMeasure
 * makes the height follow from the width, and every size is a multiple of scaleFactor, which is
 * one hundredth of the width. The first onDraw renders the base drawing plus the flags into a
 * cached bitmap, and later passes only copy that bitmap. resetView clears mGraphDrawn before
 * handing over to the base class.
 */
package com.dordavio.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.model.UsageData;
import com.dordavio.commonbits.model.UsageType;
import com.dordavio.commonbits.model.YtdUsage;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.util.NumberFormatter;
import com.dordavio.util.AlphaUtils;
import com.dordavio.widget.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;

/**
 * Area graph comparing the usage of the current year with the previous year.
 *
 * NOTE: Make sure to call setDate() and setUsageData() before
 * calling invalidate().
 */
public class UsageYtdComparisonAreaGraph extends BaseAreaGraph {

    private static final float LINE_STROKE_DIP = 1.5f;
    /**
     * Height is the width divided by this ratio, so a 300 px wide view is round(164.8) = 165 px
     * tall.
     */
    static final float DIMEN_RATIO = 1.82f;
    /**
     * Balloon sizes are multiplied by scaleFactor in calcDimensions, so at 300 px width a balloon
     * is 30 by 12 px.
     */
    private static final float BALLOON_WIDTH = 10f;
    private static final float BALLOON_HEIGHT = 4f;

    /**
     * Multiplied by scaleFactor rather than by screen density, so at 300 px width the offset is 9
     * px.
     */
    static final float Y_LABEL_OFFSET_DIP = 3;
    private float mBalloonWidth, mBalloonHeight;

    //time specific (index=0 is Jan)
    private DateTime mDate;
    /**
     * Zero-based month of mDate, set only by setDate. It picks the flag's x position and decides
     * whether the flag text sits left or right of the balloons.
     */
    private int mMonthIndex;

    private Paint mLastYearGraphPaint, mCurrentYearGraphPaint;
    private Paint mCurrentYearFlagPaint, mCurrentYearFlagTextPaint;
    private Paint mLastYearFlagPaint, mLastYearFlagTextPaint;
    private Paint mUsagePaint, mUsageSuffixPaint;

    private String mNoData;

    private YtdUsage mCurrentYearYtd, mLastYearYtd;
    private UsageData mCurrentYearUsage, mLastYearUsage;
    /**
     * Largest value across both series, computed in setUsageData. The flags are anchored at 1.2
     * times this height, so it must be set before the first draw.
     */
    private Double mMax;
    private int mCurrentYear;

    /**
     * Scratch rectangle reused for every text measurement in drawComparisonFlags, so each
     * measurement overwrites the previous one.
     */
    private Rect mYearTextBounds;
    private RectF mCurrentBalloonRectF, mLastBalloonRectF;

    /**
     * Set by drawGraph only when at least one series is non-empty, and read by onDraw to decide
     * whether flags are drawn.
     */
    private boolean mGraphDrawn;

    public UsageYtdComparisonAreaGraph(Context context) {
        this(context, null);
    }

    public UsageYtdComparisonAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsageYtdComparisonAreaGraph(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init();
    }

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
        mCurrentYearGraphPaint.setStrokeWidth(DisplayUtils.dpToPx(LINE_STROKE_DIP, getContext()));

        mCurrentYearFlagPaint = new Paint();
        mCurrentYearFlagPaint.setAntiAlias(true);
        mCurrentYearFlagPaint.setColor(ContextCompat.getColor(getContext(), R.color.ytd_current_year_graph));
        mCurrentYearFlagPaint.setAlpha(AlphaUtils.toAlpha(0.8f));
        mCurrentYearFlagPaint.setStyle(Paint.Style.FILL);

        mCurrentYearFlagTextPaint = new Paint();
        mCurrentYearFlagTextPaint.setAntiAlias(true);
        mCurrentYearFlagTextPaint.setColor(Color.WHITE);
        mCurrentYearFlagTextPaint.setTypeface(mGraphikRegularTypeface);
        mCurrentYearFlagTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentYearFlagTextPaint.setTextSize(DisplayUtils.spToPx(10, getContext()));

        mLastYearFlagPaint = new Paint();
        mLastYearFlagPaint.setAntiAlias(true);
        mLastYearFlagPaint.setColor(ContextCompat.getColor(getContext(), R.color.ytd_last_year_graph));
        mLastYearFlagPaint.setStyle(Paint.Style.FILL);

        mLastYearFlagTextPaint = new Paint();
        mLastYearFlagTextPaint.setAntiAlias(true);
        mLastYearFlagTextPaint.setColor(Color.BLACK);
        mLastYearFlagTextPaint.setAlpha(AlphaUtils.toAlpha(0.38f));
        mLastYearFlagTextPaint.setTypeface(mGraphikRegularTypeface);
        mLastYearFlagTextPaint.setTextAlign(Paint.Align.CENTER);
        mLastYearFlagTextPaint.setTextSize(DisplayUtils.spToPx(10, getContext()));

        mUsagePaint = new Paint();
        mUsagePaint.setAntiAlias(true);
        mUsagePaint.setColor(Color.BLACK);
        mUsagePaint.setAlpha(AlphaUtils.toAlpha(0.87f));
        mUsagePaint.setTypeface(mGraphikRegularTypeface);
        mUsagePaint.setTextAlign(Paint.Align.LEFT);
        mUsagePaint.setTextSize(DisplayUtils.spToPx(12, getContext()));

        mUsageSuffixPaint = new Paint();
        mUsageSuffixPaint.setAntiAlias(true);
        mUsageSuffixPaint.setColor(Color.BLACK);
        mUsageSuffixPaint.setAlpha(AlphaUtils.toAlpha(0.38f));
        mUsageSuffixPaint.setTypeface(mGraphikRegularTypeface);
        mUsageSuffixPaint.setTextAlign(Paint.Align.LEFT);
        mUsageSuffixPaint.setTextSize(DisplayUtils.spToPx(10, getContext()));

        mCurrentBalloonRectF = new RectF();
        mLastBalloonRectF = new RectF();
        mYearTextBounds = new Rect();
        // mDate defaults to now, but mMonthIndex and mCurrentYear stay 0 until setDate is called.
        mDate = DateUtils.now();
        mNoData = getContext().getString(R.string.no_data);

        mGraphDrawn = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the parent's spec, and the height is forced from the ratio whatever
        // the height spec asked for. calcDimensions runs afterwards so that it uses the new
        // scaleFactor.
        mWidth = getMeasuredWidth();
        scaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / DIMEN_RATIO);
        setMeasuredDimension(mWidth, mHeight);
        calcDimensions();
    }

    @Override
    void calcDimensions() {
        super.calcDimensions();
        mLeftLabelOffset = scaleFactor * Y_LABEL_OFFSET_DIP;
        mBalloonWidth = scaleFactor * BALLOON_WIDTH;
        mBalloonHeight = scaleFactor * BALLOON_HEIGHT;
        // Each month gets one twelfth of the width, so at 300 px months sit 25 px apart.
        widthBetweenIndex = mWidth / 12;
    }

    // Renders once into a cached bitmap, later draws reuse it
    @Override
    public void onDraw(Canvas canvas) {
        // On the first pass nothing is drawn to the view's canvas. Everything goes into the
        // bitmap, and the flags are added only if the graph was drawn during the base pass.
        if (mSavedImage == null) {
            mSavedImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(mSavedImage);
            super.onDraw(bitmapCanvas);
            if (mGraphDrawn) {
                drawComparisonFlags(bitmapCanvas);
            }
            // Schedules another pass so the freshly filled cache actually reaches the screen
            // through the else branch.
            invalidate();
        } else {
            canvas.drawBitmap(mSavedImage, 0, 0, null);
        }
    }

    @Override
    void drawAxis(Canvas canvas) {
        canvas.drawRect(mAxisRectF, mAxisSquarePaint);

        // Centres the label vertically in the axis rect: with a rect height of 30 and a text
        // height of 10, the baseline sits 10 px above the bottom.
        float y = mAxisRectF.bottom - (mAxisRectF.height() - mAxisTextBounds.height()) / 2f;
        // Because getXValueFromIndex subtracts mLeftLabelOffset, March lands at 1.25·offset +
        // 2·widthBetweenIndex − offset, while January is drawn at 1.25·offset itself.
        float x = mLeftLabelOffset * 5/4;
        for (int i = 1; i <= 12; i++) {
            YearMonth yearMonth = new YearMonth(mCurrentYear, i);
            // Only odd months get a label, which gives six labels: Jan, Mar, May, Jul, Sep and
            // Nov.
            if (i == 1) {
                canvas.drawText(yearMonth.toString("MMM").toUpperCase(), x, y, mAxisTextPaint);
            } else if (i % 2 != 0) {
                canvas.drawText(yearMonth.toString("MMM").toUpperCase(), x + getXValueFromIndex(i), y, mAxisTextPaint);
            }
        }
    }

    @Override
    void drawGraph(Canvas canvas) {
        // isEmpty is called directly on both series, so both UsageData objects must be non-null
        // here even though drawGraphForYear tolerates null.
        if (mLastYearUsage.isEmpty() && mCurrentYearUsage.isEmpty()) {
            return;
        }
        mGraphDrawn = true;
        // Last year is drawn first, so the current year's line and filled area are painted on top
        // of it.
        drawGraphForYear(canvas, mLastYearUsage, false, mLastYearGraphPaint);
        drawGraphForYear(canvas, mCurrentYearUsage, true, mCurrentYearGraphPaint);
    }

    @Override
    protected float getXValueFromIndex(float index) {
        // Index is one-based, and index 1 maps to −mLeftLabelOffset. With a spacing of 25 and an
        // offset of 9, index 3 gives 41.
        return (index - 1) * widthBetweenIndex - mLeftLabelOffset;
    }

    private void drawGraphForYear(Canvas canvas, UsageData usageData, boolean areaUnderneath, Paint paint) {
        // A null UsageData or a null or empty value list skips only that year.
        if (!isUsageResponseValid(usageData) || usageData.getValues().isEmpty()) {
            return;
        }
        List<Double> dataPoints = usageData.getValues();

        // Each value is used as a quadratic control point, and the curve passes through the
        // midpoints between neighbouring points. For i = 1 the control is at (x of index 2, value
        // 0) and the segment ends midway between indexes 2 and 3.
        float x = getXValueFromIndex(1);
        mGraphPath.moveTo(x, getYValueFromUsage(dataPoints.get(0)));
        int i;
        for (i = 1; i < dataPoints.size(); i++) {
            x = getXValueFromIndex(i + 1);
            float curY = getYValueFromUsage(dataPoints.get(i - 1));
            float nextX = getXValueFromIndex(i + 2);
            float nextY = getYValueFromUsage(dataPoints.get(i));
            float controlX = (nextX + x) / 2;
            float controlY = (nextY + curY) / 2;

            // A smaller y is higher on screen. When the curve leaves zero it runs flat along the
            // zero line to nextX and then rises straight up, instead of curving below the
            // baseline.
            if (curY == getYValueFromUsage(0d) && nextY < getYValueFromUsage(0d)) {
                mGraphPath.lineTo(nextX, getYValueFromUsage(0d));
                mGraphPath.lineTo(nextX, nextY);
            } else if (nextY == getYValueFromUsage(0d)) {
                mGraphPath.lineTo(x, curY);
                mGraphPath.lineTo(x, nextY);
            } else {
                mGraphPath.quadTo(x, curY, controlX, controlY);
            }
        }

        // After the loop i equals the list size, so this is the last value. For example, 5 values
        // give lastY from value 4 and x at index 6.
        float lastY = getYValueFromUsage(dataPoints.get(i - 1));
        // A full 12 months for the series without a filled area extends to the view's right edge.
        // Otherwise the line stops one index past the last value.
        if (i == 12 && !areaUnderneath) {
            x = getWidth();
        } else {
            x = getXValueFromIndex(i + 1);
        }
        mGraphPath.lineTo(x, lastY);

        // Drop down to the zero line
        if (!areaUnderneath) {
            mGraphPath.lineTo(x, getYValueFromUsage(0d));
        }

        // The stroke is drawn at the paint's full alpha first. For the current year the alpha is
        // then dropped to 30% so that closePath fills the area translucently.
        drawStrokeLine(canvas, mGraphPath, paint);
        if (areaUnderneath) {
            paint.setAlpha(AlphaUtils.toAlpha(0.3f));
        }
        // closePath receives the end x, the first month's x and the zero-line y as the bounds of
        // the fill.
        closePath(canvas, mGraphPath, x, getXValueFromIndex(1), getYValueFromUsage(0d), paint.getAlpha(), paint);
    }

    private void drawComparisonFlags(Canvas canvas) {
        // The flag stands at index mMonthIndex + 2; March (index 2) gives getXValueFromIndex(4).
        float graphIntersectX = getXValueFromIndex(mMonthIndex + 2);
        float left = graphIntersectX - mBalloonWidth / 2;
        float right = left + mBalloonWidth;
        // This is the bottom of the lower balloon slot, placed at 1.2 times the highest value.
        float bottom = getYValueFromUsage(mMax * 1.2f);
        float top;

        // Keep bubble on screen
        if (right > mWidth) {
            // The overflow is negative. With a width of 300 and right at 320, left moves 26 px
            // left and right is clamped 2 dp inside the edge.
            float rightOffset = mWidth - right;
            int offset = DisplayUtils.dpToPx(2f, getContext());
            left += rightOffset * 1.3f;
            right = getWidth() - offset;
        }

        mLastBalloonRectF.set(left, bottom - mBalloonHeight, right, bottom);
        // The current-year balloon sits one balloon height plus a 4 dp gap above the lower slot.
        top = bottom - (mBalloonHeight + DisplayUtils.dpToPx(4f, getContext()));

        // Draw current year
        mCurrentBalloonRectF.set(left, top - mBalloonHeight, right, top);
        canvas.drawRoundRect(mCurrentBalloonRectF, mBalloonHeight / 2, mBalloonHeight / 2, mCurrentYearFlagPaint);
        String currentYearString = String.valueOf(mCurrentYear);
        mCurrentYearFlagTextPaint.getTextBounds(currentYearString, 0, currentYearString.length(), mYearTextBounds);
        float currentX = mCurrentBalloonRectF.centerX();
        // ascent is negative, so this centres the glyphs: with an ascent of −10 and a descent of
        // 3, the baseline is centerY + 3.5.
        float currentY = mCurrentBalloonRectF.centerY() - (mCurrentYearFlagTextPaint.descent() + mCurrentYearFlagTextPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(mCurrentYear), currentX, currentY, mCurrentYearFlagTextPaint);
        // From September on (index 8 or more), the text goes left of the balloon, right-aligned,
        // so it stays inside the view. Both shared paints are realigned in each branch.
        if (mMonthIndex > 7) {
            mUsagePaint.setTextAlign(Paint.Align.RIGHT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned text is laid out from right to left. The unit is drawn first, and the
            // value is moved left by the unit's width plus 4 dp.
            mUsageSuffixPaint.getTextBounds(mUsageType.getUnitAbbreviation(), 0, mUsageType.getUnitAbbreviation().length(), mYearTextBounds);
            float x = mCurrentBalloonRectF.left - DisplayUtils.dpToPx(4f, getContext());
            // A total without a value shows the no-data string in place of both number and unit.
            if (mCurrentYearYtd.hasValue()) {
                canvas.drawText(mUsageType.getUnitAbbreviation(), x, currentY, mUsageSuffixPaint);
                x -= mYearTextBounds.width() + DisplayUtils.dpToPx(4f, getContext());
                // The total is rounded to a whole number before it is formatted.
                String usageValue = NumberFormatter.format(Math.round(mCurrentYearYtd.getTotal().getValue()));
                mUsagePaint.getTextBounds(usageValue, 0, usageValue.length(), mYearTextBounds);
                canvas.drawText(usageValue, x, currentY, mUsagePaint);
            } else {
                canvas.drawText(mNoData, x, currentY, mUsagePaint);
            }
        } else {
            mUsagePaint.setTextAlign(Paint.Align.LEFT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.LEFT);
            float x = mCurrentBalloonRectF.right + DisplayUtils.dpToPx(4f, getContext());
            if (mCurrentYearYtd.hasValue()) {
                String usageValue = NumberFormatter.format(Math.round(mCurrentYearYtd.getTotal().getValue()));
                mUsagePaint.getTextBounds(usageValue, 0, usageValue.length(), mYearTextBounds);
                canvas.drawText(usageValue, x, currentY, mUsagePaint);
                x += mYearTextBounds.width() + DisplayUtils.dpToPx(4f, getContext());
                canvas.drawText(mUsageType.getUnitAbbreviation(), x, currentY, mUsageSuffixPaint);
            } else {
                canvas.drawText(mNoData, x, currentY, mUsagePaint);
            }
        }
        // The connector runs from the current balloon down to the zero line. It is drawn before
        // the last-year balloon, which then covers its upper part.
        canvas.drawLine(graphIntersectX, mCurrentBalloonRectF.bottom, graphIntersectX, getYValueFromUsage(0d), mCurrentYearFlagPaint);

        // Nudge subsequent draws down
        bottom = top + (mCurrentBalloonRectF.height() + DisplayUtils.dpToPx(4f, getContext()));

        // Draw last year
        mLastBalloonRectF.set(left, bottom - mBalloonHeight, right, bottom);
        canvas.drawRoundRect(mLastBalloonRectF, mBalloonHeight / 2, mBalloonHeight / 2, mLastYearFlagPaint);
        // The previous year is derived from mCurrentYear, so setDate must have run before this.
        String lastYearString = String.valueOf(mCurrentYear - 1);
        mLastYearFlagTextPaint.getTextBounds(lastYearString, 0, lastYearString.length(), mYearTextBounds);
        currentX = mLastBalloonRectF.centerX();
        currentY = mLastBalloonRectF.centerY() - (mLastYearFlagTextPaint.descent() + mLastYearFlagTextPaint.ascent()) / 2;
        canvas.drawText(lastYearString, currentX, currentY, mLastYearFlagTextPaint);
        // The same September threshold keeps both rows of text on the same side.
        if (mMonthIndex > 7) {
            mUsagePaint.setTextAlign(Paint.Align.RIGHT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.RIGHT);
            mUsageSuffixPaint.getTextBounds(mUsageType.getUnitAbbreviation(), 0, mUsageType.getUnitAbbreviation().length(), mYearTextBounds);
            float x = mLastBalloonRectF.left - DisplayUtils.dpToPx(4f, getContext());
            if (mLastYearYtd.hasValue()) {
                canvas.drawText(mUsageType.getUnitAbbreviation(), x, currentY, mUsageSuffixPaint);
                x -= mYearTextBounds.width() + DisplayUtils.dpToPx(4f, getContext());
                String usageValue = NumberFormatter.format(Math.round(mLastYearYtd.getTotal().getValue()));
                mUsagePaint.getTextBounds(usageValue, 0, usageValue.length(), mYearTextBounds);
                canvas.drawText(usageValue, x, currentY, mUsagePaint);
            } else {
                canvas.drawText(mNoData, x, currentY, mUsagePaint);
            }
        } else {
            mUsagePaint.setTextAlign(Paint.Align.LEFT);
            mUsageSuffixPaint.setTextAlign(Paint.Align.LEFT);
            float x = mLastBalloonRectF.right + DisplayUtils.dpToPx(4f, getContext());
            if (mLastYearYtd.hasValue()) {
                String usageValue = NumberFormatter.format(Math.round(mLastYearYtd.getTotal().getValue()));
                mUsagePaint.getTextBounds(usageValue, 0, usageValue.length(), mYearTextBounds);
                canvas.drawText(usageValue, x, currentY, mUsagePaint);
                x += mYearTextBounds.width() + DisplayUtils.dpToPx(4f, getContext());
                canvas.drawText(mUsageType.getUnitAbbreviation(), x, currentY, mUsageSuffixPaint);
            } else {
                canvas.drawText(mNoData, x, currentY, mUsagePaint);
            }
        }
    }

    /**
     * Converts the timestamp in the app's time zone. A date in October gives mMonthIndex 9 and
     * places the flag text on the left.
     */
    public void setDate(long timeInMillis) {
        mDate = new DateTime(timeInMillis, DateUtils.getTimeZone());
        mMonthIndex = mDate.getMonthOfYear() - 1;
        mCurrentYear = mDate.getYear();
    }

    /**
     * getValues is called on both UsageData arguments, so they must be non-null, while a null
     * value list is simply skipped when the maximum is computed.
     */
    public void setUsageData(UsageData lastYearData, UsageData currentYearData, YtdUsage lastYearYtd, YtdUsage currentYearYtd) {
        mLastYearUsage = lastYearData;
        mLastYearYtd = lastYearYtd;
        mCurrentYearUsage = currentYearData;
        mCurrentYearYtd = currentYearYtd;

        // mUsageType comes from the base class and selects a per-type floor for the scale.
        float usageScaleMinimum = mUsageType == UsageType.Electricity ? 942.857142857f : 392.857142857f;

        mMax = 0d;
        if (mLastYearUsage.getValues() != null) {
            for (double usage: mLastYearUsage.getValues()) {
                mMax = Math.max(mMax, usage);
            }
        }
        if (mCurrentYearUsage.getValues() != null) {
            for (double usage: mCurrentYearUsage.getValues()) {
                mMax = Math.max(mMax, usage);
            }
        }
        // Add 10% to highest value and scale it, keeping a minimum per usage type
        mUsageScaleInterval = Math.max(Math.round(mMax * 1.1f * (12f - 1f) / 7f), usageScaleMinimum);
        mUsageScaleInterval = mUsageScaleInterval / 8f;
        invalidate();
    }

    /**
     * Checks only the object and its list, not whether the list is empty.
     */
    private boolean isUsageResponseValid(UsageData usageData) {
        return usageData != null && usageData.getValues() != null;
    }

    @Override
    public void resetView() {
        // Cleared before the base reset so the next render decides afresh whether flags belong.
        mGraphDrawn = false;
        super.resetView();
    }

}
