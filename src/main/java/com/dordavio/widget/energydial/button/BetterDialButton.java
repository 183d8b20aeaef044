/*
 * Draws the round center button of the energy dial and the overlay shown on it: weather readings,
 * a time-of-day ticker line, or nothing. Messages sent to mDialHandler, which init sets up, report
 * the end of the grow animation, deliver data bundles and ask to show or hide the overlay. Data
 * messages go through processData, which picks a status and passes it to updateStatus.
 * updateStatus either computes the ticker angle at once or, after 200 ms on mLocalHandler, reads
 * the weather bundle and measures its text. Both paths end in invalidate, and onDraw then paints
 * the background disc and the overlay for the current status; text sizes and paddings come from
 * initialCalculations, run on each size change.
 */
package com.dordavio.widget.energydial.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.settings.UnitSettings;
import com.dordavio.commonbits.utils.BitmapUtils;
import com.dordavio.commonbits.utils.DateUtils;
import com.dordavio.commonbits.utils.DisplayUtils;
import com.dordavio.commonbits.weather.BundleMapper;
import com.dordavio.commonbits.weather.HourlyForecast;
import com.dordavio.widget.energydial.AbsBetterDialView;
import com.dordavio.widget.energydial.BetterDial;
import com.dordavio.widget.energydial.R;

import org.joda.time.DateTime;

/**
 * Subclasses must supply getLocalHandler; everything else about the button's state and drawing
 * lives here.
 */
public abstract class BetterDialButton extends AbsBetterDialView {
    /**
     * Status codes held in status. drawOverlay draws nothing for SHOW_GAUGE or SHOW_NOTHING, and
     * the code in this class never passes SHOW_GAUGE to updateStatus.
     */
    public static final int SHOW_GAUGE = 1;
    public static final int SHOW_USAGE_INFO = 2;
    public static final int SHOW_WEATHER_INFO = 3;
    public static final int SHOW_TIME_TICKER = 4;
    public static final int SHOW_NOTHING = 5;

    private Paint mGrayArcPaint;
    protected Paint tickerPaint;
    private Paint mButtonBackgroundPaint;
    /**
     * Set when a 102 or 122 bundle arrives before the grow animation ends, so that message 101
     * processes the held bundle afterwards.
     */
    private boolean mWaitForGrowAnimEnd;
    /**
     * The status that was current before the latest updateStatus call; processData keeps weather
     * on screen when this was SHOW_WEATHER_INFO.
     */
    private int prevStatus;
    private int mHeight;


    /**
     * Runs the delayed weather refresh; destroy drops any refresh still pending.
     */
    private final Handler mLocalHandler = new Handler();

    /**
     * Starting at SHOW_NOTHING means drawButton paints the disc and drawOverlay paints nothing
     * until the first status update.
     */
    private int status = SHOW_NOTHING;

    /**
     * Set by message 101 and never cleared in this class, so later 102 and 122 bundles are
     * processed at once.
     */
    private boolean mGrowAnimFinished;

    /**
     * When true, drawButton also paints the background disc in SHOW_USAGE_INFO; in
     * SHOW_TIME_TICKER the disc is never painted.
     */
    protected boolean drawButtonForUsage;

    protected Bitmap weatherIcon;
    protected String avgValue;
    /**
     * Ticker rotation in degrees, set by updateStatus for the usage and ticker states.
     */
    protected float angle;
    protected String curWeatherConditions;


    /**
     * Controls whether the ticker is drawn and which weather layout is used; processData sets it
     * from the bundle date and the weather refresh from BetterDial.mDate.
     */
    protected boolean isToday = false;
    Paint kwhPaint;
    Paint missingPaint;
    Paint usageTextPaint;
    Paint totalUsagePaint;


    protected Paint todaySupportingPaint;
    protected float todayPadding;

    protected float padding;
    float paddingFive;

    protected float noDataHeight;
    protected float availableHeight;
    protected float avgTempWidth;

    protected String noData;
    protected String available;

    protected float fWidth;
    private float cWidth;
    protected float conditionsHeight;


    private Paint weatherHiLoLabel;
    private Paint weatherHiLoValue;

    private BundleMapper weatherDetail;

    /**
     * Latest bundle from a data message; the delayed weather refresh reads it when it runs, not
     * when it was scheduled.
     */
    private Bundle data;

    /**
     * Defaults to a bare degree sign when no weather detail is present.
     */
    private String highValue;

