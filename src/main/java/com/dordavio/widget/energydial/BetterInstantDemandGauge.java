/*
 * Draws a round power gauge: an arc on a log scale with a gradient, and centred text for live
 * demand, a day's total or one chosen usage bucket. Messages on the dial handler set the date, the
 * scale, the totals and the bucket, then call invalidate. onDraw then reads this view's flags and
 * static state on BetterDial to choose one text layout. Choosing a bucket other than ALL raises
 * preparingBucket, so only the white disc is drawn until a later message clears it. onSizeChanged
 * derives the radius, arc rectangle, stroke widths, gradient and text sizes from the view width.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.messaging.codes.MessageNames;
import com.dordavio.commonbits.model.DisaggBucket;
import com.dordavio.commonbits.model.ReportType;
import com.dordavio.commonbits.util.ArrayUtils;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.commonbits.util.NumberFormatter;
import com.dordavio.ui.AlphaUtils;
import com.dordavio.widget.gauge.Gauge;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Adds text, a home badge and a log-scaled angle mapping to the base Gauge arc; all drawing
 * happens on top of one white circle filled with the radius set in onSizeChanged.
 */
public class BetterInstantDemandGauge extends Gauge {

    private DateTime mDate;
    /**
     * Label set when a bucket is chosen; drawTime does not read it and builds its label in
     * getTimeStringForDate.
     */
    String mTime;
    /**
     * Formatted energy sum of the last usage list received in message 102, or "0" when that
     * message carried no list; drawUsage parses it back to a double.
     */
    private String mTotal;
    private String mUsage;
    private ReportType mReportType;

    private TextPaint mTimeStampPaint;
    private TextPaint mCurrentUsagePaint;
    private TextPaint mSuffixPaint;
    private TextPaint mHomeUsagePaint;
    private TextPaint mNoDialSupportPaint;
    private TextPaint mBucketNotDisaggedPaint;
    private Paint mWhitePaint;
    private String watt;
    private String watts;
    private String notSupported;
    private String notDisagged;
    private String mUsageDescriptor;
    private String mMinuteUsage;
    private SweepGradient mGradient;

    private Path mHomePath;
    private RectF mHomeRectF;
    private RectF mHomeTopRectF;
    private RectF mHomeBottomRectF;
    private Rect mHomeUsageBounds;
    private Paint mHomePaint;

    /**
     * Last demand passed to updateDemand, null included; reused when switching back to the ALL
     * bucket and to decide whether touched-graph usage counts as missing.
     */
    private Float mInstantDemand;
    private DisaggBucket mBucket;
    /**
     * Sum of the chosen bucket's data; starts as NaN so the first comparison in isNewTotal always
     * reports a change.
     */
    private Double mBucketTotal;
    private String mBucketTotalAsString;
    /**
     * When false, the scale stays fixed at 12800 for the maximum and 50 for the minimum; when
     * true, incoming maxima and larger demands widen it.
     */
    private boolean mDynamicMaxMin;
    private boolean mToday;
    private boolean mFuture;
    /**
     * Together these two flags make the view visible only once both the data message and the
     * initial-animation message have arrived, in either order.
     */
    private boolean mWaitForInitialAnimEnd;
    private boolean mInitialAnimFinished;
    /**
     * Set from outside; while false, onDraw paints only the white disc.
     */
    private boolean mReadyToDraw;
    /**
     * True between choosing a bucket and the message that says it is ready; onDraw skips all text
     * while it is set.
     */
    private boolean preparingBucket;
    private boolean displayingBucket;
    private boolean bucketDisagged;
    /**
     * Half the view width, set in onSizeChanged; all text sizes are fractions of it, so setupPaint
     * must run again whenever it changes.
     */
    private float mRadius;

    public BetterInstantDemandGauge(Context context) {
        this(context, null);
    }

    public BetterInstantDemandGauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterInstantDemandGauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // The base init must run first; the handler is assigned afterwards so it replaces any
        // handler the base class sets up.
        super.init();

