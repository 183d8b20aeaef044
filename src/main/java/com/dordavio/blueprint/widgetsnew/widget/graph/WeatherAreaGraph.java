/*
 * Draws an hourly temperature chart: a smoothed filled area, an outline shaded by temperature
 * colour, hour labels along the bottom, and temperature text with weather icons above sampled
 * points. setTemperatureData stores the readings and works out gradient colours, stop positions,
 * icons and the value range, then invalidates, so it must run before any drawing that reads those
 * fields. drawGraph builds the curve and refills mPoints and mTemperaturePath. drawAxis,
 * drawTemperaturePath and drawTemperatureLabels then reuse these, so they see the points from the
 * latest drawGraph call. Height follows from the measured width at a fixed ratio, and text sizes
 * scale with width.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.units.UnitLocale;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.commons.weather.HourlyWeather;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class WeatherAreaGraph extends BaseAreaGraph {

    static final int HORIZONTAL_GRID_LINE_COUNT = 11;

    static final float Y_LABEL_OFFSET_DIP = 3.0f;
    static final float UNDER_CHART_LABELS_FONT_SIZE = 3.12f;

    static final float DIMEN_RATIO = 2.55f; // width/height

    private static final float MARKER_LINE_STROKE_DIP = 2f;
    private static final int WEATHER_HOURS = 28;
    /**
     * Index of the reading whose temperature sets the curve's starting point.
     */
    private static final int NOW_POSITION = 3;
    private Rect mAxisLabelBounds;
    private Paint mBackgroundPaint;
    private List<HourlyWeather> mWeatherForecast;
    private double mMax;
    private double mMin;
    private Bitmap[] mWeatherLabelIcons;
    /**
     * Midpoints of the smoothed curve; their x positions anchor both the hour labels and the
     * temperature labels.
     */
    private List<FloatPoint> mPoints;
    /**
     * Gradient stop offsets, one per reading, so the array matches mTempColors in length as
     * LinearGradient requires.
     */
    private float[] mBlendPositions;
    private Bitmap mWeatherBmp;
    private Paint mTemperaturePaint;
    private int[] mTempColors;
    private LinearGradient mGradient;
    private Rect mTempLabelBounds;
    /**
     * Copy of the outline only, taken in drawGraph before the fill is closed; drawTemperaturePath
     * needs drawGraph to have set it first.
     */
    private Path mTemperaturePath;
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
        mAxisTextPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.38f));
        mAxisTextPaint.setTypeface(mGraphikRegularTypeface);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.area_graph_background));
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mWeatherBmp = GraphicsUtil.getBitmapFromVector(getContext(), R.drawable.ic_hvac_card_weather);
        mWeatherBmp = GraphicsUtil.scaleBitmap(mWeatherBmp, mWeatherBmp.getWidth()/1.75f, mWeatherBmp.getHeight()/ 1.75f);

        mTemperaturePaint = new Paint();
        mTemperaturePaint.setAntiAlias(true);
        mTemperaturePaint.setStyle(Paint.Style.STROKE);
        mTemperaturePaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(MARKER_LINE_STROKE_DIP, getContext()));

        mAxisLabelBounds = new Rect();
        mTempLabelBounds = new Rect();

        mPoints = new ArrayList<>();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // Sizes are expressed as a percentage of width: a 1000 px wide view gives a scaleFactor of
        // 10.
        scaleFactor = mWidth / 100f;
        // Width 1020 gives a height of round(1020 / 2.55) = 400.
        mHeight = Math.round(mWidth / DIMEN_RATIO);
        setMeasuredDimension(mWidth, mHeight);
        calcDimensions();
    }

    @Override
    void calcDimensions() {
        super.calcDimensions();
        mLeftLabelOffset = Y_LABEL_OFFSET_DIP * scaleFactor;

        // Splits the width into 24 slots for the x mapping.
        widthBetweenIndex = mWidth / 24;
        mAxisHeight = mHeight / 12;
        // The plotted band runs from 1.4 to 7 twelfths of the height. For a height of 400 (axis
        // height 33), that is about y 46 to 231.
        mAxisRectF.set(0, mAxisHeight * 1.4f, mWidth, mAxisHeight * 7f);

        // With scaleFactor 10 the label text is 31.2 px.
        mAxisTextPaint.setTextSize(UNDER_CHART_LABELS_FONT_SIZE * scaleFactor);
        mAxisTextPaint.getTextBounds("X", 0, 1, mAxisTextBounds);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTemperaturePath(canvas);
        drawTemperatureLabels(canvas);
    }

    @Override
    void drawAxis(Canvas canvas) {
        canvas.drawRect(mAxisRectF, mAxisSquarePaint);

        DateTime dt = new DateTime(mDate, DateUtil.getCurrentTimeZone());
        // Labels sit 10 px above the bottom of the clip area.
        float y = canvas.getClipBounds().bottom - 10;
        int count = 0;
        int hour = 0;
        // Stops after six labels. Label k goes at the x of curve point k and shows mDate plus 4k
        // hours, rounded down to the hour.
        for (int i = 0; i < mPoints.size(); i++) {
            if (count == 6) break;
            FloatPoint p = mPoints.get(i);
            String label = getStringForHour(dt.plusHours(hour).withMinuteOfHour(0));
            mAxisTextPaint.getTextBounds(label, 0, label.length(), mAxisLabelBounds);
            canvas.drawText(label, p.getX() - (mAxisLabelBounds.width() / 2), y, mAxisTextPaint);
            count++;
            hour = hour + 4;
        }
    }

    @Override
    void drawGraph(Canvas canvas) {
        // Moves the origin to mid-height, so every y below is relative to the vertical centre.
        canvas.translate(0, canvas.getHeight() / 2f);

        FloatPoint p0 = new FloatPoint(getXValueFromIndex(1), getYValueFromUsage(mWeatherForecast.get(NOW_POSITION).getAvgTemp().doubleValue()));

        mGraphPath.moveTo(p0.getX(), p0.getY());
        boolean firstQuad = true;
        mPoints.clear();
        // Starting from index 5 in steps of 4 gives i = 5, 9, 13, 17, 21, 25 for 28 readings. Each
        // step appends the midpoint between the previous and the current sample, so there are six
        // points.
        for (int i = 5; i < mWeatherForecast.size(); i += 4) {

            FloatPoint p1 = new FloatPoint(getXValueFromIndex(i), getYValueFromUsage(mWeatherForecast.get(i).getAvgTemp().doubleValue()));
            FloatPoint p2 = new FloatPoint((p1.getX() + p0.getX()) / 2, ((p1.getY()) + p0.getY()) / 2);
            // draw curve

            mPoints.add(p2);
            // The first segment is a straight line to the first midpoint. Later segments curve
            // through the previous sample as control point and end at the next midpoint, which
            // keeps joins smooth.
            if (firstQuad) {
                firstQuad = false;
                mGraphPath.lineTo(p2.getX(), p2.getY());

            } else {
                mGraphPath.quadTo(p0.getX(), p0.getY(), p2.getX(), p2.getY());
            }


            p0 = p1;

        }

        // Runs the curve flat to the right edge at the last sample's height.
        FloatPoint lines = new FloatPoint(mAxisRectF.right, p0.getY());
        mGraphPath.lineTo(lines.getX(), lines.getY());

        mTemperaturePath = new Path(mGraphPath);
        drawStrokeLine(canvas, mGraphPath, mBackgroundPaint);

        closePath(canvas, mGraphPath, lines.getX(), getXValueFromIndex(1), mAxisRectF.top, mBackgroundPaint.getAlpha(), mBackgroundPaint);
    }

    private void drawTemperaturePath(Canvas canvas){
        // The gradient runs diagonally from the origin to the full width at the height of mMax,
        // using one colour per reading.
        mGradient = new LinearGradient(0, 0, getWidth(), getYValueFromUsage(mMax), mTempColors, mBlendPositions, Shader.TileMode.CLAMP);

        mTemperaturePaint.setShader(mGradient);
        canvas.drawPath(mTemperaturePath, mTemperaturePaint);
    }

    private void drawTemperatureLabels(Canvas canvas){
        int count = 0;
        int max = 6;
        int position = -1;
        for (int i = 0; i < mPoints.size(); i++) {
            if (count == max) break;
            // Positions 3, 7, 11 and so on are the halfway indices of each sampled pair (for
            // example (1+5)/2 = 3). Each label therefore shows the reading at its midpoint.
            if (position < 0) {
                position = 3;
            } else {
                position += 4;
            }

            FloatPoint p = mPoints.get(i);
            Integer integ = mWeatherForecast.get(position).getAvgTemp();
            String text = String.format(Locale.getDefault(),
                    getContext().getString(R.string.temp_with_degree),
                    localizeTemperature(integ));
            // The text baseline sits above the curve by half the stroke width plus 6.5 dp.
            float y = p.getY() - (mTemperaturePaint.getStrokeWidth() / 2 + ScreenUtil.getPixelsFromDP(6.5f, getContext()));
            mAxisTextPaint.getTextBounds(text, 0, text.length(), mTempLabelBounds);
            canvas.drawText(text, p.getX(), y, mAxisTextPaint);
            // The icon's top edge is placed so the icon ends 2.1 dp above the text's measured
            // height.
            canvas.drawBitmap(mWeatherLabelIcons[position], p.getX(), y - mTempLabelBounds.height() - mWeatherLabelIcons[position].getHeight() - ScreenUtil.getPixelsFromDP(2.1f, getContext()), null);

            count++;
        }
    }

    private int fahrenheitToCelsius(double fahrenheit) {
        // Multiplies by 5/9 and rounds, for example 50 °F gives round(18 × 0.5556) = 10.
        return (int) Math.round((fahrenheit - 32) * 0.5555555555555556);
    }

    private int localizeTemperature(int temperature) {
        // Readings are treated as Fahrenheit and converted only when the locale uses Celsius.
        return UnitLocale.usesCelsius() ? fahrenheitToCelsius(temperature) : temperature;
    }

    private void setupTempPathColors(){
        for (int i = 0; i < mWeatherForecast.size(); i++) {
            int temp = mWeatherForecast.get(i).getAvgTemp();
            mTempColors[i] = GraphicsUtil.getColorForTemperature(getContext(), localizeTemperature(temp));
            // The range stays in raw Fahrenheit units even though the colours use the localized
            // value. Because mMax starts at 0, it never ends below 0.
            mMax = Math.max(mMax, mWeatherForecast.get(i).getAvgTemp());
            // setTemperatureData resets mMin to 0, so the first reading seeds the minimum.
            if (i == 0) mMin = mWeatherForecast.get(i).getAvgTemp();
            mMin = Math.min(mMin, mWeatherForecast.get(i).getAvgTemp());

            mWeatherLabelIcons[i] = GraphicsUtil.getWeatherIcon(getContext(),
                    "weather_graph_icon_", mWeatherForecast.get(i).getIconName(), 1.0f);
        }

    }

    @Override
    float getYValueFromUsage(Double usage) {
        if (usage == null) {
            // A missing reading maps to Double.MAX_VALUE instead of throwing.
            usage = Double.MAX_VALUE;
        }
        int dividerLine = 3;

        int labelsUnderGraph = (int) (usage / mUsageScaleInterval);

        // The value's position within mMin..mMax is scaled by the band's bottom and subtracted
        // from its top. Then 3 px is added for every whole scale interval in the value. Example:
        // min 40, max 72, interval 9, value 56 gives ratio 0.5, and (int)(56/9) = 6 adds 18 px. If
        // mMax equals mMin the double division gives infinity or NaN.
        return ((float) (mAxisRectF.top - ((usage - mMin) / (mMax - mMin)) * mAxisRectF.bottom)
        ) + (labelsUnderGraph * dividerLine);
    }

    public void setTemperatureData(List<HourlyWeather> temperatureData, DateTime dateTime) {
        mDate = dateTime;
        mWeatherForecast = temperatureData;
        mPoints.clear();
        mMax = 0;
        mMin = 0;

        mWeatherLabelIcons = new Bitmap[mWeatherForecast.size()];
        mTempColors = new int[mWeatherForecast.size()];
        mBlendPositions = new float[mWeatherForecast.size()];

        // For n readings each stop advances by 1/n, with the first pinned to 0 and the last to 1.
        // Because tmp is incremented once before index 1, middle stop i is (i + 1)/n. With 28
        // readings, stop 1 is about 0.071 and stop 26 about 0.964.
        float step = 1f / mBlendPositions.length;
        float tmp = step;
        for (int i = 0; i < mBlendPositions.length; i++){
            if(i == 0) {
                mBlendPositions[i] = 0;
            } else if(i == mBlendPositions.length - 1){
                mBlendPositions[i] = 1;

            } else {
                mBlendPositions[i] = tmp;
            }
            tmp += step;
        }

        setupTempPathColors();
        // Adds 20% headroom above the highest reading.
        mMax *= 1.2f;
        // Takes the larger of the scaled maximum and the current interval, then divides by 8. With
        // a scaled max of 72 that gives an interval of 9.
        mUsageScaleInterval = (float) Math.max(mMax, mUsageScaleInterval);
        mUsageScaleInterval = mUsageScaleInterval / 8f;
        invalidate();
    }

    private String getStringForHour(DateTime dateTime){
        int hour = dateTime.getHourOfDay();
        String text;

        // The current hour is shown as NOW in either clock format.
        if(DateUtil.isSameHour(dateTime, DateUtil.getCurrentTime())){
            text = "NOW";
        } else if (DateFormat.is24HourFormat(getContext())) {
            // Zero-pads single-digit hours, for example 7 becomes 07:00.
            text = (hour < 10 ? "0" : "") + String.valueOf(hour) + ":00";
        } else {
            String tempText = String.valueOf(hour);
            // Midnight and noon both read 12, and afternoon hours wrap: 0 → 12am, 12 → 12pm, 15 →
            // 3pm.
            if (hour == 0 || hour == 12) {
                tempText = String.valueOf(12);
            } else if (hour > 12) {
                tempText = String.valueOf(hour % 12);
            }
            text = tempText + (hour > 11 ? "pm" : "am");
        }

        return text;
    }
}