    private String lowValue;

    /**
     * Measured by the weather refresh for the layout used on days other than today. Each total is
     * label plus paddingFive plus value, so the label and value can be centered as one pair.
     */
    private float highLabelWidth;
    private float lowLabelWidth;
    private float highValueWidth;
    private float lowValueWidth;
    private float totalHighWidth;
    private float totalLowWidth;
    private float lowLabelHeight;

    protected Paint avgValuePaint;

    public BetterDialButton(Context context) {
        super(context);
    }

    public BetterDialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        // Message codes: 100 enables drawing, 101 ends the grow wait, 105 picks a status from the
        // static BetterDial flags, 103 and 104 hide the overlay, 125 processes a bundle at once,
        // and 102 and 122 process a bundle only after the grow animation.
        mDialHandler = new Handler(msg -> {
            switch (msg.what) {
                case 100: {
                    isDrawEnabled = true;
                    invalidate();
                    return true;
                }
                case 101: {
                    mGrowAnimFinished = true;
                    if (mWaitForGrowAnimEnd) {
                        processData(data);
                    }
                    return true;
                }
                case 105: {
                    // Makes the same choice as processData, but it tests BetterDial.mDate rather
                    // than the bundle date and ignores prevStatus.
                    if (BetterDial.mIsShowingWeather) {
                        updateStatus(SHOW_WEATHER_INFO);
                    } else if (BetterDial.mHasUsageData) {
                        if (DateUtils.isToday(BetterDial.mDate)) {
                            if (BetterDial.isGas()) {
                                updateStatus(SHOW_USAGE_INFO);
                            } else {
                                updateStatus(SHOW_TIME_TICKER);
                            }
                        } else {
                            updateStatus(SHOW_USAGE_INFO);
                        }
                    } else {
                        updateStatus(SHOW_USAGE_INFO);
                    }
                    return true;
                }
                case 103:
                    updateStatus(SHOW_NOTHING);
                    return true;
                case 104:
                    updateStatus(SHOW_NOTHING);
                    return true;
                case 125: {
                    // Unlike 102 and 122, this bundle skips the grow-animation wait.
                    data = msg.getData();
                    processData(data);
                    return true;
                }
                case 102:
                case 122: {
                    // processing waits until the grow animation has finished
                    data = msg.getData();
                    if (mGrowAnimFinished) {
                        processData(data);
                    } else {
                        mWaitForGrowAnimEnd = true;
                    }
                    return true;
                }
                default:
                    return false;
            }
        });