        // Returning false from this callback for unknown codes lets the Handler pass the message
        // on to its own handleMessage.
        mDialHandler = new Handler(message -> {
            log(MessageNames.nameOf(message.what));
            boolean handled = true;
            switch (message.what) {
                case 105:
                    invalidate();
                    break;
                case 102:
                    // new date and usage data for the dial
                    mDate = new DateTime(message.getData().getLong("date"));
                    mToday = DateUtils.isToday(mDate);
                    mFuture = DateUtils.isFuture(mDate);
                    if (BetterDial.mHasUsageData) {
                        // The minimum is always 2^8 below the maximum, so the log scale spans
                        // eight doublings. With the fixed maximum of 12800 the minimum is 12800 /
                        // 256 = 50.
                        float max = mDynamicMaxMin ? message.getData().getFloat("max_value") : 12800.0F;
                        setMax(max);
                        setMin((float) (max / Math.pow(2, 8)));
                        if (message.getData().getSerializable("usage") != null) {
                            // Report type falls back to MINUTELY when the bundle has none; it sets
                            // how getTimeStringForDate formats the time while the graph is
                            // touched.
                            mReportType = ReportType.lookup(message.getData().getInt("report_type", ReportType.MINUTELY.getId()));
                            mTotal = String.valueOf(NumberFormatter.formatEnergy(BetterDial.sumUsage((List<Double>) message.getData().getSerializable("usage"))));
                        } else {
                            mTotal = 0 + "";
                            mReportType = ReportType.MINUTELY;
                        }
                    }
                    // An unknown bucket id leaves the current bucket unchanged.
                    DisaggBucket bucket = DisaggBucket.lookup(message.getData().getInt("disagg_bucket"));
                    if (bucket != null) {
                        handleBucketSelected(message.getData(), bucket);
                    }
                    // Unlike message 300, this path clears the preparing state at once, so the
                    // bucket is drawn in the same frame.
                    preparingBucket = false;
                    displayingBucket = mBucket != DisaggBucket.ALL;
                    // Visibility waits for the initial animation; if it has not finished, the flag
                    // below lets message 101 show the view later.
                    if (mInitialAnimFinished) {
                        setVisibility(VISIBLE);
                    } else {
                        mWaitForInitialAnimEnd = true;
                    }
                    break;
                case 101:
                    // initial animation finished
                    mInitialAnimFinished = true;
                    if (mWaitForInitialAnimEnd) {
                        setVisibility(VISIBLE);
                    }
                    break;
                case 109:
                    // Both follow-up messages are sent only while instant demand is on screen, and
                    // the second only when weather is also showing.
                    if (BetterDial.mIsShowingInstantDemand) {
                        DelayedMessenger.send(116);
                        if (BetterDial.mIsShowingWeather) {
                            DelayedMessenger.send(118);
                        }
                    }
                    break;
                case 126:
                    // Only a bucket view for today has a moving "so far" time to refresh; other
                    // states keep their date.
                    if (displayingBucket && mToday) {
                        updateDisplayedTime(DateUtils.now());
                    }
                    break;
                case 120:
                    DelayedMessenger.send(118);
                    break;
                case 121:
                    DelayedMessenger.send(117);
                    break;
                case 300:
                    // Unlike message 102, this path does not clear preparingBucket; the view stays
                    // blank until message 301 arrives.
                    DisaggBucket selectedBucket = DisaggBucket.lookup(message.getData().getInt("disagg_bucket"));
                    if (selectedBucket != null) {
                        handleBucketSelected(message.getData(), selectedBucket);
                    }
                    setVisibility(VISIBLE);
                    break;
                case 301:
                    preparingBucket = false;
                    // Any bucket other than ALL switches onDraw to the bucket layout with the home
                    // badge.
                    displayingBucket = mBucket != DisaggBucket.ALL;
                    invalidate();
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        });
    }

