/*
 * Draws a circular 24-hour energy dial onto an Android Canvas: outer time labels, hour spokes, a
 * usage bar graph with one bar per minute, a temperature ring in two-hour blocks, and a centre
 * button. The constructor sizes every Paint and radius from the given width and dial radius and
 * copies the data Bundle, which the usage, weather and button methods later read by key. Midnight
 * sits at the bottom and time runs clockwise, so 6AM is at the left and noon at the top. The draw
 * methods do not depend on each other, but later calls paint over earlier ones, so the caller's
 * order sets the layering. drawInnerButton keeps per-status values in fields between its compute
 * and draw phases.
 */
package com.dordavio.widget.energydial.renderer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.dordavio.commonbits.energy.DisaggBucket;
import com.dordavio.commonbits.energy.ReportType;
import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.weather.BundleMapper;
import com.dordavio.ui.AlphaUtils;
import com.dordavio.widget.energydial.BetterDial;
import com.dordavio.widget.energydial.R;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Each method that rotates the canvas saves and restores it, so the canvas matrix is the same
 * after every call as before it.
 */
public class BetterDialRenderer {

    //Graphics Renderer
    private final float MINUTELY_INTERVAL_ANGLE = 0.25f;//one bar per minute

    /**
     * Fixed texts for the centre button: the unit suffix follows today's temperature, and High and
     * Low head the two rows shown for other days.
     */
    private final String fahrenheitLabel = "F";
    private final String highLabel = "High";
    private final String lowLabel = "Low";

    private final float START_ANGLE = 90f;
    /**
     * Default Paint passed when drawing the weather icon bitmap.
     */
    private final Paint emptyPaint = new Paint();
    /**
     * Bounds of a circle at 0.45 of the dial radius, inset by half the gray stroke so a stroked
     * arc stays inside that radius; set once in the constructor.
     */
    private final RectF mGrayArcRect = new RectF();

    private Resources resources;

    //GraphicsRenderer
    private final String[] times =         {"12AM", "3AM", "6AM", "9AM", "12PM", "3PM", "6PM", "9PM"};
    /**
     * Labels in the order drawOuterTimes places them, clockwise from the top and 45 degrees apart:
     * 12PM is at the top and 12AM at the bottom, matching midnight at the bottom of the usage
     * graph.
     */
    private final String[] invertedTimes = {"12PM", "3PM", "6PM", "9PM", "12AM", "3AM", "6AM",  "9AM"};

    /**
     * All labels joined and measured with DisplayUtils.getTextHeight, which sizes the outer ring
     * and places the label baselines.
     */
    private static final String mOuterTimesText =  "12PM3PM6PM9PM12AM3AM6AM9AM";

    private float mWidth;
    private float mHeight;

    private float mDialRadius;

    private float mDialCenterX;
    private float mDialCenterY;

    private Paint mBackgroundWhitePaint;
    private Paint mOuterGrayCirclePaint;

    private Paint mOuterTimesTextPaint;

    private Paint mOuterTextPaint;
    private Paint mClockMarkersPaint;

    /**
     * Ends of a vertical spoke above the centre, from 0.45 to 0.96 of the radius; drawHourLines
     * rotates the canvas to repeat it, and the usage bars start at mStartY.
     */
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;

    /**
     * Baselines for labels at the top of the ring; mInvTextY is the same distance below the centre
     * and is used after a 180-degree rotation so that bottom labels read upright.
     */
    private float mTextX;
    private float mTextY;

    private float mInvTextY;

    private float mMinutelyArcWidth;
    private Paint ebPaint;
    private Paint disaggPaint;
    /**
     * Radial range of the usage bars: zero usage maps to mMinRadius, and usage at or above the
     * maximum maps to mMaxRadius.
     */
    private float mMinRadius;
    private float mMaxRadius;

    private Paint mWhitePaint;
    private Paint mGrayArcPaint;

    private Paint mInnerBackgroundPaint;

    private Paint missingPaint;
    private Paint usageTextPaint;
    private Paint kwhPaint;
    private Paint totalUsagePaint;
    private Paint weatherHiLoLabel;
    private Paint weatherHiLoValue;
    private Paint tickerPaint;
    private Paint avgValuePaint;
    private Paint todaySupporting;

    /**
     * Ticker angle in degrees, set in the first switch of drawInnerButton and read in its second;
     * startX to endY are scratch coordinates both switches share.
     */
    private float angle;
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    /**
     * Inner and outer radii of the ticker line; endRadius stops short of the 0.96 spoke end by a
     * hundred-twentieth of the width.
     */
    private float startRadius;
    private float endRadius;

    /**
     * Ticker head, rebuilt on each status 4 call and filled in that same call.
     */
    private final Path triangle = new Path();