        // Colors and typefaces are set here; text sizes and stroke widths depend on the dial size,
        // so initialCalculations sets them later.
        mButtonBackgroundPaint = new Paint();
        mButtonBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_background));
        mButtonBackgroundPaint.setStyle(Paint.Style.FILL);

        mGrayArcPaint = new Paint();
        mGrayArcPaint.setStyle(Paint.Style.STROKE);
        mGrayArcPaint.setAntiAlias(true);
        mGrayArcPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_inner_ring));

        missingPaint = new Paint();
        missingPaint.setTextAlign(Paint.Align.CENTER);
        missingPaint.setTypeface(mGraphikRegularTypeface);
        missingPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));


        usageTextPaint = new Paint();
        usageTextPaint.setTextAlign(Paint.Align.CENTER);
        usageTextPaint.setTypeface(mGraphikRegularTypeface);

        kwhPaint = new Paint();
        kwhPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));
        kwhPaint.setTextAlign(Paint.Align.CENTER);
        kwhPaint.setTypeface(mGraphikLightTypeface);

        totalUsagePaint = new Paint();
        totalUsagePaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));
        totalUsagePaint.setTextAlign(Paint.Align.CENTER);
        totalUsagePaint.setTypeface(mGraphikLightTypeface);

        weatherHiLoLabel = new Paint();
        weatherHiLoLabel.setTextAlign(Paint.Align.CENTER);
        weatherHiLoLabel.setTypeface(mGraphikRegularTypeface);
        weatherHiLoLabel.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));

        weatherHiLoValue = new Paint();
        weatherHiLoValue.setTextAlign(Paint.Align.CENTER);
        weatherHiLoValue.setTypeface(mGraphikLightTypeface);
        weatherHiLoValue.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));

        tickerPaint = new Paint();
        tickerPaint.setStyle(Paint.Style.STROKE);
        // SRC_OVER is normal alpha blending, so the black ticker is painted over whatever is
        // already on the canvas.
        tickerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        tickerPaint.setColor(Color.BLACK);

        avgValuePaint = new Paint();
        avgValuePaint.setTextAlign(Paint.Align.CENTER);
        avgValuePaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));
        avgValuePaint.setTypeface(mGraphikMediumTypeface);

        todaySupportingPaint = new Paint();
        todaySupportingPaint.setTextAlign(Paint.Align.CENTER);
        todaySupportingPaint.setTypeface(mGraphikRegularTypeface);
        todaySupportingPaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_button_label));

        // The button starts at zero scale, so nothing of it is visible until its scale is raised.
        setScaleX(0);
        setScaleY(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // Runs after the superclass has handled the new size, because every size and padding here
        // is scaled from the dial dimensions.
        initialCalculations();
    }

    private void processData(Bundle data) {
        // The bundle must hold a "date" long; it decides isToday, which decides whether the ticker
        // is drawn.
        DateTime date = new DateTime(data.getLong("date"));
        isToday = DateUtils.isToday(date);
        // Weather wins whenever the dial is showing weather. Otherwise, for example, usage data
        // for today on electricity gives SHOW_TIME_TICKER, on gas it gives SHOW_USAGE_INFO, and
        // another day or no usage data gives SHOW_USAGE_INFO.
        if (BetterDial.mIsShowingWeather) {
            updateStatus(SHOW_WEATHER_INFO);
        } else {
            // prevStatus holds the status that came before the current one, so weather stays when
            // that earlier status was weather.
            if (prevStatus == SHOW_WEATHER_INFO) {
                updateStatus(SHOW_WEATHER_INFO);
            } else {
                if (BetterDial.mHasUsageData) {
                    if (isToday) {
                        if (BetterDial.isGas()) {
                            updateStatus(SHOW_USAGE_INFO);
                        } else {
                            updateStatus(SHOW_TIME_TICKER);
                        }
                    } else {
                        updateStatus(SHOW_USAGE_INFO);
                    }
                } else {
                    updateStatus(SHOW_USAGE_INFO);
                }
            }
        }
    }

    private void updateStatus(int status) {
        log("Update status to " + status);
        // prevStatus must be saved before status is overwritten, or processData would compare
        // against the new value.
        this.prevStatus = this.status;
        this.status = status;
        switch (status) {
            case SHOW_WEATHER_INFO: {
                // The 200 ms delay reads data at run time, so the newest bundle wins. If data is
                // null nothing is recomputed and no redraw is requested.
                mLocalHandler.postDelayed(() -> {
                    if (data != null) {
                        isToday = DateUtils.isToday(BetterDial.mDate);

                        weatherDetail = data.getParcelable("weather");
                        // These strings are the placeholders shown when no weather detail is
                        // present.
                        avgValue = "--";
                        highValue = "\u00B0";
                        lowValue = "\u00B0";
                        curWeatherConditions = "";
                        // Today uses the current hour's forecast plus an icon and a conditions
                        // line; other days use the daily average, high and low.
                        if (isToday) {
                            if (weatherDetail != null) {
                                avgValue = getAvgTemp(weatherDetail);
                                curWeatherConditions = getConditions(weatherDetail);
                                weatherIcon = getWeatherIcon(weatherDetail);
                            }
                            // Scales with the dial: a 900 px dial gives a 40 px gap between the
                            // temperature and the center.
                            todayPadding = mDialWidth * 4.0f / 90;
                            avgTempWidth = DisplayUtils.measureTextWidth(avgValue, avgValuePaint);
                            fWidth = DisplayUtils.measureTextWidth(fahrenheitSymbol, todaySupportingPaint);
                            cWidth = DisplayUtils.measureTextWidth(celsiusSymbol, todaySupportingPaint);
                            conditionsHeight = DisplayUtils.measureTextHeight(curWeatherConditions, totalUsagePaint);

                        } else {
                            if (weatherDetail != null) {
                                // intValue drops the fraction before Math.round sees it, so 71.8
                                // is shown as 71°.
                                avgValue = Math.round(weatherDetail.getAverageTemperature().intValue()) + "\u00B0";
                                highValue = Math.round(weatherDetail.getHighTemperature().intValue()) + "\u00B0";
                                lowValue = Math.round(weatherDetail.getLowTemperature().intValue()) + "\u00B0";
                            }
                            highLabelWidth = DisplayUtils.measureTextWidth(highLabel, weatherHiLoLabel);
                            lowLabelWidth = DisplayUtils.measureTextWidth(lowLabel, weatherHiLoLabel);
                            highValueWidth = DisplayUtils.measureTextWidth(highValue, weatherHiLoValue);
                            lowValueWidth = DisplayUtils.measureTextWidth(lowValue, weatherHiLoValue);
                            lowLabelHeight = DisplayUtils.measureTextHeight(lowValue, weatherHiLoLabel);
                            // For example, a 40 px label, a 12.5 px gap and a 30 px value make a
                            // total of 82.5 px.
                            totalHighWidth = highLabelWidth + paddingFive + highValueWidth;
                            totalLowWidth = lowLabelWidth + paddingFive + lowValueWidth;
                        }
                        invalidate();
                    }
                }, 200);
            }
            break;
            case SHOW_USAGE_INFO:
            case SHOW_TIME_TICKER:
                DateTime now;
                // Days other than today fix the ticker at noon, which puts the line straight up.
                if (DateUtils.isToday(BetterDial.mDate)) {
                    now = DateUtils.now();
                } else {
                    now = new DateTime(BetterDial.mDate).withTime(12, 0, 0, 0);
                }
                int nowMillis = now.millisOfDay().get();
                // fraction of the day mapped onto the dial, starting at the bottom
                angle = ((float) nowMillis / 86400000f * 360) + 180;
                invalidate();
                break;
            default:
                invalidate();
                break;
        }
    }

    private HourlyForecast getCurrentHourWeather(BundleMapper weatherDetail) {
        // Uses the wall-clock hour even though the caller may be showing another date; here it is
        // only reached on the today path.
        DateTime now = DateUtils.now();
        int hourOfTheDay = now.getHourOfDay();
        if (weatherDetail != null && weatherDetail.getHourlyForecasts() != null) {
            // Indexes the hourly list by hour 0 to 23, so the list needs an entry at each index up
            // to the current hour or get throws.
            return weatherDetail.getHourlyForecasts().get(hourOfTheDay);
        }
        return null;
    }

    private String getAvgTemp(BundleMapper weatherDetail) {
        // Prefers the current hour's temperature and falls back to the daily average; both are
        // truncated and get a degree sign.
        HourlyForecast forecast = getCurrentHourWeather(weatherDetail);
        if (forecast != null) {
            return (Math.round(forecast.getTemperature().intValue())) + "\u00B0";
        } else {
            return Math.round(weatherDetail.getAverageTemperature().intValue()) + "\u00B0";
        }
    }

    private String getConditions(BundleMapper weatherDetail) {
        // Example: "partly-cloudy-night" becomes "partly cloudy night", is cut from " night" to
        // the end, giving "partly cloudy", and each word is capitalized to "Partly Cloudy".
        HourlyForecast forecast = getCurrentHourWeather(weatherDetail);
        final StringBuilder builder = new StringBuilder();
        if (forecast != null) {
            builder.append(forecast.getConditions().replace('-', ' '));
        } else {
            builder.append(weatherDetail.getConditions().replace('-', ' '));
        }
        if (builder.indexOf(" day") != -1) {
            // Cuts from the first " day" to the end of the text, dropping anything that follows
            // it.
            builder.replace(builder.indexOf(" day"), builder.length(), "");
        }
        if (builder.indexOf(" night") != -1) {
            builder.replace(builder.indexOf(" night"), builder.length(), "");
        }
        String[] arr = builder.toString().split("\\s");
        builder.replace(0, builder.length(), "");
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(arr[i].substring(0, 1).toUpperCase());
            builder.append(arr[i].substring(1));
        }
        return builder.toString();
    }

    private Bitmap getWeatherIcon(BundleMapper weatherDetail) {
        // The icon is looked up by the "weather_icon_" prefix plus the raw condition text, hyphens
        // included, at scale 1.0.
        HourlyForecast forecast = getCurrentHourWeather(weatherDetail);
        if (forecast != null) {
            return BitmapUtils.getIconBitmap(getContext(), "weather_icon_", forecast.getConditions(), 1.0f);
        } else {
            return BitmapUtils.getIconBitmap(getContext(), "weather_icon_", weatherDetail.getConditions(), 1.0f);
        }
    }

    private final String fahrenheitSymbol = "F";
    private final String celsiusSymbol = "C";

    /**
     * The gray rect is inset by half the stroke width, so the stroked ring stays inside the
     * 0.45-radius disc; the white rect is that circle's exact bounds.
     */
    private final RectF mGrayArcRect = new RectF();
    private final RectF mWhiteArcRect = new RectF();

    protected final Paint emptyPaint = new Paint();
    private final String highLabel = "High";
    private final String lowLabel = "Low";

    private void initialCalculations() {
        // For a 900 px dial, the gray stroke is 2.5 px, the average-temperature text is 60 px, the
        // ticker stroke is 5 px, padding is 10 px and paddingFive is 12.5 px.
        mGrayArcPaint.setStrokeWidth(1.0f * mDialWidth / 360);
        float grayArcLeft = mDialCenterX - (.45f * mDialRadius) + mGrayArcPaint.getStrokeWidth() / 2;
        float grayArcTop = mDialCenterY - (.45f * mDialRadius) + mGrayArcPaint.getStrokeWidth() / 2;
        float grayArcRight = mDialCenterX + (.45f * mDialRadius) - mGrayArcPaint.getStrokeWidth() / 2;
        float grayArcBottom = mDialCenterY + (.45f * mDialRadius) - mGrayArcPaint.getStrokeWidth() / 2;
        mGrayArcRect.set(grayArcLeft, grayArcTop, grayArcRight, grayArcBottom);
        float whiteArcLeft = mDialCenterX - (.45f * mDialRadius);
        float whiteArcTop = mDialCenterY - (.45f * mDialRadius);
        float whiteArcRight = mDialCenterX + (.45f * mDialRadius);
        float whiteArcBottom = mDialCenterY + (.45f * mDialRadius);
        mWhiteArcRect.set(whiteArcLeft, whiteArcTop, whiteArcRight, whiteArcBottom);

        missingPaint.setTextSize(.14f * mDialRadius);
        usageTextPaint.setTextSize(.14f * mDialRadius);
        kwhPaint.setTextSize(.1f * mDialRadius);
        totalUsagePaint.setTextSize(.1f * mDialRadius);
        weatherHiLoLabel.setTextSize(.12f * mDialRadius);
        weatherHiLoValue.setTextSize(.12f * mDialRadius);

        avgValuePaint.setTextSize(mDialWidth * 60.0f / 900);
        todaySupportingPaint.setTextSize(mDialWidth * 60.0f / 900);
        tickerPaint.setStrokeWidth(mDialWidth * 5.0f / 900);

        // These strings are loaded here because onDraw needs them measured before the no-data
        // layout can be drawn.
        noData = getResources().getString(R.string.no_data);
        available = getResources().getString(R.string.available);

        noDataHeight = DisplayUtils.measureTextHeight(noData, totalUsagePaint);
        availableHeight = DisplayUtils.measureTextHeight(available, totalUsagePaint);
        padding = mDialWidth * 10.0f / 900;
        paddingFive = mDialWidth * 5.0f / 360;
    }

    /**
     * Draw background of button to opaque pixels
     */
    void drawButton(Canvas canvas) {
        // The disc has the same 0.45-radius as the arc rectangles, so the overlay text sits inside
        // it.
        if ((status == SHOW_WEATHER_INFO || status == SHOW_NOTHING)) {
            canvas.drawCircle(mDialCenterX, mDialCenterY, .45f * mDialRadius, mButtonBackgroundPaint);
        } else if (status == SHOW_USAGE_INFO && drawButtonForUsage) {
            canvas.drawCircle(mDialCenterX, mDialCenterY, .45f * mDialRadius, mButtonBackgroundPaint);
        }
    }

    public Rect makeInnerCircleRect() {
        // Rounds each edge of the gray ring's bounds to whole pixels.
        return new Rect(Math.round(mGrayArcRect.left), Math.round(mGrayArcRect.top), Math.round(mGrayArcRect.right), Math.round(mGrayArcRect.bottom));
    }

    void drawOverlay(Canvas canvas) {
        // SHOW_TIME_TICKER shares the usage drawing, which only draws the ticker line.
        switch (status) {
            case SHOW_USAGE_INFO:
            case SHOW_TIME_TICKER:
                drawUsageInfo(canvas);
                break;
            case SHOW_WEATHER_INFO:
                drawWeatherInfo(canvas);
                break;
            case SHOW_NOTHING:
            case SHOW_GAUGE:
                break;
        }
    }

    void drawWeatherInfo(Canvas canvas) {
        // Three layouts: today with an icon shows the temperature, unit, conditions and icon;
        // today with the "--" placeholder shows the no-data message; every other case shows the
        // high and low rows.
        if (isToday && weatherIcon != null) {
            canvas.drawText(avgValue, mDialCenterX, mDialCenterY - todayPadding, avgValuePaint);
            if (UnitSettings.isCelsius()) {
                // Both unit symbols are placed using fWidth, just past the right edge of the
                // centered temperature text.
                canvas.drawText(celsiusSymbol, mDialCenterX + avgTempWidth / 2 + fWidth / 2, mDialCenterY - todayPadding, todaySupportingPaint);
            } else {
                canvas.drawText(fahrenheitSymbol, mDialCenterX + avgTempWidth / 2 + fWidth / 2, mDialCenterY - todayPadding, todaySupportingPaint);
            }
            canvas.drawText(curWeatherConditions, mDialCenterX, mDialCenterY + conditionsHeight / 2, totalUsagePaint);
            // Only a recycled icon can reach this branch, since the enclosing check needs a
            // non-null icon; it is fetched again from the stored detail.
            if (weatherIcon == null || weatherIcon.isRecycled()) {
                weatherIcon = getWeatherIcon(weatherDetail);
            }

            if (weatherIcon != null && !weatherIcon.isRecycled()) {
                canvas.drawBitmap(weatherIcon, mDialWidth / 2.0f - weatherIcon.getWidth() / 2, mDialCenterY + conditionsHeight + todayPadding / 3, emptyPaint);
            }
        } else if (isToday && avgValue != null && avgValue.contains("--")) {
            canvas.drawText(noData, mDialCenterX, mDialCenterY - (noDataHeight), totalUsagePaint);
            canvas.drawText(available, mDialCenterX, mDialCenterY + (2 * padding) + availableHeight, totalUsagePaint);
        } else {

            // Center-aligned text at centerX + (labelWidth − total) / 2 puts the label's left edge
            // at centerX − total / 2. With total 82.5 and label 40, the label is centered 21.25 px
            // left of the dial center, and the value ends 41.25 px right of it.
            canvas.drawText(highLabel, mDialCenterX + (highLabelWidth - totalHighWidth) / 2, mDialCenterY - paddingFive, weatherHiLoLabel);
            canvas.drawText(highValue, mDialCenterX + (totalHighWidth - highValueWidth) / 2, mDialCenterY - paddingFive, weatherHiLoValue);
            canvas.drawText(lowLabel, mDialCenterX + (lowLabelWidth - totalLowWidth) / 2, mDialCenterY + (lowLabelHeight + paddingFive), weatherHiLoLabel);
            canvas.drawText(lowValue, mDialCenterX + (totalLowWidth - lowValueWidth) / 2, mDialCenterY + (lowLabelHeight + paddingFive), weatherHiLoValue);
        }
        // The ticker runs from the disc edge at 0.45 of the radius out to 0.96, rotated about the
        // dial center.
        if (isToday) {
            canvas.save();
            canvas.rotate(angle, mDialCenterX, mDialCenterY);
            tickerPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(mDialCenterX, mDialCenterY - .45f * mDialRadius, mDialCenterX, mDialCenterY - .96f * mDialRadius, tickerPaint);
            canvas.restore();
        }
    }

    public void drawUsageInfo(Canvas canvas) {
        // Draws nothing for days other than today, so SHOW_USAGE_INFO on a past date leaves the
        // button empty.
        if (isToday) {
            canvas.save();
            canvas.rotate(angle, mDialCenterX, mDialCenterY);
            tickerPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(mDialCenterX, mDialCenterY - .45f * mDialRadius, mDialCenterX, mDialCenterY - .96f * mDialRadius, tickerPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the superclass content, until message 100 sets isDrawEnabled.
        if (isDrawEnabled) {
            super.onDraw(canvas);
            drawButton(canvas);
            drawOverlay(canvas);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resetting status makes any later draw show only the background disc, and clearing
        // mLocalHandler stops a weather refresh still pending.
        status = SHOW_NOTHING;
        mLocalHandler.removeCallbacksAndMessages(null);
    }

    abstract public Handler getLocalHandler();

    public int getStatus() {
        return status;
    }
}