    @Override
    public void setupAdditional() {
        // An arc from 130° sweeping 280° ends at 410°, i.e. 50°, leaving an 80° gap at the bottom
        // of the dial.
        setStartAngle(130);
        setSweepAngle(280);
        setArcColor(ContextCompat.getColor(getContext(), R.color.current_usage_base));
        setAnimationEnabled(true);
        setRoundedEdges(true);
        // Hidden until the message handler sees both data and the end of the initial animation.
        setVisibility(INVISIBLE);
        this.mDynamicMaxMin = false;

        // mRadius may still be zero here, which would give zero text sizes; onSizeChanged runs
        // setupPaint again with the real radius.
        setupPaint();

        watt = getContext().getString(R.string.instant_demand_watt);
        watts = getContext().getString(R.string.instant_demand_watts);

        notSupported = getContext().getString(R.string.bucket_not_available_in_dial);
        notDisagged = getContext().getString(R.string.bucket_not_disagged_yet);
        mTime = "Now";
        mUsage = "---";
        mUsageDescriptor = null;
        mBucket = DisaggBucket.ALL;
        // NaN never equals a number, so the first bucket total is always treated as new.
        mBucketTotal = Double.NaN;
    }

    private void setupPaint() {

        mWhitePaint = new Paint();
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(Color.WHITE);

        mTimeStampPaint = new TextPaint();
        mTimeStampPaint.setAntiAlias(true);
        mTimeStampPaint.setColor(Color.BLACK);
        mTimeStampPaint.setTypeface(mGraphikRegularTypeface);
        mTimeStampPaint.setAlpha(AlphaUtils.toAlpha(0.38F));
        mTimeStampPaint.setTextAlign(Paint.Align.CENTER);
        // Text sizes scale with the radius. On a 300 px wide view the radius is 150, so the time
        // stamp is 28.5 px and the usage figure 51 px.
        mTimeStampPaint.setTextSize(0.19F * mRadius);

        mCurrentUsagePaint = new TextPaint();
        mCurrentUsagePaint.setAntiAlias(true);
        mCurrentUsagePaint.setColor(Color.BLACK);
        mCurrentUsagePaint.setTypeface(mGraphikMediumTypeface);
        mCurrentUsagePaint.setAlpha(AlphaUtils.toAlpha(0.87F));
        mCurrentUsagePaint.setTextSize(0.34F * mRadius);
        mCurrentUsagePaint.setTextAlign(Paint.Align.CENTER);

        mSuffixPaint = new TextPaint();
        mSuffixPaint.setAntiAlias(true);
        mSuffixPaint.setColor(Color.BLACK);
        mSuffixPaint.setTypeface(mGraphikRegularTypeface);
        mSuffixPaint.setAlpha(AlphaUtils.toAlpha(0.54F));
        mSuffixPaint.setTextSize(0.14F * mRadius);
        mSuffixPaint.setTextAlign(Paint.Align.CENTER);

        mNoDialSupportPaint = new TextPaint();
        mNoDialSupportPaint.setAntiAlias(true);
        mNoDialSupportPaint.setColor(Color.BLACK);
        mNoDialSupportPaint.setTypeface(mGraphikRegularTypeface);
        mNoDialSupportPaint.setAlpha(AlphaUtils.toAlpha(0.87F));
        mNoDialSupportPaint.setTextSize(0.15F * mRadius);
        mNoDialSupportPaint.setTextAlign(Paint.Align.CENTER);

        mBucketNotDisaggedPaint = new TextPaint();
        mBucketNotDisaggedPaint.setAntiAlias(true);
        mBucketNotDisaggedPaint.setColor(Color.BLACK);
        mBucketNotDisaggedPaint.setTypeface(mGraphikRegularTypeface);
        mBucketNotDisaggedPaint.setAlpha(AlphaUtils.toAlpha(0.54F));
        mBucketNotDisaggedPaint.setTextSize(0.175F * mRadius);
        mBucketNotDisaggedPaint.setTextAlign(Paint.Align.CENTER);

        mHomePath = new Path();
        mHomeRectF = new RectF();
        mHomeTopRectF = new RectF();
        mHomeBottomRectF = new RectF();

        mHomeUsageBounds = new Rect();
        mHomePaint = new Paint();
        mHomePaint.setAntiAlias(true);
        mHomePaint.setColor(ContextCompat.getColor(getContext(), R.color.energydial_instantdemand_background));
        mHomePaint.setStyle(Paint.Style.FILL);

        // Copies the time stamp paint's colour, alpha, typeface and alignment, then sets a smaller
        // size for the home badge label.
        mHomeUsagePaint = new TextPaint(mTimeStampPaint);
        mHomeUsagePaint.setTextSize(0.14F * mRadius);
    }