    /**
     * Values computed for status 3 and kept for its draw step; the today branch and the high/low
     * branch fill different fields.
     */
    private Bitmap weatherIcon;
    private String avgValue;
    private float avgTempWidth;
    private float fWidth;
    private String curWeatherConditions;
    private float conditionsHeight;
    private float todayPadding;
    private String highValue;
    private float highValueWidth;
    private float totalHighWidth;
    private float highLabelWidth;
    private String lowValue;
    private float lowLabelHeight;
    float paddingFive;
    private float lowValueWidth;
    private float totalLowWidth;
    private float lowLabelWidth;

    /**
     * Last status given to drawInnerButton; it starts at 5, one of the values that draws the white
     * centre disc.
     */
    private int status = 5;
    private boolean isToday = false;

    private Context context;
    private Bundle data;

    private Typeface mGraphikRegularTypeface;
    private Typeface mGraphikLightTypeface;
    /**
     * Usage bar colours: blue without a budget, green before and red from the over-budget index,
     * grey while disaggregation is shown; BitmapUtils.blendColor mixes each pair by the bar's fill
     * fraction.
     */
    private final int mBlueLight;
    private final int mBlueDark;
    private final int mGreenLight;
    private final int mGreenDark;
    private final int mRedLight;
    private final int mRedDark;
    private final int mGreyLight;
    private final int mGreyDark;

