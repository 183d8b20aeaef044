/*
 * Draws an hourly temperature forecast chart: a filled area under a curve, a gradient-coloured
 * line over the same curve, hour labels along the bottom, and temperature labels with per-hour
 * icons. setTemperatureData stores the forecast list and start time, derives the min/max range,
 * colour stops and icons, then requests a redraw. onMeasure fixes the height from the width and
 * calcDimensions sizes the axis box and text from that width. Every vertical position goes through
 * getYValueFromUsage. drawTemperaturePath strokes mTemperaturePath, which only drawGraph assigns,
 * so data must be set and drawGraph must have run before onDraw reaches it.
 */
package com.dordavio.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.dordavio.commonbits.g.BitmapUtils;
import com.dordavio.commonbits.g.DateUtils;
import com.dordavio.commonbits.g.DisplayUtils;
import com.dordavio.commonbits.i.HourlyForecast;
import com.dordavio.g.AlphaUtils;
import com.dordavio.widget.R;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class WeatherAreaGraph extends BaseAreaGraph {

    /**
     * Width-to-height ratio applied in onMeasure: a 510px wide view gets round(510 / 2.55) = 200px
     * of height.
     */
    static final float DIMEN_RATIO = 2.55f;
    /**
     * The height is split into this count plus one rows in calcDimensions, and setTemperatureData
     * divides the temperature scale into this count minus three intervals (8).
     */
    static final int HORIZONTAL_GRID_LINE_COUNT = 11;
    private static final float MARKER_LINE_STROKE_DIP = 2f;
    static final float UNDER_CHART_LABELS_FONT_SIZE = 3.12f;
    static final float Y_LABEL_OFFSET_DIP = 3.0f;

    private Paint mBackgroundPaint;
    private Bitmap mWeatherBmp;
    private List<HourlyForecast> mWeatherForecast;
    private Bitmap[] mWeatherLabelIcons;
    private LinearGradient mGradient;
    private int[] mTempColors;
    private float[] mBlendPositions;
    private double mMax;
    private double mMin;
    private Path mTemperaturePath;
    private Paint mTemperaturePaint;
    private Rect mTempLabelBounds;
    private DateTime mDate;

    public WeatherAreaGraph(Context context) {
        this(context, null);
    }

    public WeatherAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherAreaGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void init() {
        super.init();
        mAxisSquarePaint.setColor(ContextCompat.getColor(getContext(), R.color.area_graph_axis));

        mAxisTextPaint.setAlpha(AlphaUtils.toAlpha(0.38f));
        mAxisTextPaint.setTypeface(mGraphikRegularTypeface);


        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.area_graph_background));
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mWeatherBmp = BitmapUtils.loadBitmap(getContext(),R.drawable.ic_hvac_card_weather);
        mWeatherBmp = BitmapUtils.scaleBitmap(mWeatherBmp,mWeatherBmp.getWidth() / 1.75f, mWeatherBmp.getHeight() / 1.75f);

        mTemperaturePaint = new Paint();
        mTemperaturePaint.setAntiAlias(true);
        mTemperaturePaint.setStyle(Paint.Style.STROKE);
        mTemperaturePaint.setStrokeWidth(DisplayUtils.dpToPx(MARKER_LINE_STROKE_DIP, getContext()));

        mTempLabelBounds = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured width from the superclass is kept, but the height it chose is replaced by
        // one derived from the width alone.
        mWidth = getMeasuredWidth();
        // One hundredth of the width, so offsets and font sizes scale with the view; 510px gives
        // 5.1.
        scaleFactor = mWidth /100f;
        mHeight = Math.round(mWidth / DIMEN_RATIO);
        setMeasuredDimension(mWidth, mHeight);
        calcDimensions();
    }

    @Override
    void calcDimensions() {
        super.calcDimensions();
        mLeftLabelOffset = scaleFactor * Y_LABEL_OFFSET_DIP;
        // Splits the width into 24 slots, one per hourly entry.
        widthBetweenIndex = mWidth / 24;
        // With a 200px height this is 200 / 12 rows, and the axis box below spans from 1.4 to 7
        // rows down.
        mAxisHeight = mHeight / (HORIZONTAL_GRID_LINE_COUNT + 1);
        mAxisRectF.set(0,1.4f * mAxisHeight,mWidth,mAxisHeight * 7.0f);
        mAxisTextPaint.setTextSize(scaleFactor * UNDER_CHART_LABELS_FONT_SIZE);
        // Measures a single capital letter so later code has a text height that does not depend on
        // the label string.
        mAxisTextPaint.getTextBounds("X", 0, 1, mAxisTextBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // These two run after the superclass pass because they draw over the filled area and need
        // mTemperaturePath, which drawGraph builds.
        drawTemperaturePath(canvas);
        drawTemperatureLabels(canvas);
    }


    @Override
    void drawAxis(Canvas canvas) {
        canvas.drawRect(mAxisRectF, mAxisSquarePaint);
        DateTime tempDate = new DateTime(mDate, DateUtils.getTimeZone());
        float axisTextY = canvas.getClipBounds().bottom - 10;
        float axisTextX = mLeftLabelOffset * 5 / 4;
        int limit = 0;
        // Places a label every 4 hours and stops after 6 labels, so at most 24 hours are covered
        // regardless of list size.
        for(int i = 0; i <= mWeatherForecast.size(); i += 4, limit++){
            if(limit == 6){
                break;
            }
            if(i == 0){
                // The first label uses mDate unchanged, so it can read "NOW" when mDate falls in
                // the current hour.
                canvas.drawText(getStringForHour(tempDate), axisTextX, axisTextY, mAxisTextPaint);
            }
            else{
                // Later labels are whole hours offset from mDate and shifted by the same left
                // offset as the first label.
                canvas.drawText(getStringForHour(tempDate.plusHours(i).withMinuteOfHour(0)),
                        getXValueFromIndex(i + 1) + axisTextX, axisTextY, mAxisTextPaint);
            }
        }

    }

    @Override
    void drawGraph(Canvas canvas){
        // Moves the origin to mid-height, so every Y value from getYValueFromUsage is relative to
        // the vertical centre of the view.
        canvas.translate(0, canvas.getHeight() / 2f);
        float startX = getXValueFromIndex(1.0f);
        // The curve starts at entry 3 but is placed at slot 1; this and the i - 5 index below need
        // at least 4 entries.
        float startY = getYValueFromUsage(mWeatherForecast.get(3).getTemperature().doubleValue());
        mGraphPath.moveTo(startX, startY);
        //Draw a bezier curve between each of the points' hour start/end
        int i = 8;

        // Each pass covers entries i - 5 to i - 1, four hours apart: with 24 entries i takes 8,
        // 12, 16, 20 and covers 3..7 up to 15..19.
        while (i < mWeatherForecast.size()) {
            float startBezierX = getXValueFromIndex(i - 5);
            float startBezierY = getYValueFromUsage(mWeatherForecast.get(i - 5).getTemperature().doubleValue());

            float endBezierX = getXValueFromIndex(i - 1);
            float endBezierY = getYValueFromUsage(mWeatherForecast.get(i - 1).getTemperature().doubleValue());

            float midBezierY = getYValueFromUsage((mWeatherForecast.get(i - 5).getTemperature().doubleValue()
                    + mWeatherForecast.get(i - 1).getTemperature().doubleValue()) / 2.0);

            float midBezierX = getXValueFromIndex(i - 3);

            //If there is a huge change, need to manually draw path to avoid leaving to lower boundary
            if ((startBezierY == getYValueFromUsage(0d) && endBezierY < getYValueFromUsage(0d))
                    || endBezierY == getYValueFromUsage(null)) {
                // Draws a horizontal then a vertical segment, giving a step instead of a curve.
                mGraphPath.lineTo(endBezierX, startBezierY);
                mGraphPath.lineTo(endBezierX, endBezierY);
            } else {
                // The control point is the segment's start and the endpoint is the midpoint of the
                // two temperatures, so the next segment continues from that midpoint.
                mGraphPath.quadTo(startBezierX, startBezierY, midBezierX, midBezierY);
            }
            i += 4;
        }

        // Clamps the final point to the list end; with 24 entries the loop leaves i = 24, so the
        // last cubic runs from entry 19 to entry 23.
        int lastIndex = Math.min(i - 1, mWeatherForecast.size() - 1);
        float startBezierX = getXValueFromIndex(i - 5);
        float startBezierY = getYValueFromUsage(mWeatherForecast.get(i - 5).getTemperature().doubleValue());

        float endBezierX = getXValueFromIndex(lastIndex);
        float endBezierY = getYValueFromUsage(mWeatherForecast.get(lastIndex).getTemperature().doubleValue());

        float midBezierY = getYValueFromUsage((mWeatherForecast.get(i - 5).getTemperature().doubleValue()
                + mWeatherForecast.get(lastIndex).getTemperature().doubleValue()) / 2.0);

        float midBezierX = getXValueFromIndex(i - 3);

        mGraphPath.cubicTo(startBezierX, startBezierY, midBezierX, midBezierY, endBezierX, endBezierY);

        // Copies the open curve before the path is closed to the zero baseline, so the gradient
        // line has no edges down to the fill.
        mTemperaturePath = new Path(mGraphPath);
        mGraphPath.lineTo(endBezierX, getYValueFromUsage(0d));
        drawStrokeLine(canvas, mGraphPath, mBackgroundPaint);
        closePath(canvas, mGraphPath, endBezierX,
                getXValueFromIndex(1.0f), mAxisRectF.top, mBackgroundPaint.getAlpha(), mBackgroundPaint);
    }

    private void drawWeatherIcon(Canvas canvas){
        float weatherIconOffsetY = mAxisRectF.top - DisplayUtils.dpToPx(20,getContext());
        float weatherIconOffestX = mLeftLabelOffset * 5 / 4;
        canvas.drawRect(new Rect(0,(int)(weatherIconOffsetY),getWidth(),(int)(weatherIconOffsetY -
                mWeatherBmp.getHeight())),mAxisSquarePaint);
        canvas.drawBitmap(mWeatherBmp, weatherIconOffestX, weatherIconOffsetY, null);
    }

    private void drawTemperaturePath(Canvas canvas){
        // The gradient runs from the top-left to the right edge at the height of mMax, with one
        // colour stop per forecast entry; LinearGradient needs at least two colours, hence at
        // least two entries.
        mGradient = new LinearGradient(0,0,getWidth(),getYValueFromUsage(mMax),
                mTempColors,
                mBlendPositions,
                Shader.TileMode.CLAMP);
        mTemperaturePaint.setShader(mGradient);
        canvas.drawPath(mTemperaturePath, mTemperaturePaint);
    }

    private void drawTemperatureLabels(Canvas canvas){
        int limit = 0;
        // Labels entries 3, 7, 11 and so on while below size - 1, at most 6: with 24 entries this
        // gives 3, 7, 11, 15, 19, since 23 fails the test.
        for(int i = 3; i < mWeatherForecast.size() - 1; i += 4, limit++){
            if(limit == 6){
                break;
            }
            String temperatureString = String.format(Locale.getDefault(), getContext().getString(R.string.temp_with_degree),
                    mWeatherForecast.get(i).getTemperature());
            // tempLabelXVal holds the vertical baseline: half the stroke width plus 6.5dp above
            // the line at that temperature.
            float tempLabelXVal = getYValueFromUsage(mWeatherForecast.get(i).getTemperature().doubleValue())
                    - ((mTemperaturePaint.getStrokeWidth() / 2f) + DisplayUtils.dpToPx(6.5f,getContext()));
            // tempLabelYVal holds the horizontal position, half an hour before entry i - 1 plus
            // the same left offset as the hour labels.
            float tempLabelYVal = mLeftLabelOffset * 5 / 4 + getXValueFromIndex(i - 1.5f);
            mAxisTextPaint.getTextBounds(temperatureString, 0, temperatureString.length(), mTempLabelBounds);
            canvas.drawText(temperatureString, tempLabelYVal, tempLabelXVal, mAxisTextPaint);
            // The icon sits above the text: its top is the baseline minus the text height, the
            // icon height and 2.1dp.
            canvas.drawBitmap(mWeatherLabelIcons[i], tempLabelYVal,
                    tempLabelXVal - mTempLabelBounds.height() - mWeatherLabelIcons[i].getHeight()
                            - DisplayUtils.dpToPx(2.1f,getContext()), null);
        }
    }


    @Override
    float getYValueFromUsage(Double d) {
        // A null reading is treated as the largest double, which puts it far from every real
        // point; drawGraph compares against this to spot missing data.
        if(d == null)
            d = Double.MAX_VALUE;
        int offsetOfMarkerLine = (int) (d / mUsageScaleInterval);
        // Linear map of d within mMin..mMax onto the axis box, plus 3px per scale interval; with
        // min 10, max 30, interval 3.75, top 22.4 and bottom 112, d = 20 gives 22.4 - 56 + 5 * 3 =
        // -18.6.
        return (float) (mAxisRectF.top - ((d - mMin) / (mMax - mMin)) * mAxisRectF.bottom) + offsetOfMarkerLine * Y_LABEL_OFFSET_DIP;
    }

    public void setTemperatureData(List<HourlyForecast> weatherForecast, DateTime date) {
        mDate = date;
        mWeatherForecast = weatherForecast;
        // Max starts at 0, so it never drops below zero. Min is seeded from the first reading.
        mMax = 0;
        mMin = 0;
        mWeatherLabelIcons = new Bitmap[mWeatherForecast.size()];
        mTempColors = new int[mWeatherForecast.size()];
        mBlendPositions = new float[mWeatherForecast.size()];
        // The stop at index i is (i + 1) / n except the first (0) and last (1); for 4 entries the
        // stops are 0, 0.5, 0.75, 1.
        float p = 1.0f / mBlendPositions.length;
        float dp = 1.0f / mBlendPositions.length;
        for(int i = 0; i < mBlendPositions.length; i++){
            if(i == 0){
                mBlendPositions[i] = 0.0f;
            }
            else if(i == mBlendPositions.length - 1){
                mBlendPositions[i] = 1.0f;
            }
            else{
                mBlendPositions[i] = p;
            }
            p += dp;
        }


        for (int i = 0; i < mWeatherForecast.size(); i++) {
            // Unboxes the reading, so each entry must have a non-null temperature.
            int temp = mWeatherForecast.get(i).getTemperature();
            mTempColors[i] = BitmapUtils.getTemperatureColor(getContext(), temp);
            mMax = Math.max(mMax, mWeatherForecast.get(i).getTemperature().intValue());

            if (i == 0)
                mMin = mWeatherForecast.get(i).getTemperature().intValue();

            mMin = Math.min(mMin, mWeatherForecast.get(i).getTemperature().intValue());
            mWeatherLabelIcons[i] = BitmapUtils
                    .loadBitmapByName(getContext(),"weather_graph_icon_",mWeatherForecast.get(i).getIconName(),1.0f);
        }

        // Adds 20% headroom above the highest reading, so 25 becomes 30.
        mMax *= 1.2f;

        // The previous interval is a floor for the new range; with mMax 30 and a smaller previous
        // interval the result is 30 / 8 = 3.75.
        mUsageScaleInterval = (float) Math.max(mMax, mUsageScaleInterval);
        mUsageScaleInterval = mUsageScaleInterval / (HORIZONTAL_GRID_LINE_COUNT - 3);

        invalidate();
    }

    private String getStringForHour(DateTime dateTime) {
        String hourString;
        int hour = dateTime.getHourOfDay();

        // The current-hour check comes before either clock format, so "NOW" is shown in both.
        if (DateUtils.isSameHour(dateTime, DateUtils.now())) {
            hourString = "NOW";
        } else if (DateFormat.is24HourFormat(getContext())) {
            // Pads single-digit hours, so 7 becomes "07:00" and 15 becomes "15:00".
            if (hour < 10) {
                hourString = "0";
            } else {
                hourString = "";
            }

            hourString += String.valueOf(hour) + ":00";
        } else {
            // Maps to the 12-hour clock: 0 gives "12am", 12 gives "12pm", 15 gives "3pm".
            if (hour == 0 || hour == 12) {
                hourString = String.valueOf(12);
            } else if (hour > 12) {
                hourString = String.valueOf(hour % 12);
            } else {
                hourString = String.valueOf(hour);
            }

            if (hour > 11) {
                hourString += "pm";
            } else {
                hourString += "am";
            }
        }

        return hourString;
    }
}