    private double generateSum(Bundle bundle) {
        double[] demand = bundle.getDoubleArray("disagg_dial_bucket_data");
        // A missing data array counts as a total of 0; otherwise the primitives are boxed into a
        // list so BetterDial.sumUsage can sum them.
        return demand != null ? BetterDial.sumUsage(Arrays.asList(ArrayUtils.box(demand))) : 0;
    }

    private boolean isNewTotal(double total) {
        return mBucketTotal != total;
    }

    private void handleBucketSelected(Bundle data, DisaggBucket bucket) {
        // Re-entering with the same bucket does work only when its summed data changed, so
        // repeated messages do not restart the animations.
        if (bucket != mBucket || isNewTotal(generateSum(data))) {
            log("disagg bucket selected=" + bucket);
            preparingBucket = true;
            // Hiding the bucket layout while preparing stops the previous bucket's text from
            // showing during the exit animation.
            displayingBucket = false;
            mTime = mToday ? "So Far" : "Total";
            mBucket = bucket;
            switch (mBucket) {
                case ALWAYS_ON:
                case HVAC:
                    if (mBucket == DisaggBucket.ALWAYS_ON) {
                        log("Baseload");
                    } else if (mBucket == DisaggBucket.HVAC) {
                        log("Project HVAC");
                    }
                    // ALWAYS_ON and HVAC both show a precomputed energy total; the disagged flag
                    // defaults to true when the bundle omits it.
                    mBucketTotal = generateSum(data);
                    mBucketTotalAsString = NumberFormatter.formatEnergy(mBucketTotal);
                    bucketDisagged = data.getBoolean("disagged", true);
                    invalidate();
                    // Posting runs the animation after the current message has been handled, so
                    // the invalidated frame is drawn first.
                    post(() -> getExitAnimation().start());
                    break;
                // FRIDGE leaves preparingBucket set, so nothing beyond the disc is drawn until a
                // later message clears it.
                case FRIDGE:
                    log("Project Fridge");
                    invalidate();
                    break;
                default:
                    preparingBucket = false;
                    // Going back to ALL for today restores the gradient and replays the last live
                    // demand. For a past day no live value exists, so the arc animates out.
                    if (mToday) {
                        mTime = "Now";
                        setProgressShader(mGradient);
                        updateDemand(mInstantDemand);
                        post(() -> getEnterAnimation().start());
                    } else {
                        invalidate();
                        post(() -> getExitAnimation().start());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mHomePath.reset();

        // While weather is shown nothing is drawn here, not even the disc.
        if (!BetterDial.mIsShowingWeather) {
            canvas.drawCircle(mCenterX, mCenterX, mRadius, mWhitePaint);

            if (mReadyToDraw && !preparingBucket) {
                if (mToday) {
                    // For today a bucket that has no dial support, or has no data split yet, gets
                    // a message in place of numbers. The home badge is drawn in every bucket case.
                    if (displayingBucket) {
                        if (!mBucket.hasDialSupport()) {
                            drawNotSupportedLayout(canvas);
                        } else if (!bucketDisagged) {
                            drawNotDisaggedLayout(canvas);
                        } else {
                            drawUsage(canvas);
                            drawTime(canvas);
                        }
                        drawHomeArc(canvas);
                        drawHomeDecor(canvas);
                    } else {
                        // Live view depends on BetterDial's connection status: numbers when
                        // connected, a loading notice while loading, otherwise a no-data notice.
                        if (BetterDial.getStatus() == BetterDial.Status.CONNECTED) {
                            drawUsage(canvas);
                            drawTime(canvas);
                        } else if (BetterDial.getStatus() == BetterDial.Status.LOADING) {
                            drawLoading(canvas);
                        } else {
                            drawNoDataAvailable(canvas);
                        }
                    }
                    // The inherited Gauge drawing runs only for today's date; past days show text
                    // alone.
                    super.onDraw(canvas);
                } else {
                    if (displayingBucket) {
                        if (!mBucket.hasDialSupport()) {
                            drawNotSupportedLayout(canvas);
                        } else {
                            drawUsage(canvas);
                            drawTime(canvas);
                        }
                        drawHomeArc(canvas);
                        drawHomeDecor(canvas);
                    } else {
                        if (!BetterDial.mHasUsageData) {
                            drawNoDataAvailable(canvas);
                        } else {
                            drawUsage(canvas);
                            drawTime(canvas);
                        }
                    }
                }
            }
        }
    }

    void onStatusChanged() {
        invalidate();
    }

    private StaticLayout buildNoSupportLayout(CharSequence text, TextPaint paint) {
        // The text wraps to the arc rectangle's width. Each caller translates the canvas to the
        // centre, and the paints centre each line on that point.
        return new StaticLayout(text, paint, (int) getArcRect().width(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    private void drawNotSupportedLayout(Canvas canvas) {
        canvas.save();
        // The resource string is a format pattern that takes the bucket name.
        StaticLayout notSupportedLayout = buildNoSupportLayout(String.format(Locale.getDefault(), notSupported, mBucket.getName()), mNoDialSupportPaint);
        // Shifting up 19 dp roughly centres a two-line message vertically on the dial.
        canvas.translate(mCenterX, mCenterY - DisplayUtils.dpToPx(19.0F, getContext()));
        notSupportedLayout.draw(canvas);
        canvas.restore();
    }

    private void drawNotDisaggedLayout(Canvas canvas) {
        canvas.save();
        StaticLayout notSupportedLayout = buildNoSupportLayout(String.format(Locale.getDefault(), notDisagged, mBucket.getName()), mBucketNotDisaggedPaint);
        canvas.translate(mCenterX, mCenterY - DisplayUtils.dpToPx(19.0F, getContext()));
        notSupportedLayout.draw(canvas);
        canvas.restore();
    }

    private void drawLoading(Canvas canvas) {
        canvas.save();
        StaticLayout notSupportedLayout = buildNoSupportLayout(String.format(Locale.getDefault(), "%s %s", getContext().getString(R.string.data), getContext().getString(R.string.loading)), mNoDialSupportPaint);
        canvas.translate(mCenterX, mCenterY - DisplayUtils.dpToPx(16.0F, getContext()));
        notSupportedLayout.draw(canvas);
        canvas.restore();
    }

    private void drawNoDataAvailable(Canvas canvas) {
        canvas.save();
        StaticLayout notSupportedLayout = buildNoSupportLayout(String.format(Locale.getDefault(), "%s %s", getContext().getString(R.string.no_data), getContext().getString(R.string.available)), mNoDialSupportPaint);
        canvas.translate(mCenterX, mCenterY - DisplayUtils.dpToPx(16.0F, getContext()));
        notSupportedLayout.draw(canvas);
        canvas.restore();
    }

    private void drawUsage(Canvas canvas) {
        float x = mCenterX;
        float y = mCenterY;

        String usage = null;
        boolean isDrawable = true;
        // Picks the text and unit for the current bucket. Any bucket not listed, such as FRIDGE,
        // leaves usage null, so the fallback below shows dashes.
        if (mBucket != null) {
            switch (mBucket) {
                case ALL:
                    if (mToday) {
                        // While the graph is touched, a future time shows FUTURE. A past minute
                        // counts as missing when the live demand is null or not positive, even if
                        // a minute value exists.
                        if (BetterDial.mTouchingGraph) {
                            if (mFuture) {
                                usage = "FUTURE";
                            } else if (mMinuteUsage != null) {
                                if (mInstantDemand == null || mInstantDemand <= 0) {
                                    usage = "MISSING";
                                    isDrawable = false;
                                } else {
                                    usage = mMinuteUsage;
                                }
                            }
                        } else if (mInstantDemand != null) {
                            usage = NumberFormatter.formatDemand(mInstantDemand);
                        }
                        // The unit is singular only when the whole-number value is ±1; for example
                        // "1" gives the singular watt string in upper case, "12" the plural.
                        mUsageDescriptor = (Math.abs(NumberFormatter.parseWhole(usage)) == 1) ? watt : watts;
                        mUsageDescriptor = mUsageDescriptor.toUpperCase();
                    } else {
                        if (BetterDial.mTouchingGraph) {
                            // For a past day, touched-graph values are checked with mMinuteUsage,
                            // but the value shown is mUsage, which updateDemand sets while the
                            // graph is touched.
                            if (NumberFormatter.parseWhole(mMinuteUsage) <= 0) {
                                usage = "MISSING";
                                isDrawable = false;
                            } else {
                                usage = mUsage;
                            }
                            mUsageDescriptor = (Math.abs(NumberFormatter.parseWhole(usage)) == 1) ? watt : watts;
                            mUsageDescriptor = mUsageDescriptor.toUpperCase();
                        } else {
                            // mTotal is formatted text; if it does not parse as a plain double, it
                            // is treated as missing instead of throwing.
                            try {
                                if (mTotal == null || Double.parseDouble(mTotal) <= 0) {
                                    usage = "MISSING";
                                    isDrawable = false;
                                } else {
                                    usage = mTotal;
                                }
                            } catch (NumberFormatException e) {
                                usage = "MISSING";
                                isDrawable = false;
                            }

                            mUsageDescriptor = "kWh";
                        }
                    }
                    break;
                case ALWAYS_ON:
                case HVAC:
                    if (BetterDial.mTouchingGraph) {
                        // For buckets, zero counts as a valid reading; only negative values or a
                        // future date are treated as missing.
                        if (NumberFormatter.parseWhole(mMinuteUsage) < 0 || DateUtils.isFuture(mDate)) {
                            usage = "MISSING";
                            isDrawable = false;
                        } else {
                            usage = mMinuteUsage;
                        }
                        mUsageDescriptor = (Math.abs(NumberFormatter.parseWhole(usage)) == 1) ? watt : watts;
                        mUsageDescriptor = mUsageDescriptor.toUpperCase();
                    } else {
                        usage = mBucketTotalAsString;
                        mUsageDescriptor = "kWh";
                    }
                    break;
            }
        }
        // Covers both a null result and an empty string from a formatter.
        if (usage == null || TextUtils.isEmpty(usage)) {
            usage = "---";
        }
        canvas.drawText(usage, x, y + DisplayUtils.dpToPx(10.6F, getContext()), mCurrentUsagePaint);
        // A missing value hides the unit line, so the word MISSING appears alone.
        if (mUsageDescriptor != null && isDrawable) {
            canvas.drawText(mUsageDescriptor, x, y + DisplayUtils.dpToPx(24.0F, getContext()), mSuffixPaint);
        }
    }

    private void drawTime(Canvas canvas) {
        // Placed at half the centre height plus 17 dp, which puts the label in the upper part of
        // the dial above the usage figure.
        canvas.drawText(getTimeStringForDate(mDate), mCenterX, (mCenterY / 2f) + DisplayUtils.dpToPx(17.0F, getContext()), mTimeStampPaint);
    }

    private void drawHomeArc(Canvas canvas) {

        // Only the time of day of these bounds matters; the angle maps 24 hours onto 360° starting
        // at 90°. For 03:00 that gives 90 + 45 + 0.375 = 135.375°, and for 21:00 it gives
        // 405.375°, the same as 45.375°.
        DateTime startBound = DateUtils.now().withTime(3, 0, 0, 0);
        DateTime endBound = DateUtils.now().withTime(21, 0, 0, 0);

        float start = 90f + 360f * ((float) startBound.millisOfDay().get() / (float) DateTimeConstants.MILLIS_PER_DAY) + 0.375f;
        float end = 90f + 360f * ((float) endBound.millisOfDay().get() / (float) DateTimeConstants.MILLIS_PER_DAY) + 0.375f;

        // Equals the dial width divided by 360; it insets the badge from the circle's edge on both
        // sides.
        float borderWidth = AbsBetterDialView.mDialWidth * 0.0027777778F;

        float left = (float) (mRadius * Math.cos(start * Math.PI / 180)) + mCenterX + borderWidth;
        // Despite its name this is the right edge. With cos 135.375° ≈ −0.712 and cos 45.375° ≈
        // 0.703, the badge spans from about 0.71 radius left of centre to about 0.70 radius right.
        float width = (float) (mRadius * Math.cos(end * Math.PI / 180)) + mCenterX - borderWidth + 2;

        // The badge fills the lower half of the disc's radius, from halfway down to the inset
        // bottom edge, split into a top and a bottom half.
        mHomeRectF.set(left, mCenterX + mRadius / 2, width, mCenterX + mRadius - borderWidth);
        mHomeTopRectF.set(left, mHomeRectF.top, width, mHomeRectF.centerY());
        mHomeBottomRectF.set(left, mHomeTopRectF.bottom, width, mHomeRectF.bottom);

        mHomePath.moveTo(mHomeTopRectF.left, mHomeTopRectF.bottom);
        // The first closed shape bulges upward through a control point between the centre and the
        // badge's middle, forming the top cap.
        mHomePath.quadTo(mHomeTopRectF.centerX(), (mCenterY + mHomeRectF.centerY()) / 2.25f, mHomeTopRectF.right, mHomeTopRectF.bottom - 3);
        mHomePath.lineTo(mHomeTopRectF.left, mHomeTopRectF.bottom);
        mHomePath.close();

        canvas.drawPath(mHomePath, mHomePaint);

        // The path is reset before the second shape; otherwise the first shape would be drawn
        // twice.
        mHomePath.reset();
        mHomePath.moveTo(mHomeTopRectF.left + 4, mHomeTopRectF.bottom);
        // The second shape bulges downward past the bottom rectangle, forming the lower part of
        // the badge against the disc's edge.
        mHomePath.quadTo(mHomeBottomRectF.centerX(), mHomeBottomRectF.bottom * 1.15f, mHomeTopRectF.right, mHomeTopRectF.bottom - 3);
        mHomePath.lineTo(mHomeTopRectF.left, mHomeTopRectF.bottom);
        mHomePath.close();

        canvas.drawPath(mHomePath, mHomePaint);
    }

    private void drawHomeDecor(Canvas canvas) {
        // The icon is centred in the top half of the badge; the bitmap comes from BetterDial each
        // time it is needed.
        float homeIconStartX = mHomeTopRectF.centerX() - BetterDial.getHomeBitmap(getContext()).getWidth() / 2;
        float homeIconStartY = mHomeTopRectF.centerY() - BetterDial.getHomeBitmap(getContext()).getHeight() / 2;

        canvas.drawBitmap(BetterDial.getHomeBitmap(getContext()), homeIconStartX, homeIconStartY, null);

        // Shows the touched minute's demand in W while the graph is touched, otherwise the day
        // total in kWh; a null value shows as 0.
        String usageString = BetterDial.mTouchingGraph ? (mUsage == null ? "0" : mUsage) + " W" : (mTotal == null ? "0" : mTotal) + " kWh";
        mHomeUsagePaint.getTextBounds(usageString, 0, usageString.length(), mHomeUsageBounds);

        // Subtracting half of ascent plus descent centres the text vertically on the target y; the
        // offset uses the time stamp paint's font metrics.
        canvas.drawText(usageString,
                mHomeRectF.centerX(), mHomeRectF.centerY() * 1.02f - ((mTimeStampPaint.descent() + mTimeStampPaint.ascent()) / 2),
                mHomeUsagePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Radius is taken from the width only, so the view is assumed to be as tall as it is wide.
        mRadius = w / 2f;

        RectF rectF = getArcRect();

        // Padding is one 24th of the dial width. The progress stroke is one 72nd of it and the
        // base arc one 90th.
        float padding = AbsBetterDialView.mDialWidth * 0.041666668F;
        rectF.set(padding, padding, w - padding, h - padding);

        // The gradient must be built from the padded rectangle so its centre matches the arc's.
        setupGradient(rectF);

        setArcRect(rectF);

        // Called again so every text size follows the new radius.
        setupPaint();
        setProgressWidth((int) (AbsBetterDialView.mDialWidth * 0.013888889F));
        setArcWidth((int) (AbsBetterDialView.mDialWidth * 0.011111111F));
    }

    @Override
    protected float getAngleForProgress(float progress) {
        // Values up to 0.1 in size are clamped to 0.1 so the log stays finite; negative demands
        // use their absolute value.
        float min = Math.abs(progress) <= 0.1 ? 0.1f : Math.abs(progress);
        // Position on a base-2 log scale between min and max. With min 50, max 12800 and progress
        // 800: (log2 800 − log2 50) / 8 = 4 / 8 = 0.5, and 0.5 × 280 gives 140°.
        float progressPercentage = (float) ((NumberFormatter.logBase(2.0, min) - NumberFormatter.logBase(2.0, getMin())) / (NumberFormatter.logBase(2.0, getMax()) - NumberFormatter.logBase(2.0, getMin())));
        // The result is rounded to whole degrees but never below 0.1°, so a zero or tiny reading
        // still shows a sliver.
        return Math.max(0.1f, Math.round(progressPercentage * getSweepAngle()));
    }

    private void setupGradient(RectF rectF) {
        // Low colour starts and ends the ring, so the colours join cleanly where the sweep wraps
        // around.
        int[] colors = {
                ContextCompat.getColor(getContext(), R.color.current_usage_low),
                ContextCompat.getColor(getContext(), R.color.current_usage_medium),
                ContextCompat.getColor(getContext(), R.color.current_usage_med_high),
                ContextCompat.getColor(getContext(), R.color.current_usage_high),
                ContextCompat.getColor(getContext(), R.color.current_usage_low)
        };
        // The 280° arc covers about 0.78 of the ring, so the visible arc ends between the
        // medium-high and high stops.
        float[] positions = {
                0.0F,
                0.4F,
                0.7F,
                0.9F,
                1.0F
        };
        mGradient = new SweepGradient(
                rectF.centerX(),
                rectF.centerY(),
                colors, positions);
        Matrix matrix = new Matrix();
        // A sweep gradient starts at 0°. Rotating it by the start angle lines position 0 up with
        // the arc's start.
        matrix.postRotate(getStartAngle(), rectF.centerX(), rectF.centerY());
        mGradient.setLocalMatrix(matrix);

        setProgressShader(mGradient);
    }

    void updateDisplayedUsage(Float demand) {
        // Only stores the formatted value; drawUsage shows it on the next redraw triggered
        // elsewhere.
        mMinuteUsage = NumberFormatter.formatDemand(demand);
    }

    void updateDemand(Float demand) {
        if (demand != null) {
            // A dynamic scale only grows. A demand of 20000 over a max of 12800 sets max 20000 and
            // min 20000 / 256 = 78.125.
            if (mDynamicMaxMin && demand > getMax()) {
                setMax(demand);
                setMin((float) (demand / Math.pow(2, 8)));
            }
            if (mToday) {
                mUsageDescriptor = (Math.abs(demand) == 1) ? watt : watts;
                mUsageDescriptor = mUsageDescriptor.toUpperCase();
            }
            // While the graph is touched, only the text value changes and the arc keeps its live
            // position.
            if (BetterDial.mTouchingGraph) {
                mUsage = NumberFormatter.formatDemand(demand);
            } else {
                setProgress(demand, isAnimationEnabled());
            }
        }
        // Stored even when null, so a later switch back to ALL replays this value.
        mInstantDemand = demand;
    }

    public void updateDisplayedTime(DateTime date) {
        mDate = date;
        mFuture = DateUtils.isFuture(mDate);
        invalidate();
    }

    public String getCurrentTime() {
        // Follows the same rules as the drawn label and ignores the date passed in, except while
        // the graph is touched.
        return getTimeStringForDate(DateUtils.now());
    }

    private String getTimeStringForDate(DateTime mDate) {
        // Label order matters: a touched graph shows the touched time, then past days show Total,
        // today's bucket So Far, and live view Now.
        if (BetterDial.mTouchingGraph) {
            return DateUtils.formatTime(getContext(), mDate.getMillis(), mReportType);
        } else if (!mToday) {
            return "Total";
        } else if (displayingBucket) {
            return "So Far";
        } else {
            return "Now";
        }
    }

    void setDynamicMaxMin(boolean dynamicMaxMin) {
        mDynamicMaxMin = dynamicMaxMin;
    }

    void setReadyToDraw(boolean readyToDraw) {
        mReadyToDraw = readyToDraw;
    }
}