    /**
     * Creates a renderer for a dial of the given size.
     *
     * @param context     of the application
     * @param bundle    containing information about what bits of the view should be rendered
     * @param width   of the dial (it should be a square)
     * @param height   of the dial
     * @param dialRadius     of the dial
     */
    public BetterDialRenderer(Context context, Bundle bundle, float width, float height, float dialRadius) {
        this.context = context;
        mGraphikRegularTypeface = AlphaUtils.getTypeface(context, "graphik_regular.ttf");
        mGraphikLightTypeface = AlphaUtils.getTypeface(context, "graphik_regular.ttf");
        mBlueLight = ContextCompat.getColor(context, R.color.energy_no_budget_light);
        mBlueDark = ContextCompat.getColor(context, R.color.energy_no_budget_dark);
        mGreenLight = ContextCompat.getColor(context, R.color.energy_under_budget_light);
        mGreenDark = ContextCompat.getColor(context, R.color.energy_under_budget_dark);
        mRedLight = ContextCompat.getColor(context, R.color.energy_over_budget_light);
        mRedDark = ContextCompat.getColor(context, R.color.energy_over_budget_dark);
        mGreyLight = ContextCompat.getColor(context, R.color.energy_dimmed_light);
        mGreyDark = ContextCompat.getColor(context, R.color.energy_dimmed_dark);
        //When setting our data Bundle, perform a defensive copy.
        this.data = (bundle != null) ? new Bundle(bundle) : null;
        mWidth = width;
        mHeight = height;
        mDialRadius = dialRadius;
        // The dial is centred in the given width and height; all other geometry is relative to
        // this centre and mDialRadius.
        mDialCenterX = mWidth/2;
        mDialCenterY = mHeight/2;

        resources = context.getResources();

        mBackgroundWhitePaint = new Paint();
        mBackgroundWhitePaint.setStyle(Paint.Style.FILL);
        mBackgroundWhitePaint.setColor(Color.WHITE);

        mOuterTimesTextPaint = new Paint();
        mOuterTimesTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text sizes, strokes and offsets below are fixed fractions of the width or the dial
        // radius, so the layout scales with the view; this paint is only used to measure the outer
        // ring's height.
        mOuterTimesTextPaint.setTextSize(0.033333335f * this.mWidth);
        mOuterTimesTextPaint.setTypeface(mGraphikRegularTypeface);
        mOuterTimesTextPaint.setColor(Color.WHITE);

        mOuterGrayCirclePaint = new Paint();
        mOuterGrayCirclePaint.setStyle(Paint.Style.STROKE);
        mOuterGrayCirclePaint.setColor(ContextCompat.getColor(context, R.color.energydial_outer_ring));
        // The ring is stroked centred on mDialRadius, so its band spans half this width on each
        // side; text height plus a small margin lets the band hold the time labels.
        mOuterGrayCirclePaint.setStrokeWidth(DisplayUtils.getTextHeight(mOuterTimesText, mOuterTimesTextPaint) + (mWidth * 0.008333334f));

        mInnerBackgroundPaint = new Paint();
        mInnerBackgroundPaint.setStyle(Paint.Style.STROKE);
        mInnerBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.energydial_chart_background));
        mInnerBackgroundPaint.setStrokeWidth(mDialRadius * 0.55f);

        mOuterTextPaint = new Paint();
        mOuterTextPaint.setTextAlign(Paint.Align.CENTER);
        mOuterTextPaint.setTextSize(0.027777778f * this.mWidth);
        mOuterTextPaint.setTypeface(mGraphikRegularTypeface);
        mOuterTextPaint.setColor(Color.WHITE);
        mOuterTextPaint.setAlpha(AlphaUtils.toAlpha(0.3f));

        mClockMarkersPaint = new Paint();
        mClockMarkersPaint.setColor(ContextCompat.getColor(context, R.color.energydial_background_spike));
        mClockMarkersPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dial_hour_lines_width));
        mClockMarkersPaint.setStyle(Paint.Style.STROKE);

        // The height is measured with mOuterTextPaint, the paint the labels are drawn with, so
        // that each baseline can be centred in the ring band.
        float textHeight = DisplayUtils.getTextHeight(mOuterTimesText, mOuterTextPaint);
        mStartX = mDialCenterX;
        mStartY = mDialCenterY - (mDialRadius * 0.45F);
        mEndX = mStartX;
        mEndY = mDialCenterY - (mDialRadius * 0.96f);

        mTextX = mDialCenterX;
        // A baseline half a text height below the ring's centreline puts the vertical middle of
        // the label on mDialRadius.
        mTextY =  mDialCenterY - mDialRadius + textHeight/2F;
        mInvTextY =  mDialCenterY + mDialRadius + textHeight/2F;

        mMinutelyArcWidth = 0.0034722222f * this.mWidth;
        ebPaint = new Paint();
        ebPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ebPaint.setStrokeWidth(mMinutelyArcWidth);
        disaggPaint = new Paint();
        disaggPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        disaggPaint.setStrokeWidth(mMinutelyArcWidth);
        // These use the same 0.45 and 0.96 factors as mStartY and mEndY, so bars start at the base
        // of the spokes.
        mMinRadius = mDialRadius * 0.45f;
        mMaxRadius = mDialRadius * 0.96f;

        mWhitePaint = new Paint();
        mWhitePaint.setColor(Color.WHITE);

        mGrayArcPaint = new Paint();
        mGrayArcPaint.setStyle(Paint.Style.STROKE);
        mGrayArcPaint.setColor(Color.LTGRAY);

        missingPaint = new Paint();
        missingPaint.setTextAlign(Paint.Align.CENTER);
        missingPaint.setTypeface(mGraphikRegularTypeface);

        usageTextPaint = new Paint();
        usageTextPaint.setTextAlign(Paint.Align.CENTER);
        usageTextPaint.setTypeface(mGraphikRegularTypeface);

        kwhPaint = new Paint();
        kwhPaint.setColor(ContextCompat.getColor(context, R.color.energydial_button_label));
        kwhPaint.setTextAlign(Paint.Align.CENTER);
        kwhPaint.setTypeface(mGraphikLightTypeface);

        totalUsagePaint = new Paint();
        totalUsagePaint.setColor(ContextCompat.getColor(context, R.color.energydial_button_label));
        totalUsagePaint.setTextAlign(Paint.Align.CENTER);
        totalUsagePaint.setTypeface(mGraphikLightTypeface);

        weatherHiLoLabel = new Paint();
        weatherHiLoLabel.setFakeBoldText(true);
        weatherHiLoLabel.setTextAlign(Paint.Align.CENTER);
        weatherHiLoLabel.setTypeface(mGraphikRegularTypeface);

        weatherHiLoValue = new Paint();
        weatherHiLoValue.setFakeBoldText(true);
        weatherHiLoValue.setTextAlign(Paint.Align.CENTER);
        weatherHiLoValue.setTypeface(mGraphikLightTypeface);

        tickerPaint = new Paint();
        tickerPaint.setStyle(Paint.Style.STROKE);
        tickerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        tickerPaint.setColor(Color.BLACK);

        avgValuePaint = new Paint();
        avgValuePaint.setFakeBoldText(true);
        avgValuePaint.setTextAlign(Paint.Align.CENTER);
        avgValuePaint.setTypeface(mGraphikRegularTypeface);

        todaySupporting = new Paint();
        todaySupporting.setColor(ContextCompat.getColor(context, R.color.energydial_button_label));
        todaySupporting.setTextAlign(Paint.Align.CENTER);
        todaySupporting.setTypeface(mGraphikLightTypeface);

        mGrayArcPaint.setStrokeWidth(1f * mWidth * 0.0027777778f);
        mGrayArcRect.set(mDialCenterX - mDialRadius * 0.45f + (mGrayArcPaint.getStrokeWidth() / 2f), mDialCenterY - mDialRadius * 0.45f + (mGrayArcPaint.getStrokeWidth() / 2f),
                mDialCenterX + mDialRadius * 0.45f - (mGrayArcPaint.getStrokeWidth() / 2f), mDialCenterY + mDialRadius * 0.45f - (mGrayArcPaint.getStrokeWidth() / 2f));

        missingPaint.setTextSize(0.17f * mDialRadius);
        usageTextPaint.setTextSize(0.22f * mDialRadius);
        kwhPaint.setTextSize(0.13f * mDialRadius);
        totalUsagePaint.setTextSize(0.1f * mDialRadius);
        weatherHiLoLabel.setTextSize(0.14f * mDialRadius);
        weatherHiLoValue.setTextSize(0.15f * mDialRadius);
        avgValuePaint.setTextSize(0.1f * mWidth);
        todaySupporting.setTextSize(0.06666667f * mWidth);
        tickerPaint.setStrokeWidth(0.0055555557f * mWidth);

        startRadius = 0.45f * mDialRadius;
        endRadius = 0.96f * mDialRadius - 0.008333334f * mWidth;
    }

    /**
     * Draws the chart band first and then the outer time ring over it, both as stroked circles
     * centred on the dial.
     */
    public void drawBackground(Canvas canvas) {
        // The band is centred at R minus stroke/1.9; for R = 100 the 55 px band runs from about
        // 43.6 to 98.6, just inside the outer ring's centreline.
        canvas.drawCircle(mDialCenterX, mDialCenterY, mDialRadius - (mInnerBackgroundPaint.getStrokeWidth()/1.9f), mInnerBackgroundPaint);
        canvas.drawCircle(mDialCenterX, mDialCenterY, mDialRadius, mOuterGrayCirclePaint);
    }

    public void drawOuterTimes(Canvas canvas) {
        canvas.save();
        // Each pass draws label i at the top and then turns 45 degrees, so label i lands 45*i
        // degrees clockwise from the top.
        for (int i = 0; i < 8; i++) {
            if(i > 2 && i < 6){//draw 9PM, 12AM and 3AM upright at the bottom of the dial
                canvas.save();
                // The extra half turn lets the label be drawn below the centre at mInvTextY and
                // still read upright; for i = 4 the turns add up to 360, so 12AM stands upright at
                // the bottom.
                canvas.rotate(180, mDialCenterX, mDialCenterY);
                // With transition images on, the 12AM label (i = 4) here and the 12PM label (i =
                // 0) below are skipped, because the moon and sun bitmaps take their places.
                if(!BetterDial.mShowImagesForTransitions || (BetterDial.mShowImagesForTransitions && i != 4))
                    canvas.drawText(invertedTimes[i], mTextX, mInvTextY, mOuterTextPaint);
                canvas.restore();
            }else if(!BetterDial.mShowImagesForTransitions || (BetterDial.mShowImagesForTransitions && i != 0)){
                canvas.drawText(invertedTimes[i], mTextX, mTextY, mOuterTextPaint);
            }
            canvas.rotate(45, mDialCenterX, mDialCenterY);
        }
        canvas.restore();

        // Each bitmap is centred horizontally and in the ring band: band top plus (band minus
        // height)/2 reduces to centre Y minus R minus height/2 for the sun, and centre Y plus R
        // minus height/2 for the moon.
        if(BetterDial.mShowImagesForTransitions) {
            Bitmap sunBitmap = BetterDial.getSunBitmap(context);
            Bitmap moonBitmap = BetterDial.getMoonBitmap(context);
            float leftBarX = (mWidth - sunBitmap.getWidth())/2F;
            float startY = mDialCenterY - mDialRadius - (mOuterGrayCirclePaint.getStrokeWidth()/2F) + ((mOuterGrayCirclePaint.getStrokeWidth() - sunBitmap.getHeight())/2F);
            float bottomLeftBarX = (mWidth - moonBitmap.getWidth())/2F;
            float bottomOfDial = mDialCenterY + mDialRadius - (mOuterGrayCirclePaint.getStrokeWidth()/2F) + ((mOuterGrayCirclePaint.getStrokeWidth() - moonBitmap.getHeight())/2F);
            canvas.drawBitmap(sunBitmap, leftBarX, startY, null);
            canvas.drawBitmap(moonBitmap, bottomLeftBarX, bottomOfDial, null);
        }
    }

    /**
     * Draws eight spokes, one every three hours; i only counts hours in steps of 3.
     */
    public void drawHourLines(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < 24; i += 3) {
            canvas.drawLine(mStartX, mStartY, mEndX, mEndY, mClockMarkersPaint);
            canvas.rotate(45, mDialCenterX, mDialCenterY);
        }
        canvas.restore();
    }

    /**
     * A circle halfway along the spokes, at (0.45 + 0.96)/2 = 0.705 of the radius, drawn in the
     * spoke paint.
     */
    public void drawMidRing(Canvas canvas){
        canvas.drawCircle(mDialCenterX, mDialCenterY, mDialCenterY - ((mStartY + mEndY)/2F), mClockMarkersPaint);
    }

    /**
     * Draws 1440 radial bars, one per minute from midnight at the bottom, with length set by usage
     * against max_value and colour by budget state. It returns without drawing when there is no
     * Bundle, the usage list is empty by BetterDial.isEmpty, or graph_values is absent;
     * graph_values must then hold at least 1440 values.
     */
    public void drawUsageGraph(Canvas canvas){
        if(data == null)return;
        ReportType reportType = ReportType.lookup(data.getInt("report_type", ReportType.MINUTELY.getId()));
        float[] usageData = data.getFloatArray("graph_values");
        float max = data.getFloat("max_value");
        float target = data.getFloat("target");
        int blueLight = mBlueLight;
        int blueDark = mBlueDark;
        int greenLight = mGreenLight;
        int greenDark = mGreenDark;
        int redLight = mRedLight;
        int redDark = mRedDark;
        int greyLight = mGreyLight;
        int greyDark = mGreyDark;
        // A target of -1 marks a day without a budget; Bundle.getFloat returns 0 for a missing
        // key, so an absent target counts as having a budget.
        boolean hasBudget = (target != -1);
        int[] calcColors = new int[1440];
        int[] greyColocs = new int[1440];
        float[] radii = new float[1440];
        float[] disaggRadii = new float[1440];
        DisaggBucket disaggBucket = DisaggBucket.lookup(data.getInt("disagg_bucket"));

        List minutelyData = (List) data.getSerializable("usage");
        if(BetterDial.isEmpty(minutelyData) || usageData == null){
            return;
        }

        // 1440 is one past the last minute, so without a budget no bar reaches the red branch;
        // with a budget, BetterDial.overTargetIndex gives the first minute drawn red.
        int overIndex = 1440;
        float percentage;
        if(hasBudget){
            overIndex = BetterDial.overTargetIndex(minutelyData, reportType, target, overIndex);
        }

        for(int i = 0; i < radii.length; i++){
            // A fraction of the maximum, capped at 1: usage 2 with max 4 gives 0.5, and for R =
            // 100 the bar ends at 45 + 51 * 0.5 = 70.5.
            percentage = Math.min(usageData[i] / max, 1f);
            radii[i] = mMinRadius + (mMaxRadius - mMinRadius) * percentage;
            if(BetterDial.mIsShowingDisaggregation){
                // Bucket values use the same scale as the totals; -1 entries and a missing array
                // become 0, which maps to mMinRadius and so to a zero-length bucket bar. When
                // present, the array must hold at least 1440 values.
                double[] disaggData = data.getDoubleArray("disagg_dial_bucket_data");
                disaggRadii[i] = disaggData == null ? 0f : disaggData[i] == -1.0 ? 0f : (float)disaggData[i];
                disaggRadii[i] = Math.min(disaggRadii[i] / max, 1f);
                disaggRadii[i] = disaggRadii[i] * (mMaxRadius - mMinRadius) + mMinRadius;
                // Unless anomalies are shown, a bucket bar is clipped to its total bar so it never
                // reaches past it.
                if(!BetterDial.mShowDisaggAnomalies){
                    disaggRadii[i] = Math.min(disaggRadii[i], radii[i]);
                }
            }
            int light;
            int dark;
            if(hasBudget){
                if(i >= overIndex){
                    light = redLight;
                    dark = redDark;
                }else{
                    light = greenLight;
                    dark = greenDark;
                }
            }else{
                dark = blueDark;
                light = blueLight;
            }
            calcColors[i] = BitmapUtils.blendColor(light, dark, percentage);
            greyColocs[i] = BitmapUtils.blendColor(greyLight, greyDark, percentage);
        }
        canvas.save();
        // The half turn puts minute 0 at the bottom; each bar first turns 0.25 degrees, so bar i
        // sits 180 + 0.25*(i + 1) degrees clockwise from the top. Minute 360 (6AM) lands at 270,
        // on the left, and 1440 bars make one full turn.
        canvas.rotate(180, mDialCenterX, mDialCenterY);
        for(int i = 0; i < radii.length; i++){
            canvas.rotate(MINUTELY_INTERVAL_ANGLE, mDialCenterX, mDialCenterY);
            ebPaint.setColor(BetterDial.mIsShowingDisaggregation ? greyColocs[i] : calcColors[i]);
            // Zero-usage bars end at mMinRadius and are skipped; every bar starts at the inner
            // ring, mStartY.
            if(radii[i] > mMinRadius){
                canvas.drawLine(mDialCenterX, mStartY, mDialCenterX, mDialCenterY - radii[i], ebPaint);
                // With disaggregation on, the total bar is grey and the chosen bucket's bar is
                // laid over it in the bucket's colour, except for the ALL bucket or buckets
                // without dial support.
                if(BetterDial.mIsShowingDisaggregation && disaggBucket != null && disaggBucket != DisaggBucket.ALL && disaggBucket.hasDialSupport()){
                    disaggPaint.setColor(ContextCompat.getColor(context, disaggBucket.getColorId()));
                    canvas.drawLine(mDialCenterX, mStartY, mDialCenterX, mDialCenterY - disaggRadii[i], disaggPaint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws a ring of 12 two-hour temperature blocks of 35 bars each, colours blended from one
     * block's temperature to the next, white guide lines on block edges, and a label centred on
     * each block. Block i uses hourly entry i; past the end of the list, or when
     * BetterDial.mHasWeatherData is false, the previous temperature carries forward. The value
     * -999999 marks an unknown temperature.
     */
    public void drawWeather(Canvas canvas){
        if(data == null)return;
        BundleMapper weather = data.getParcelable("weather");
        String[] temps = new String[12];
        int[] colors = new int[12 * 35];//12 blocks of two hours, 35 bars each
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(0.06666667f * mWidth);

        Paint tempPaint = new Paint();
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeWidth(0.0055555557f * mWidth);

        Paint guideLinePaint = new Paint();
        guideLinePaint.setColor(Color.WHITE);
        guideLinePaint.setStrokeWidth(0.0035f * mHeight);
        float mInnerRingY = mDialCenterY - 0.45f * 0.9f * mDialRadius;

        float mOuterGuideStartY = mDialCenterY + 0.45f * mDialRadius * 0.9F;
        float mOuterGuideEndY = mDialCenterY + 0.96f * mDialRadius;

        // The first block blends from the last hourly entry, so the ring wraps smoothly from the
        // last block back to midnight; the weather object is only read when mHasWeatherData is
        // set.
        int previous = BetterDial.mHasWeatherData ? weather.getHourly().get(weather.getHourly().size() - 1).getTemp() : -999999;

        for(int i = 0; i < temps.length; i++){
            int temperature = previous;
            if(BetterDial.mHasWeatherData && i < weather.getHourly().size()){
                temperature = weather.getHourly().get(i).getTemp();
            }
            // lightColor is the previous block's temperature and darkColor this block's, so
            // colours run on continuously across block edges.
            int lightColor = BitmapUtils.getTemperatureColor(context, previous);
            int darkColor = BitmapUtils.getTemperatureColor(context, temperature);
            for(int j = 0; j < 35; j++){//blend across the block
                int tempColor = BitmapUtils.blendColor(lightColor, darkColor, (float)j/35F);
                // Unknown temperatures get 0xcccccc; the draw loop resets alpha to 175 afterwards,
                // so only the RGB part counts.
                tempColor = temperature == -999999 ? 0xcccccc : tempColor;
                // Shifting by 17 puts j = 0 (the previous temperature) in the middle of the
                // previous block's sector and j = 34 near the middle of this block's sector, so
                // each label's centre shows its own temperature; i = 0, j = 0 gives -17, wrapped
                // to 403.
                int index = (i*35+j)-17;//offset the graph so it lines up where the time ticks and blocks begin
                index = index < 0 ? index + colors.length : index;
                index = index > colors.length ? index - colors.length : index;
                colors[index] = tempColor;
            }
            // A temperature of 20 gives "20°", an unknown one "--°".
            temps[i] = (temperature != -999999 ? temperature : "--")+"\u00b0";
            previous = temperature;
        }
        float startRadius = 0.45f * mDialRadius;
        float endRadius = 0.96f * mDialRadius;
        //These are the locations of the temperature labels around the dial
        float[] outXPositions = new float[12];
        float[] outYPositions = new float[12];
        // Bars run from 0.405 of the radius (mInnerRingY) out to graphEndRadius, which equals
        // endRadius.
        float graphEndRadius = startRadius + (endRadius - startRadius);
        float mX;
        float mY;
        for(int i = 0; i < 12; i++){
            // Labels sit halfway between 0.92 of the inner radius and the outer radius. These are
            // screen angles, clockwise from the right with y pointing down, so 90 is the bottom
            // and 105 is half a block past midnight, the centre of block 0.
            int angle = 30;
            float start = 0.92f * startRadius;
            float end = endRadius;
            float radius = start+((end-start)/2F);
            float midAngle = 105F + (angle*i);//30 degrees per label, starting at 105
            double cosX = Math.cos((midAngle + 0) * Math.PI/180);
            double sinY = Math.sin((midAngle + 0) * Math.PI/180);
            mX = (float) (radius * cosX) + mDialCenterX ;
            // add half the height
            mY = (float) (radius * sinY) + mDialCenterY + (temps == null || temps[i] == null || temps.length <= 0 ? 0 : DisplayUtils.getTextOffset(temps[i], textPaint));
            outXPositions[i] = mX;
            outYPositions[i] = mY;
        }
        canvas.save();
        canvas.rotate(180, mDialCenterX, mDialCenterY);
        // Each bar turns 360/420 degrees before it is drawn, matching the half-turn start and
        // clockwise order of the usage graph; alpha 175 lets the background show through.
        for(int i = 0; i < 12; i++){
            for(int j = 0; j < 35; j++){
                canvas.rotate(0.85714287f, mDialCenterX, mDialCenterY);
                tempPaint.setColor(colors[i * 35 + j]);
                tempPaint.setAlpha(175);
                canvas.drawLine(mDialCenterX, mInnerRingY, mDialCenterX, mDialCenterY - graphEndRadius, tempPaint);
            }
        }
        // After the bar loop the canvas has turned 180 + 360 degrees, so these lines, drawn below
        // the centre, appear first at the top and then every 30 degrees, on the block edges.
        for(int i = 0; i < 12; i++){
            canvas.drawLine(mDialCenterX, mOuterGuideStartY, mDialCenterX, mOuterGuideEndY, guideLinePaint);
            canvas.rotate(30, mDialCenterX, mDialCenterY);
        }
        canvas.restore();
        // Labels are drawn after restore, in unrotated coordinates, so the text stays upright.
        for(int i = 0; i < 12; i++){
            canvas.drawText(temps[i], outXPositions[i], outYPositions[i], textPaint);
        }
    }

    /**
     * Stores newStatus, prepares geometry or text for status 4 or 3 in a first switch, draws the
     * white centre disc for status 2, 3 or 5, and then draws the status 4 ticker or the status 3
     * weather text in a second switch. Any other status draws only the disc or nothing.
     */
    public void drawInnerButton(Canvas canvas, int newStatus){

        status = newStatus;
        switch(status){
            case 4:
                //prep tracker poly
                angle = (DateUtils.isToday(BetterDial.mDate) ? DateUtils.now() : new DateTime(BetterDial.mDate).withTime(12, 0, 0, 0)).millisOfDay().get()/86400000F * 360F + 90F;
                // The 0.375-degree offset is applied the same way in both switches, so the head
                // and the line share one angle.
                float angle2 = angle + 0.025F*15F;
                float xWidthInner = 0.013888889f * mWidth;

                float startRadialDistance = 0.022222223f * mWidth;

                // The head has its tip on the inner ring and a curved base nearer the centre: the
                // first base point is 7.5 degrees behind, then ten steps of 1.5 degrees reach 7.5
                // degrees ahead, giving a 15-degree base.
                triangle.reset();
                startX = (float) (startRadius * Math.cos(angle2 * Math.PI/180)) + mDialCenterX;
                startY = (float) (startRadius * Math.sin(angle2 * Math.PI/180)) + mDialCenterY;
                triangle.moveTo(startX, startY);

                angle2 -= 7.5F;
                startX = (float) ((startRadius - startRadialDistance - xWidthInner/2F) * Math.cos(angle2 * Math.PI/180)) + mDialCenterX;
                startY = (float) ((startRadius - startRadialDistance - xWidthInner/2F) * Math.sin(angle2 * Math.PI/180)) + mDialCenterY;
                triangle.lineTo(startX, startY);

                for(int i = 0; i < 10; i++){
                    angle2 += 0.1f * 15.0f;
                    startX = (float) ((startRadius - startRadialDistance - xWidthInner/2F) * Math.cos(angle2 * Math.PI/180)) + mDialCenterX;
                    startY = (float) ((startRadius - startRadialDistance - xWidthInner/2F) * Math.sin(angle2 * Math.PI/180)) + mDialCenterY;
                    triangle.lineTo(startX, startY);
                }
                triangle.close();
                break;
            case 3:
                // Without data nothing is drawn for status 3, not even the disc.
                if(data == null) return;
                isToday = DateUtils.isToday(new DateTime(data.getLong("date")));
                BundleMapper weather = data.getParcelable("weather");
                if(isToday){
                    //this is where we have to generate the stuff for the today dial
                    avgValue = (Math.round(weather.getCurrentTemp()))+"\u00B0";
                    StringBuilder weatherConditions = new StringBuilder();
                    // Hyphens become spaces, everything from " day" or " night" on is cut, and
                    // each word is capitalised, so a value such as "partly-cloudy-night" becomes
                    // "Partly Cloudy".
                    weatherConditions.append(weather.getConditions().replace('-', ' '));
                    if(weatherConditions.indexOf(" day") != -1) weatherConditions.replace(weatherConditions.indexOf(" day"), weatherConditions.length(), "");
                    if(weatherConditions.indexOf(" night") != -1) weatherConditions.replace(weatherConditions.indexOf(" night"), weatherConditions.length(), "");
                    String[] conditionsArray = weatherConditions.toString().split("\\s");
                    weatherConditions.replace(0, weatherConditions.length(), "");

                    for (int i = 0; i < conditionsArray.length; i++){
                        if (i > 0) weatherConditions.append(" ");
                        weatherConditions.append(conditionsArray[i].substring(0, 1).toUpperCase());
                        weatherConditions.append(conditionsArray[i].substring(1));
                    }

                    curWeatherConditions = weatherConditions.toString();

                    // The icon resource name follows the raw conditions with hyphens turned into
                    // underscores; an unknown name gives id 0 and a null bitmap, and an icon that
                    // is found is scaled to 40 percent.
                    int weatherIconId = resources.getIdentifier("weather_icon_"+weather.getConditions().replace("-", "_"), "drawable", context.getPackageName());
                    weatherIcon = BitmapFactory.decodeResource(resources, weatherIconId);
                    if (weatherIcon != null) weatherIcon = Bitmap.createScaledBitmap(weatherIcon, Math.round(weatherIcon.getWidth() * 0.4f), Math.round(weatherIcon.getHeight() * 0.4f), false);

                    todayPadding = 0.044444446f * mWidth;
                    avgTempWidth = DisplayUtils.getTextWidth(avgValue, avgValuePaint);
                    fWidth = DisplayUtils.getTextWidth(fahrenheitLabel, todaySupporting);
                    conditionsHeight = DisplayUtils.getTextHeight(curWeatherConditions, totalUsagePaint);
                }else{
                    // Other days show the high and the low as two rows, each label and value pair
                    // centred as a group.
                    avgValue = (Math.round(weather.getCurrentTemp()))+"\u00B0";
                    highValue = (Math.round(weather.getHighTemp()))+"\u00B0";
                    lowValue = (Math.round(weather.getLowTemp()))+"\u00B0";

                    highLabelWidth = DisplayUtils.getTextWidth(highLabel, weatherHiLoLabel);
                    lowLabelWidth = DisplayUtils.getTextWidth(lowLabel, weatherHiLoLabel);
                    highValueWidth = DisplayUtils.getTextWidth(highValue, weatherHiLoValue);
                    lowValueWidth = DisplayUtils.getTextWidth(lowValue, weatherHiLoValue);
                    lowLabelHeight = DisplayUtils.getTextHeight(lowValue, weatherHiLoLabel);

                    totalHighWidth = highLabelWidth + paddingFive + highValueWidth;
                    totalLowWidth = lowLabelWidth + paddingFive + lowValueWidth;
                }
                break;
            default:
                break;
        }
        //Draw inner button
        if(status == 3 || status == 5 || status == 2){
            // The disc covers the inner ring up to 0.45 of the radius; status 4 draws no disc.
            canvas.drawCircle(mDialCenterX, mDialCenterY, 0.45f * mDialRadius, mWhitePaint);
        }

        switch(status){
            case 4:
                //draw the ticker at the current time
                float angle2 = angle + 0.025F*15F;

                // The line runs from 95 percent of the inner radius out to endRadius, so it starts
                // inside the head's tip and crosses the bar area.
                startX = (float) (startRadius * (0.95) * Math.cos(angle2 * Math.PI/180)) + mDialCenterX;
                startY = (float) (startRadius * (0.95) * Math.sin(angle2 * Math.PI/180)) + mDialCenterY;

                endX = (float) (endRadius * Math.cos(angle2 * Math.PI/180)) + mDialCenterX;
                endY = (float) (endRadius * Math.sin(angle2 * Math.PI/180)) + mDialCenterY;


                tickerPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(startX, startY, endX, endY, tickerPaint);

                // One paint strokes the line and fills the head, so its style is set before each
                // use.
                tickerPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(triangle, tickerPaint);
                break;
            case 3:
                if(isToday && weatherIcon != null){
                    // Today's layout: the temperature above the centre, the unit label right after
                    // it (xLoc is the right edge of the centred number, and the label is centred
                    // half its width further on), the conditions centred on the centre, and the
                    // icon below.
                    canvas.drawText(avgValue, mDialCenterX, mDialCenterY - todayPadding, avgValuePaint);
                    float xLoc = mDialCenterX + avgTempWidth/2F;
                    canvas.drawText(fahrenheitLabel, xLoc + fWidth/2F, mDialCenterY - todayPadding, todaySupporting);
                    canvas.drawText(curWeatherConditions, mDialCenterX, mDialCenterY + (conditionsHeight/2F), totalUsagePaint);
                    canvas.drawBitmap(weatherIcon, mWidth/2 - (weatherIcon.getWidth()/2), mDialCenterY + conditionsHeight + (todayPadding/3F), emptyPaint);
                }else{
                    // With a label 40 wide, a value 30 wide and paddingFive 0, the total is 70:
                    // the label's centre is at -15 (spanning -35 to 5) and the value's at +20 (5
                    // to 35), so the pair is centred.
                    canvas.drawText(highLabel, mDialCenterX + (highLabelWidth - totalHighWidth)/2F, mDialCenterY - paddingFive, weatherHiLoLabel);
                    canvas.drawText(highValue, mDialCenterX + (totalHighWidth - highValueWidth)/2F, mDialCenterY - paddingFive, weatherHiLoValue);
                    canvas.drawText(lowLabel, mDialCenterX + (lowLabelWidth - totalLowWidth)/2F, mDialCenterY + lowLabelHeight + paddingFive, weatherHiLoLabel);
                    canvas.drawText(lowValue, mDialCenterX + (totalLowWidth - lowValueWidth)/2F, mDialCenterY + lowLabelHeight + paddingFive, weatherHiLoValue);
                }
                break;
            default:
                break;
        }
    }
}
