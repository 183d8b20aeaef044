/*
 * Draws a circular dial that shows one day of energy usage, built from child views (background,
 * placeholder, graph, weather, instant-demand gauge, four pulse rings and a centre button) plus
 * bitmaps rendered on worker threads. Data enters through setData, updateData, setWeather and
 * showDisagg, which fill one shared Bundle and broadcast it with integer message codes through
 * DelayedMessenger on the DIAL channel; the handler built in init reacts to some of those codes by
 * switching the interaction and animation flags or starting bitmap generation. The required order
 * is init, which builds children and press animators, then onCreateView, whose grow-and-spin
 * animation ends by starting a RenderThread and a minute-tick subscription. Touches inside the
 * inner circle press the centre button, and drags in the surrounding ring rotate an overlay bitmap
 * and drive a magnifying glass that spins back on release. Many fields are static, so every dial
 * instance shares them and onDestroyView resets them.
 */
package com.dordavio.widget.energydial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.messaging.channel.Channel;
import com.dordavio.commonbits.usage.DisaggBucket;
import com.dordavio.commonbits.usage.ReportInterval;
import com.dordavio.commonbits.usage.UsageType;
import com.dordavio.commonbits.util.AngleUtils;
import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DateUtils;
import com.dordavio.commonbits.util.NumberFormatter;
import com.dordavio.commonbits.weather.BundleMapper;
import com.dordavio.rx.schedulers.IoSchedulers;
import com.dordavio.widget.energydial.button.BetterDialButton;
import com.dordavio.widget.energydial.button.BetterDialHistoricalButton;
import com.dordavio.widget.energydial.button.BetterDialRealTimeButton;
import com.dordavio.widget.energydial.pulse.BetterDialPulseView;
import com.dordavio.widget.energydial.pulse.PulseView;
import com.dordavio.widget.energydial.renderer.BetterDialRenderer;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BetterDial extends AbsDialGroup {

    /**
     * Start delay and duration in milliseconds of the first grow-and-spin phase;
     * growAndSpin(false) replaces both with 0.
     */
    private final long INITIAL_ANIM_DELAY = 250;
    private final long INITIAL_ANIM_TIME = 500;

    /**
     * Duration in milliseconds of the button's settle phase after the initial overshoot, and of
     * each press shrink and release grow animation.
     */
    private final long BUTTON_SHRINK_TIME = 100;

    /**
     * Milliseconds after the last DOWN or MOVE event before mTouchTimeoutRunnable releases a held
     * button; every such event reposts it, so it fires only after a full second without movement.
     */
    private final long TOUCH_TIMEOUT = 1000;

    /**
     * Fraction of the view height used as the dial diameter: mRadius = height * 0.93 * 0.5, so a
     * 1000 px tall view gets a 465 px radius.
     */
    public static final float REL_WIDTH = 0.93f;
    public static final float REL_SCALE_RATIO = 0.0027777778f;

    public static final float REL_PULSE_STROKE_WIDTH_DP = 2.0f;
    public static final float REL_PULSE_RIPPLE_RADIUS_DP = 15.0f;

    /**
     * Both are fractions of mRadius. With a 465 px radius the button accepts presses within 465 *
     * 0.45 * 0.95 ≈ 198.8 px of the centre, and the graph ring reaches 465 * 0.96 ≈ 446.4 px.
     */
    public static final float REL_INNER_CIRCLE_RADIUS = 0.45f;
    public static final float REL_INNER_BG_RADIUS = 0.96f;

    public static final float REL_GRAPH_START_RADIUS = 0.40f;
    public static final float REL_GRAPH_MIN_RADIUS = 0.45f;
    public static final float REL_GRAPH_MAX_RADIUS = 0.96f;

    public static final boolean INVERT = true;

    /**
     * Code sent on the DIAL channel for each system minute tick while the tick subscription is
     * active.
     */
    public static final int MESSAGE_TIME_TICK = 126;

    /**
     * Static, so all dials share one unit label and multiplier; setFuelType writes them, and its
     * one-argument form passes the current values back in, leaving them unchanged. init resets
     * them to electricity units and 1.0.
     */
    public static String units;
    public static double multiplier;
    /**
     * Static state flags shared by every instance and read by other dial classes; onDestroyView
     * sets all but mHasData back to false.
     */
    static boolean mIsShowingMagnifyingGlass;
    public static boolean mHasUsageData;
    public static boolean mHasWeatherData;
    public static boolean mIsShowingWeather;
    public static boolean mIsShowingDisaggregation;

    /**
     * Static handler that init replaces, so the last initialised dial owns it; the touch timeout
     * and BitmapGenerator results are posted to it.
     */
    private static Handler mDialHandler;

    /**
     * Shared connection status; setStatus flags a change only when the new value differs from this
     * one.
     */
    static Status mStatus;
    static UsageType mFuelType;
    public static ReportInterval reportType;

    /**
     * Real-time mode needs this flag and the electricity fuel type together, read when setFuelType
     * runs.
     */
    private boolean withEb;

    /**
     * Set by setStatus on a real change and by message 102, and cleared only when
     * handleStatusChange acts; it stays set while disaggregation is shown, so the change is
     * handled at the next setStatus or message 102.
     */
    private boolean mStatusChanged;

    private Subscription mTimeTickSubscription;
    private Subscription mSearchTimeoutSubscription;
    private Observable<Intent> mTimeTickObservable;
    private Observable<Long> mSearchTimeout;

    /**
     * Press animators built in init that scale the button and the gauge together;
     * retargetButtonAnimations moves them onto a different button.
     */
    private AnimatorSet mButtonShrinkAnim, mButtonGrowAnim;

    /**
     * Queued follow-up animations: a release during the shrink sets the grow flag, and a press
     * during the grow sets the shrink flag, so press and release never run at the same time.
     */
    private boolean mPlayGrowAnimOnEnd = false;
    private boolean mPlayShrinkAnimOnEnd = false;

    private RotatingBitmapListener mRotatingBitmap;
    private MagnifyingGlassListener mMagnifyingGlass;
    /**
     * Latest BitmapGenerator; removeData interrupts it, and message codes 109 and 124 replace it
     * with a new thread.
     */
    private BitmapGenerator mBitmapThread;

    /**
     * mFrozen stops onSizeChanged from recomputing geometry. mDidRotateMinuteGraph is set by a new
     * graph drag and cleared when the dial spins back or by message 202.
     */
    private boolean mFrozen = false, mDidRotateMinuteGraph;

    /**
     * Current disaggregation bucket; setData defaults it to ALL, and the graph ring only takes
     * touches when the bucket has dial support or is ALL.
     */
    private DisaggBucket mBucket;

    /**
     * Usage scale taken from EXTRA_SCALE; the magnifying glass divides the usage value by it to
     * place itself between the inner circle and the ring.
     */
    private float mMaxValue;

    /**
     * Set true by each RenderThread constructor; a thread posts its result only while this is
     * true.
     */
    private boolean mUseStaticImage = false;
    private boolean mHasGeneratedBitmaps = false;

    /**
     * Generation counter for render work. onAnimationFinished and removeData increment it, each
     * RenderThread copies it at construction, and a thread whose copy no longer matches drops its
     * result; for example a thread made at 2 is dropped once removeData raises the counter to 3.
     */
    private volatile int mRenderThreadId = 1;

    /**
     * True only for electricity with the energy-bridge flag; when false the gauge and pulses are
     * removed.
     */
    private boolean mUsingRealTime;

    private BetterDialBackground background;
    private BetterDialPlaceholder placeholder;
    private BetterInstantDemandGauge instantDemand;
    private BetterDialRealTimeButton realTimeButton;
    private BetterDialHistoricalButton historicalButton;
    private BetterDialGraph graph;
    private BetterDialPulseView pulseView;
    private BetterDialWeather weather;

    static boolean mIsAnimating;
    static boolean mUserInteractionAllowed;

    /**
     * Finished full-size bitmaps from BitmapGenerator: the graph becomes the view background, and
     * the overlay goes to the rotating-bitmap holder for drag rotation.
     */
    private Bitmap mGraphBitmap;
    private Bitmap mOverlayBitmap;

    private RenderThread mRenderThread;

    public static boolean mTouchingButton;

    public static boolean mTouchingGraph;
    /**
     * Static dial radius also copied to AbsBetterDialView in onSizeChanged; touch hit tests
     * multiply it by the REL_ fractions.
     */
    public static float mRadius;

    /**
     * mAngleDelta is the damped rotation in radians accumulated over one drag; mViewRotation is
     * that angle as negative degrees, the value given to the rotating bitmap.
     */
    private float mAngleDelta, mViewRotation;

    /**
     * Copy of the first RenderThread image used as the view background; onDestroyView recycles it,
     * and message 110 restores it as the background.
     */
    private Bitmap mBackgroundBitmap;
    /**
     * Lazily decoded icons cached statically and shared by every dial; initialCalculations decodes
     * them again on each size change.
     */
    public static Bitmap mSunBitmap;
    public static Bitmap mHomeBitmap;
    public static Bitmap mMoonBitmap;

    /**
     * Bundle keys for weather values.
     */
    public static final String EXTRA_WEATHER_DATE = "weatherDate";
    public static final String EXTRA_WEATHER_HIGH_TEMP = "weatherHighTemp";
    public static final String EXTRA_WEATHER_LOW_TEMP = "weatherLowTemp";
    public static final String EXTRA_WEATHER_AVG_TEMP = "weatherAvgTemp";
    public static final String EXTRA_WEATHER_ICON = "weatherDayIcon";
    public static final String EXTRA_WEATHER_TYPE = "weatherType";

    public static final String EXTRA_WEATHER_HOURLY_AVG_TEMPS = "hourlyAvgTemps";
    public static final String EXTRA_WEATHER_HOURLY_ICONS = "hourlyIcons";

    /**
     * Bundle keys for usage data, the dial date, report interval, fuel type and disaggregation;
     * the date is read as epoch milliseconds and the report type as a ReportInterval id.
     */
    public static final String EXTRA_USAGE = "usage";
    public static final String EXTRA_EPOCHS = "epochs";
    public static final String EXTRA_SCALE = "scale";
    public static final String EXTRA_MAX_VALUE = "max_value";

    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_REPORT = "report_type";
    public static final String EXTRA_TARGET = "target";
    public static final String EXTRA_FUEL = "fuelType";
    public static final String EXTRA_DISAGG = "disagg_bucket";
    public static final String EXTRA_DISAGG_USAGE = "disagg_dial_bucket_data";

    public static boolean isGas() {
        return mFuelType == UsageType.Gas;
    }

    public static boolean isElectric() {
        return mFuelType == UsageType.Electricity;
    }

    public static Status getStatus() {
        return mStatus;
    }

    /**
     * True from setData until removeData; setData reads the previous value to choose between
     * message 102 for first data and 122 for a refresh.
     */
    static boolean mHasData;
    static boolean mIsShowingInstantDemand;

    /**
     * Last live demand reading, shown again on the gauge when a drag ends and the dial spins back.
     */
    private Float mLastReading;
    private Double mTotal;

    /**
     * Usage and epoch lists indexed by minute of day, as updateData writes entry N for the minute
     * N after midnight.
     */
    private List<Double> mUsage;
    /**
     * Write position and filled count of the mPreviousSpeeds ring buffer; the count stops at
     * SPEED_HISTORY_COUNT so averages cover at most that many samples.
     */
    private int mPreviousSpeedIndex, mPreviousSpeedCount;

    /**
     * mGraphValues holds one float per usage entry, with nulls stored as 0; mPreviousSpeeds holds
     * recent drag speeds in px per second.
     */
    private float[] mGraphValues, mPreviousSpeeds;
    private float mHeight, mWidth, mCenterX, mCenterY;

    /**
     * The Bundle sent with most messages; after setData it is the caller's own Bundle, so every
     * put here writes into it.
     */
    private Bundle mData;
    /**
     * Static date of the displayed day in DateUtils' time zone, used for today checks and to turn
     * a dial minute into an epoch.
     */
    public static DateTime mDate;

    public static boolean mShowImagesForTransitions;
    public static boolean mShowDisaggAnomalies;

    private List<Long> mEpochs;

    // Weather
    private BundleMapper mWeather;

    /**
     * Number of drag speed samples averaged to damp the rotation.
     */
    private static final int SPEED_HISTORY_COUNT = 35;
    /**
     * Angle of the previous drag point in radians, measured from the top of the dial after
     * normalisation.
     */
    private double mPreviousMagnifyAngle;
    private PointF mPreviousTouchPoint;

    private long mPreviousTouchTime;

    /**
     * Releases a held button when no touch events arrive for TOUCH_TIMEOUT; it runs on
     * mDialHandler's thread.
     */
    private Runnable mTouchTimeoutRunnable = () -> {
        if (mTouchingButton) {
            onDialButtonRelease();
        }
    };

    public BetterDial(Context context) {
        this(context, null);
    }

    public BetterDial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Other state is built in init and addViews; only the drag origin and speed index are set
     * here.
     */
    public BetterDial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        log("BetterDial()");

        mPreviousTouchPoint = new PointF();
        mPreviousSpeedIndex = 0;
    }

    /**
     * Read by setFuelType, so it must be called before setFuelType to affect real-time mode.
     */
    public void useWithEnergyBridge(boolean withEnergyBridge) {
        withEb = withEnergyBridge;
    }

    /**
     * Turning real time off removes the gauge and all four pulse views; hasChild makes repeated
     * calls harmless, but pulseView must already exist from addViews.
     */
    public void setUsingInstantDemand(boolean usingInstantDemand) {
        mUsingRealTime = usingInstantDemand;
        if (!usingInstantDemand) {
            mIsShowingInstantDemand = false;
            PulseView[] pulses = pulseView.getPulses();
            findAndRemoveChildren(instantDemand, pulses[0], pulses[1], pulses[2], pulses[3]);
        }
    }

    /**
     * Readings are ignored until setData has run; the value is stored for the spin-back and shown
     * on the gauge.
     */
    public void addInstantDemandReading(Float reading) {
        if (hasData() && instantDemand != null) {

            mLastReading = reading;

            instantDemand.updateDemand(reading);

            // The pulse animation only plays for today's date while no disaggregation, graph drag
            // or weather view is showing.
            if (!mIsShowingDisaggregation && DateUtils.isToday(mDate) && !mTouchingGraph && !mIsShowingWeather)
                pulseView.pulse();
        }
    }

    /**
     * Decoded on first request and cached in the static field; after onDestroyView recycles and
     * clears it, the next call decodes it again.
     */
    public static Bitmap getSunBitmap(Context context) {
        return (mSunBitmap = mSunBitmap == null ? BitmapUtils.decodeResource(context, R.drawable.ic_dial_sun) : mSunBitmap);
    }

    public static Bitmap getMoonBitmap(Context context) {
        return (mMoonBitmap = mMoonBitmap == null ? BitmapUtils.decodeResource(context, R.drawable.ic_dial_moon) : mMoonBitmap);
    }

    public static Bitmap getHomeBitmap(Context context) {
        return (mHomeBitmap = mHomeBitmap == null ? BitmapUtils.decodeResource(context, R.drawable.ic_home) : mHomeBitmap);
    }

    /**
     * Both gauge animations are skipped while disaggregation is shown, so the gauge keeps its
     * current state.
     */
    private void showInstantDemandGauge() {
        if (!mIsShowingDisaggregation) {
            instantDemand.getEnterAnimation().start();
        }
    }

    private void hideInstantDemandGauge() {
        if (!mIsShowingDisaggregation) {
            instantDemand.getExitAnimation().start();
        }
    }

    @Override
    public void onCreateView() {
        super.onCreateView();

        performInitialAnimation();
    }

    /**
     * Identity scan of the direct children; it is O(n) in the child count and does not look into
     * nested groups.
     */
    private boolean hasChild(AbsBetterDialView view) {
        boolean has = false;
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            if (getChildAt(i) == view) {
                has = true;
                break;
            }
        }
        return has;
    }

    private void findAndRemoveChild(AbsBetterDialView view) {
        if (hasChild(view))
            removeView(view);
    }

    /**
     * Removes only views that are currently children, so a list that holds views already removed
     * is fine.
     */
    private void findAndRemoveChildren(AbsBetterDialView... views) {
        for (AbsBetterDialView view : views) {
            if (hasChild(view)) {
                removeView(view);
            }
        }
    }

    /**
     * Teardown order: stop the render thread, recycle owned bitmaps, destroy the gauge and
     * placeholder, clear pending messages, drop Rx subscriptions, then destroy every child, which
     * must all be AbsBetterDialView or the cast throws.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mRenderThread != null)
            mRenderThread.interrupt();

        if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }

        if (mSunBitmap != null && !mSunBitmap.isRecycled()) {
            mSunBitmap.recycle();
            mSunBitmap = null;
        }

        if (mHomeBitmap != null && !mHomeBitmap.isRecycled()) {
            mHomeBitmap.recycle();
            mHomeBitmap = null;
        }

        // The gauge and placeholder are destroyed here and again in the child loop when they are
        // still children.
        instantDemand.destroy();
        placeholder.destroy();

        DelayedMessenger.clear();

        if (mTimeTickSubscription != null && !mTimeTickSubscription.isUnsubscribed()) {
            mTimeTickSubscription.unsubscribe();
            mTimeTickObservable = null;
        }

        if (mSearchTimeoutSubscription != null && !mSearchTimeoutSubscription.isUnsubscribed())
            mSearchTimeoutSubscription.unsubscribe();

        // getChildCount is read once, so the loop assumes destroy() does not remove children while
        // it runs.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            AbsBetterDialView view = (AbsBetterDialView) getChildAt(i);
            view.destroy();
        }

        // Static flags are shared across instances, so they are cleared here for the next dial to
        // start with none set.
        mHasUsageData = mIsShowingDisaggregation = mIsShowingWeather = mTouchingButton =
                mHasWeatherData = mTouchingGraph = mUserInteractionAllowed =
                        mIsShowingMagnifyingGlass = mIsShowingInstantDemand = false;
    }

    /**
     * A local reference is kept because handleGraphTouch and spinDialBackToNormal call the glass
     * directly.
     */
    @Override
    public void setMagnifyingGlass(MagnifyingGlassListener magnifyingGlass) {
        super.setMagnifyingGlass(magnifyingGlass);
        this.mMagnifyingGlass = magnifyingGlass;
    }

    @Override
    public void setBitmapHolder(RotatingBitmapListener disaggHolder) {
        super.setBitmapHolder(disaggHolder);
        this.mRotatingBitmap = disaggHolder;
    }

    @Override
    public void performInitialAnimation() {
        super.performInitialAnimation();
        growAndSpin(true);
    }

    /**
     * Phase one scales the background from 0 to 1 while rotating it from 180 to 360 degrees and
     * grows the button to 1.05; phase two settles the button back to 1.0. With animation the whole
     * run takes 250 + 500 + 100 = 850 ms; without it both durations are 0. Message 100 goes out
     * first, and the handler then disables interaction and marks the dial animating.
     */
    private void growAndSpin(final boolean showAnimation) {
        DelayedMessenger.send(100);

        // The background view must exist; onAnimationFinished later removes it and sets the field
        // to null.
        ObjectAnimator scaleXBackground = ObjectAnimator.ofFloat(background, "scaleX", 0f, 1f);
        ObjectAnimator scaleYBackground = ObjectAnimator.ofFloat(background, "scaleY", 0f, 1f);
        ObjectAnimator rotateBackground = ObjectAnimator.ofFloat(background, "rotation", 180, 360);

        // Grow
        ObjectAnimator scaleXButtonUp = ObjectAnimator.ofFloat(getButton(), "scaleX", 0f, 1.05f);
        ObjectAnimator scaleYButtonUp = ObjectAnimator.ofFloat(getButton(), "scaleY", 0f, 1.05f);

        // Shrink
        ObjectAnimator scaleXButtonDown = ObjectAnimator.ofFloat(getButton(), "scaleX", 1.05f, 1.0f);
        ObjectAnimator scaleYButtonDown = ObjectAnimator.ofFloat(getButton(), "scaleY", 1.05f, 1.0f);

        // Grow and spin at same time.
        final AnimatorSet animatorSet1 = new AnimatorSet();
        // The start delay is set on the set, so it applies once before all five animators begin
        // together.
        animatorSet1.setStartDelay(showAnimation ? INITIAL_ANIM_DELAY : 0);
        animatorSet1.setDuration(showAnimation ? INITIAL_ANIM_TIME : 0);
        animatorSet1.setInterpolator(new DecelerateInterpolator());
        animatorSet1.playTogether(
                scaleXBackground,
                scaleYBackground,
                rotateBackground,
                scaleXButtonUp,
                scaleYButtonUp
        );

        // Shrink and ease to normal size
        final AnimatorSet animatorSet2 = new AnimatorSet();
        // The settle phase has no start delay of its own, so it starts as soon as phase one ends.
        animatorSet2.setDuration(showAnimation ? BUTTON_SHRINK_TIME : 0);
        animatorSet2.setInterpolator(new DecelerateInterpolator());
        animatorSet2.playTogether(
                scaleXButtonDown,
                scaleYButtonDown
        );

        // Sequentially play the animation sets; first grow slightly past full size,
        // then ease back to normal size.

        final AnimatorSet animatorSet3 = new AnimatorSet();

        // Animation listener to detect when the animation has ended
        // and enable user interaction.
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                log("onAnimationEnd");
                onAnimationFinished(!showAnimation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // The listener sits on the outer sequential set, so it fires once after both phases, not
        // after each one.
        animatorSet3.addListener(animatorListener);
        animatorSet3.playSequentially(animatorSet1, animatorSet2);
        animatorSet3.start();
    }

    /**
     * Sends 101, which the handler uses to re-enable interaction, then subscribes to minute ticks
     * and renders background, times and hour lines off the main thread. The runnable runs on
     * mDialHandler once rendering succeeds: it installs the image as the view background, removes
     * the animated background view and readies the gauge. The generation id is raised before the
     * thread is created so any older RenderThread drops its result.
     */
    private void onAnimationFinished(boolean hasDelay) {
        RenderOptions options = new RenderOptions()
                .drawBackground()
                .drawTimes()
                .drawHourLines();

        Runnable runnable = () -> {
            if (mRenderThread != null) {
                try {
                    // The rendered image is copied before the thread's bitmap is recycled and
                    // dropped, so the background keeps a bitmap the dial owns; the
                    // NullPointerException catch covers an image that was already removed.
                    Bitmap buffer = Bitmap.createBitmap(mRenderThread.getRenderedImage());
                    mRenderThread.getRenderedImage().recycle();
                    mRenderThread.removeRenderedImage();
                    mBackgroundBitmap = buffer;
                    setBackground(new BitmapDrawable(getResources(), mBackgroundBitmap));
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
            // The animated background view is removed and set to null after its first use, so
            // later layouts skip it.
            if (background != null) {
                background.setVisibility(GONE);
                removeView(background);
                background = null;
            }
            setDemandReadyToDraw();
        };

        DelayedMessenger.send(101);

        IntentFilter itf = new IntentFilter(Intent.ACTION_TIME_TICK);

        // The broadcast is registered on the IO scheduler and delivered on the main thread, where
        // DelayedMessenger.send runs.
        mTimeTickObservable = RxBroadcast.fromBroadcast(getContext(), itf).subscribeOn(IoSchedulers.scheduler())
                .observeOn(AndroidSchedulers.mainThread());

        // Any earlier subscription is dropped first, so replaying the animation does not deliver
        // each tick twice.
        if (mTimeTickSubscription != null && !mTimeTickSubscription.isUnsubscribed())
            mTimeTickSubscription.unsubscribe();

        mTimeTickSubscription = mTimeTickObservable
                .subscribe((i) -> DelayedMessenger.send(MESSAGE_TIME_TICK));

        mRenderThreadId++;

        mRenderThread = new RenderThread(options, runnable);
        mRenderThread.start();
    }

    public void skipAnimation() {
        growAndSpin(false);
    }

    public boolean hasUsageData() {
        return mHasUsageData;
    }

    public void setDemandReadyToDraw() {
        instantDemand.setReadyToDraw(true);
        showInstantDemandGauge();
    }

    /**
     * Throws for a null Bundle, but only after the superclass has seen it. Nulls in the usage list
     * become 0 in mGraphValues, for example [1.5, null, 2.0] becomes [1.5, 0, 2.0]. Without usage,
     * interaction is allowed at once; with usage, the scale is copied under EXTRA_MAX_VALUE and
     * the floats under graph_values.
     */
    @Override
    public void setData(Bundle data) {
        log("setData");

        super.setData(data);
        if (data == null)
            throw new NullPointerException(BetterDial.class.getSimpleName() + " does not accept null data!");

        // Captured before mHasData is set true below, so the message choice at the end reflects
        // the state before this call.
        boolean hadNoPriorData = !mHasData;

        // Weather from the previous Bundle is copied into the new one, so a refresh, or weather
        // that arrived through setWeather before any usage, is not lost.
        if (mData != null) {
            BundleMapper weather = mData.getParcelable("weather");
            mData = data;
            mData.putParcelable("weather", weather);
        } else {
            mData = data;
        }

        // Joda-Time's Android time zone data is initialised before any DateTime is built.
        JodaTimeAndroid.init(getContext());

        mDate = new DateTime(data.getLong(EXTRA_DATE), DateUtils.getTimeZone());
        // When the key is missing the report interval defaults to the id of MINUTELY.
        reportType = ReportInterval.lookup(data.getInt(EXTRA_REPORT, ReportInterval.MINUTELY.getId()));

        log("Date: " + mDate.get(DateTimeFieldType.monthOfYear()) + "/" + mDate.get(DateTimeFieldType.dayOfMonth()) + "/" + mDate.get(DateTimeFieldType.year()));

        mHasData = true;
        // Unchecked casts: the extras must hold a List<Long> and a List<Double>, or a
        // ClassCastException occurs later when elements are read.
        mEpochs = (List<Long>) data.getSerializable(EXTRA_EPOCHS);
        mUsage = (List<Double>) data.getSerializable(EXTRA_USAGE);

        if (mBucket == null)
            mBucket = DisaggBucket.ALL;

        // isEmpty treats null, empty and all-zero lists alike, so a day of zero readings counts as
        // having no usage.
        mHasUsageData = !isEmpty(mUsage);

        // mHasData was just set true, so this needs usage data and the minutely interval; hourly
        // data never shows the gauge.
        mIsShowingInstantDemand = mHasData && mHasUsageData && reportType == ReportInterval.MINUTELY;

        if (mHasUsageData) {
            mMaxValue = data.getFloat(EXTRA_SCALE);
            mData.putFloat(EXTRA_MAX_VALUE, mMaxValue);

            // One float per usage entry, in the same order as the list.
            mGraphValues = new float[mUsage.size()];
            int index = 0;
            for (Double item : mUsage) {
                mGraphValues[index++] = item == null ? 0f : item.floatValue();
            }
            mData.putFloatArray("graph_values", mGraphValues);
        } else {
            mUserInteractionAllowed = true;
        }

        // First data sends 102, which restarts status handling in real-time mode; later calls send
        // 122 with the refreshed Bundle.
        if (hadNoPriorData)
            DelayedMessenger.send(102, mData);
        else
            DelayedMessenger.send(122, mData);
    }

    /**
     * Both need mDate, which is set by setData; before that, DateUtils receives null.
     */
    public long getStartOfDay() {
        return DateUtils.startOfDay(mDate).getMillis();
    }

    public long getEndOfDay() {
        return DateUtils.endOfDay(mDate).getMillis();
    }

    public boolean isToday() {
        return DateUtils.isToday(mDate);
    }

    public boolean isShowingDisagg() {
        return mIsShowingDisaggregation;
    }

    /**
     * Forwards each lifecycle event to the matching dial callback and unregisters itself on
     * ON_DESTROY, after onDestroyView has run.
     */
    private final class AndroidLifecycle implements LifecycleObserver {
        public AndroidLifecycle() { }

        /**
         * bind calls this right after registering, so the views are created as soon as the dial is
         * bound.
         */
        public void start() {
            onCreateView();
        }

        /**
         * ON_ANY receives every event, and the switch ignores any event other than the six listed.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        void onEvent(LifecycleOwner owner, Lifecycle.Event event) {
            switch (event) {
                case ON_CREATE:
                    onCreate();
                    break;
                case ON_START:
                    onStart();
                    break;
                case ON_RESUME:
                    onResume();
                    break;
                case ON_PAUSE:
                    onPause();
                    break;
                case ON_STOP:
                    onStop();
                    break;
                case ON_DESTROY:
                    onDestroyView();
                    owner.getLifecycle().removeObserver(this);
                    break;
            }
        }
    }

    /**
     * The observer is added before start(), and a lifecycle that is already past CREATED delivers
     * catch-up events to a new observer, so onCreate and later callbacks may run before
     * onCreateView.
     */
    public void bind(Fragment fragment) {
        AndroidLifecycle aL = new AndroidLifecycle();
        fragment.getLifecycle().addObserver(aL);
        aL.start();
    }

    public void bind(AppCompatActivity activity) {
        AndroidLifecycle aL = new AndroidLifecycle();
        activity.getLifecycle().addObserver(aL);
        aL.start();
    }

    /**
     * Message 116 is sent only for today's date while the gauge is in use.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mIsShowingInstantDemand && DateUtils.isToday(mDate))
            DelayedMessenger.send(116);
    }

    /**
     * Resubscribes only when an earlier subscription exists and onStop has ended it, so before
     * onAnimationFinished has run nothing happens here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mTimeTickSubscription != null && mTimeTickSubscription.isUnsubscribed())
            mTimeTickSubscription = mTimeTickObservable.subscribe(intent -> {
                // The check inside the lambda stops ticks from going out after the new
                // subscription is ended.
                if (!mTimeTickSubscription.isUnsubscribed())
                    DelayedMessenger.send(MESSAGE_TIME_TICK);
            });
    }

    /**
     * The observable is kept so onResume can resubscribe; only onDestroyView sets it to null.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (mTimeTickSubscription != null && !mTimeTickSubscription.isUnsubscribed())
            mTimeTickSubscription.unsubscribe();
    }

    /**
     * Stores one reading at the minute-of-day index of its epoch, so a reading at 13:05 writes
     * entry 785. The usage and epoch lists are updated in place and must hold at least that many
     * entries plus one. The Bundle is refreshed and message 122 is sent only once setData has run.
     */
    public void updateData(long epoch, Double reading) {
        log("updateData(" + epoch + ", " + reading + ")");

        // new DateTime(epoch) uses the JVM default time zone to find the minute.
        int minutesSinceMidnight = new DateTime(epoch).getMinuteOfDay();

        // Without prior data a 1440-entry array is created, one slot per minute of the day.
        if (mGraphValues == null)
            mGraphValues = new float[1440];

        if (mGraphValues != null) {
            if (mData != null) {
                // The list branch runs only after setData supplied both lists; mGraphValues and
                // the Bundle are still updated without them.
                if (mUsage != null && mEpochs != null) {
                    List<Long> newEpoch = mEpochs;
                    List<Double> oldUsage = mUsage;
                    Double oldTotal = sumUsage(oldUsage);
                    double max = mMaxValue > reading ? mMaxValue : reading;
                    newEpoch.set(minutesSinceMidnight, epoch);
                    oldUsage.set(minutesSinceMidnight, reading);
                    Double newTotal = oldTotal + reading;

                    mEpochs = newEpoch;
                    mUsage = oldUsage;
                    mTotal = newTotal;
                    mData.putSerializable(EXTRA_USAGE, (Serializable) mUsage);
                    mData.putSerializable(EXTRA_EPOCHS, (Serializable) mEpochs);
                    mData.putFloat(EXTRA_MAX_VALUE, mMaxValue);
                }
                // mGraphValues must be long enough for the index; a shorter array from setData
                // throws ArrayIndexOutOfBoundsException.
                mGraphValues[minutesSinceMidnight] = reading.floatValue();
                mData.putFloatArray("graph_values", mGraphValues);
                // Before setData there is no dial data, so the update is stored but not broadcast.
                if (mHasData) {
                    DelayedMessenger.send(122, mData);
                }
            }
        }
    }

    /**
     * The bucket's int value and its per-minute usage go out on the DIAL channel as message 300
     * and are also applied locally by reflectDisaggBucket.
     */
    public void showDisagg(Disaggregation bucket, double[] data) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DISAGG, bucket.value);
        bundle.putDoubleArray(EXTRA_DISAGG_USAGE, data);

        DelayedMessenger.send(300, bundle);
        reflectDisaggBucket(bundle);
    }

    /**
     * Does nothing unless a bucket other than ALL is showing; otherwise it broadcasts and applies
     * ALL with no usage array.
     */
    public void hideDisagg() {

        if (!mIsShowingDisaggregation)
            return;

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DISAGG, Disaggregation.ALL.value);

        DelayedMessenger.send(300, bundle);
        reflectDisaggBucket(bundle);
    }

    /**
     * An int with no DisaggBucket match is ignored. Leaving a bucket shows the pulses again only
     * in real-time mode, while not connected, and after bitmaps exist. The selection and usage are
     * copied into mData and broadcast as 301.
     */
    private void reflectDisaggBucket(Bundle data) {
        DisaggBucket disaggBucket = DisaggBucket.lookup(data.getInt(EXTRA_DISAGG));

        if (disaggBucket == null) return;

        mBucket = disaggBucket;
        // Any bucket other than ALL counts as disaggregation, and that stops status handling and
        // the live pulse.
        mIsShowingDisaggregation = mBucket != DisaggBucket.ALL;

        // Entering disaggregation stops the pulse so it does not animate over the bucket graph.
        if (mIsShowingDisaggregation) {
            pulseView.stop();
        } else if (mUsingRealTime && pulseView.getStatus() != Status.CONNECTED && isInteractionReady()) {
            pulseView.setVisibility(VISIBLE);
        }

        // Without mData, for example before setData, the bucket is remembered but nothing is
        // broadcast.
        if (mData != null) {
            mData.putInt(EXTRA_DISAGG, data.getInt(EXTRA_DISAGG));
            mData.putDoubleArray(EXTRA_DISAGG_USAGE, data.getDoubleArray(EXTRA_DISAGG_USAGE));
            DelayedMessenger.send(301, mData);
        }
    }

    /**
     * Weather parsed from the Bundle is stored in mData and sent as message 125; mData is created
     * if missing so weather may arrive before setData.
     */
    public void setWeather(Bundle data) {
        log("setWeather");

        mWeather = BundleMapper.fromBundle(data);

        // A fresh Bundle is made here only when none exists yet, and setData later carries its
        // weather entry into the caller's Bundle.
        if (mData == null)
            mData = new Bundle();

        mData.putParcelable("weather", mWeather);

        // Counts as weather data only with at least one entry.
        mHasWeatherData = mWeather != null && mWeather.getEntries() != null && mWeather.getEntries().size() > 0;

        DelayedMessenger.send(125, mData);
    }

    /**
     * Synchronized so the compare and the flag update happen together; handleStatusChange runs on
     * every call but acts only when a change is flagged.
     */
    @Override
    public synchronized void setStatus(Status status) {
        if (mStatus != status) {
            mStatusChanged = true;
            mStatus = status;
        }
        handleStatusChange();
    }

    /**
     * Skipped during disaggregation, leaving the flag set for later. It updates the gauge and
     * pulse for the new status and cancels the previous search timer. If the pulse is still
     * animating, a new 10-second timer sets DISCONNECTED unless another change is pending when it
     * fires; for example a LOADING status with no new update becomes DISCONNECTED after 10 s.
     */
    private void handleStatusChange() {

        if (mStatusChanged && !mIsShowingDisaggregation) {

            mStatusChanged = false;

            instantDemand.onStatusChanged();

            // The old timer is cancelled first so only the newest status can trigger the
            // disconnect.
            if (mSearchTimeoutSubscription != null && !mSearchTimeoutSubscription.isUnsubscribed()) {
                mSearchTimeoutSubscription.unsubscribe();
            }

            pulseView.clearAnimation();

            pulseView.handleStatusChange(mStatus);

            if (getButton() == historicalButton && isGas()) {
                historicalButton.handleStatusChange(mStatus);
            }

            // The timer starts only when the pulse is animating, which is the searching state the
            // timeout ends.
            if (pulseView.isAnimationRunning()) {
                mSearchTimeout = Observable.timer(10, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread());

                // setStatus(DISCONNECTED) goes through the same path, so a status that already is
                // DISCONNECTED flags nothing.
                mSearchTimeoutSubscription = mSearchTimeout.subscribe((timeout) -> {
                    if (!mStatusChanged)
                        setStatus(Status.DISCONNECTED);
                });
            }
        }
    }

    /**
     * Acts only when data is present. It broadcasts 103, which the handler uses to stop the pulse,
     * then clears data, flags and bitmaps. Raising the generation id makes any in-flight
     * RenderThread drop its result, and a running BitmapGenerator is interrupted.
     */
    @Override
    public void removeData() {
        super.removeData();
        if (mHasData) {
            DelayedMessenger.send(103);
            mHasData = false;
            mData = null;
            mUsage = null;
            mEpochs = null;
            mWeather = null;
            mMaxValue = 0f;
            mHasUsageData = false;
            mHasWeatherData = false;
            mIsShowingInstantDemand = false;
            mUserInteractionAllowed = false;
            mHasGeneratedBitmaps = false;
            // Raising the counter invalidates render threads already started, because each
            // compares its captured id before posting.
            mRenderThreadId++;
            if (mBitmapThread != null)
                mBitmapThread.interrupt();
            mGraphBitmap = null;
            mOverlayBitmap = null;
        }
    }

    @Override
    public boolean hasData() {
        super.hasData();
        return mHasData;
    }

    /**
     * Prefers the real-time button when both are children, and returns null when neither is;
     * layout, animator setup and RenderThread dereference the result.
     */
    private BetterDialButton getButton() {

        if (hasChild(realTimeButton))
            return realTimeButton;
        else if (hasChild(historicalButton))
            return historicalButton;

        return null;
    }

    /**
     * Keeps the current static multiplier and units.
     */
    public void setFuelType(FuelType fuelType) {
        setFuelType(fuelType, multiplier, units);
    }

    /**
     * Maps the enum id to a UsageType, stores units and multiplier statically, and re-evaluates
     * real-time mode from fuel and energy-bridge support.
     */
    public void setFuelType(FuelType fuelType, double multiplier, String units) {
        mFuelType = UsageType.lookup(fuelType.id);
        BetterDial.units = units;
        BetterDial.multiplier = multiplier;

        setUsingInstantDemand(mFuelType == UsageType.Electricity && withEb);

        // Without real time, the real-time button and gauge are swapped for the historical button
        // the first time; hasChild keeps later calls from adding it twice.
        if (!mUsingRealTime && !hasChild(historicalButton)) {

            findAndRemoveChild(realTimeButton);
            findAndRemoveChild(instantDemand);

            addView(historicalButton);
            retargetButtonAnimations(realTimeButton, historicalButton);

            // The historical button gets its own handler on the DIAL channel so it receives the
            // same dial messages.
            DelayedMessenger.register(historicalButton.getLocalHandler(), Collections.singletonList(Channel.Category.DIAL));
        }

    }

    /**
     * The press animators were built in init against the button present then; this retargets only
     * ObjectAnimators aimed at the old button, so the gauge animators stay as they are. init must
     * have run, or a set is null.
     */
    private void retargetButtonAnimations(Object oldButton, Object newButton) {
        for (AnimatorSet set : new AnimatorSet[]{mButtonShrinkAnim, mButtonGrowAnim}) {
            for (Animator anim : set.getChildAnimations()) {
                if (anim instanceof ObjectAnimator && ((ObjectAnimator) anim).getTarget() == oldButton)
                    anim.setTarget(newButton);
            }
        }
    }

    public void enableDisaggregationAnomalies(boolean show) {
        mShowDisaggAnomalies = show;
    }

    @Override
    public boolean shouldShowDisaggregationAnomalies() {
        super.shouldShowDisaggregationAnomalies();
        return mShowDisaggAnomalies;
    }

    /**
     * Nulls are mapped to 0 only to build the list whose size is tested; the zero check goes
     * through sumUsage, which returns 0 when reportType is unset, so every list then counts as
     * empty. For example [null, 0.0] is empty.
     */
    public static boolean isEmpty(List<Double> data) {

        if (data == null)
            return true;

        // The mapped copy has the same size as the input, so only its emptiness is used.
        List<Double> newData = (List<Double>) StreamSupport.stream(data)
                .map((Double item) -> item == null ? 0.0D : item)
                .collect(Collectors.toList());

        return newData.isEmpty() || sumUsage(data) == 0.0D;
    }

    /**
     * Adds only the entries on interval boundaries, where the index is divisible by the interval's
     * minutes, with nulls as 0. For electricity, minutely totals go through
     * NumberFormatter.convertMinuteUsage and other intervals are divided by 1000; for example
     * hourly entries of 2000 at index 0 and 3000 at index 60 give 5.0. Gas totals are returned
     * unscaled.
     */
    public static double sumUsage(List<Double> data) {

        if (reportType == null || data == null) {
            return 0.0f;
        }

        double total = 0d;
        for (int i = 0; i < data.size(); i++) {
            // getMinutes() must be positive, because a modulus by zero throws ArithmeticException.
            if (i % reportType.getMinutes() == 0) {

                Double usage = data.get(i);

                if (usage == null)
                    usage = 0d;

                total += usage;
            }
        }

        // Depends on the static fuel type, so the result changes with setFuelType.
        if (isElectric()) {
            if (reportType == ReportInterval.MINUTELY) {
                total = NumberFormatter.convertMinuteUsage(total);
            } else {
                total /= 1000.0D;
            }
        }
        return total;
    }

    /**
     * Returns the first boundary index where the running total exceeds the target, or
     * resultIfUnderTarget when it never does. For gas with a minutely interval, target 5 and data
     * [2, 2, 2], the totals are 2, 4 and 6, so the result is 2. It uses the type passed in, not
     * the static reportType.
     */
    public static int overTargetIndex(List<Double> data, ReportInterval type, float target, int resultIfUnderTarget) {
        // For electricity with a non-minutely interval the target goes through convertMinuteUsage
        // and each entry is divided by 1000, so both are compared on the same scale.
        if (mFuelType == UsageType.Electricity && type != ReportInterval.MINUTELY)
            target = (float) NumberFormatter.convertMinuteUsage(target);

        double total = 0;
        for (int i = 0; i < data.size(); i++) {

            Double usage = data.get(i);

            // Null entries are skipped without breaking the boundary spacing, because the index
            // still advances.
            if (usage != null && i % type.getMinutes() == 0) {

                if (mFuelType == UsageType.Electricity && type != ReportInterval.MINUTELY) {
                    usage /= 1000.0D;
                }

                total += usage;

                // Strictly greater, so a total equal to the target does not count.
                if (total > target)
                    return i;

            }
        }

        return resultIfUnderTarget;
    }

    public void setShowImagesForTransitions(boolean value) {
        mShowImagesForTransitions = value;
    }

    public void setGaugeDynamicScale(boolean dynamic) {
        instantDemand.setDynamicMaxMin(dynamic);
    }

    protected static boolean shouldShowImagesForTransitions() {
        return mShowImagesForTransitions;
    }

    @Override
    public boolean isUserInteractionEnabled() {
        return mUserInteractionAllowed;
    }

    public void setUserInteractionAllowed(boolean allowed) {
        mUserInteractionAllowed = allowed;
    }

    @Override
    public boolean isAbleToShowWeather() {
        return !mTouchingGraph && !mIsShowingMagnifyingGlass && !mTouchingButton;
    }

    @Override
    public boolean isAnimating() {
        return mIsAnimating;
    }

    /**
     * True only after BitmapGenerator has handed over its bitmaps, or found the date changed;
     * removeData sets it false again.
     */
    @Override
    public boolean isInteractionReady() {
        return mHasGeneratedBitmaps;
    }

    /**
     * Besides stopping geometry updates in onSizeChanged, message 120 makes the handler block
     * interaction.
     */
    @Override
    public void freeze() {
        super.freeze();
        mFrozen = true;
        DelayedMessenger.send(120);
    }

    @Override
    public void unfreeze() {
        super.unfreeze();
        mFrozen = false;
        DelayedMessenger.send(121);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        log("dispatchTouchEvent() -> " + motionEvent.toString());
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * While interaction is off, the event is consumed only inside the graph ring, so touches there
     * do not reach views behind the dial. While it is on, DOWN picks the button or the graph, MOVE
     * continues that gesture, and UP ends it; every event is then consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        log("onTouchEvent() -> " + motionEvent.toString());

        if (mUserInteractionAllowed) {

            log("event processed");

            final float rX = motionEvent.getX();
            final float rY = motionEvent.getY();

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    // Each move resets the one-second timeout, so a button held still is released
                    // after TOUCH_TIMEOUT.
                    mDialHandler.removeCallbacks(mTouchTimeoutRunnable);
                    mDialHandler.postDelayed(mTouchTimeoutRunnable, TOUCH_TIMEOUT);

                    // A press must start within 0.45 * 0.95 of the radius but is only released
                    // after the finger leaves 0.80 of it; with a 465 px radius that is 198.8 px
                    // and 372 px.
                    if (mTouchingButton && !BitmapUtils.isInsideCircle(rX, rY, mCenterX, mCenterY, mRadius * 0.80f)) {
                        onDialButtonRelease();
                    } else if (mTouchingGraph) {
                        mTouchingGraph = true;
                        onGraphTap(motionEvent, false);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:

                    mDialHandler.removeCallbacks(mTouchTimeoutRunnable);
                    mDialHandler.postDelayed(mTouchTimeoutRunnable, TOUCH_TIMEOUT);

                    // The button zone is slightly smaller than the inner circle, so touches near
                    // its edge go to the graph ring instead.
                    final float minimumButtonTouchRadius = mRadius * REL_INNER_CIRCLE_RADIUS * 0.95f;
                    final float maximumGraphTouchRadius = mRadius * REL_INNER_BG_RADIUS;

                    // The button test comes first, so the ring test below only sees touches
                    // outside the button zone; a second DOWN during a press does not press again.
                    if (BitmapUtils.isInsideCircle(rX, rY, mCenterX, mCenterY, minimumButtonTouchRadius)) {
                        if (!mTouchingButton)
                            onDialButtonPressDown();
                    } else if (BitmapUtils.isInsideCircle(rX, rY, mCenterX, mCenterY, maximumGraphTouchRadius) && mBucket != null) {
                        // Graph drags need a bucket with dial support or ALL, so other buckets
                        // ignore ring touches.
                        if (mBucket.hasDialSupport() || mBucket == DisaggBucket.ALL) {
                            mTouchingGraph = true;
                            onGraphTap(motionEvent, true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    mDialHandler.removeCallbacks(mTouchTimeoutRunnable);

                    if (mTouchingButton) {
                        onDialButtonRelease();
                    } else if (mTouchingGraph) {
                        mTouchingGraph = false;
                        onStopTouchingGraph();
                    }
                    break;
                default:
            }

            return true;
        } else {
            // Same outer radius as the graph ring, so the consumed area matches the area that
            // takes touches when interaction is on.
            return BitmapUtils.isInsideCircle(motionEvent.getX(), motionEvent.getY(), mCenterX, mCenterY, mRadius * REL_INNER_BG_RADIUS);
        }
    }

    /**
     * Each press toggles weather display on or off, sends 104 and gives a long-press haptic. The
     * shrink runs now, or after a running grow ends, so the button never animates both ways at
     * once.
     */
    @Override
    public void onDialButtonPressDown() {
        super.onDialButtonPressDown();

        mTouchingButton = true;

        mIsShowingWeather = !mIsShowingWeather;

        DelayedMessenger.send(104);

        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        // isRunning covers the whole set, so the shrink is queued until every grow animator has
        // finished.
        if (mButtonGrowAnim.isRunning()) {
            mPlayShrinkAnimOnEnd = true;
        } else {
            mButtonShrinkAnim.start();
        }
    }

    /**
     * Interaction stays off after a release until a message that the handler maps to enabling it
     * arrives.
     */
    @Override
    public void onDialButtonRelease() {
        super.onDialButtonRelease();

        // Clearing mTouchingButton also stops mTouchTimeoutRunnable from releasing a second time.
        mUserInteractionAllowed = mTouchingButton = false;

        if (mButtonShrinkAnim.isRunning()) {
            mPlayGrowAnimOnEnd = true;
        } else {
            mButtonGrowAnim.start();
        }
    }

    /**
     * Builds the message handler, registers it on the DIAL channel, sets LOADING, creates the
     * children, then builds the press animators. Editor previews stop right after the superclass
     * init.
     */
    @Override
    protected void init() {
        super.init();

        // In edit mode no handler, children or animators exist, so the methods that use them must
        // not run there.
        if (isInEditMode())
            return;

        units = UsageType.Electricity.getUnitAbbreviation();
        multiplier = 1.0d;

        // Returning false for an unknown code lets the Handler fall back to its own handleMessage.
        mDialHandler = new Handler(message -> {

            boolean handled = true;

            // Messages arriving on the dial channel.
            switch (message.what) {
                // 100 is sent when growAndSpin begins; these codes block touches and mark the dial
                // animating.
                case 100:
                case 108:
                case 112:
                case 114:
                    mUserInteractionAllowed = false;
                    mIsAnimating = true;
                    break;
                // 101 is sent when the initial animation finishes; these codes re-enable touches
                // and clear the animating flag.
                case 101:
                case 113:
                    mUserInteractionAllowed = true;
                    mIsAnimating = false;
                    break;
                // Forces a status pass even if the status is unchanged, so the pulse matches the
                // status once the first data arrives.
                case 102:
                    if (mUsingRealTime) {
                        mStatusChanged = true;
                        handleStatusChange();
                    }
                    break;
                // 103 is sent by removeData, so the pulse stops once data is cleared.
                case 103:
                    pulseView.stop();
                    break;
                // A new BitmapGenerator starts only when data exists; the reference is replaced
                // without interrupting any earlier one.
                case 109:
                    mIsAnimating = false;
                    if (mHasData) {
                        mUserInteractionAllowed = true;
                        mBitmapThread = new BitmapGenerator();
                        mBitmapThread.start();
                    }
                    // The pulse is shown in real-time mode whenever it is not connected and no
                    // bucket is selected.
                    if (mUsingRealTime && mStatus != Status.CONNECTED && !mIsShowingDisaggregation) pulseView.setVisibility(VISIBLE);
                    break;
                // Restores the first rendered background image; if it was never set the drawable
                // holds a null bitmap.
                case 110:
                    mIsAnimating = true;
                    mUserInteractionAllowed = false;
                    setBackground(new BitmapDrawable(getResources(), mBackgroundBitmap));
                    break;
                // Interaction returns only when data exists.
                case 111:
                case 115:
                    mIsAnimating = false;
                    if (mHasData) mUserInteractionAllowed = true;
                    break;
                // 120 and 121 come from freeze and unfreeze.
                case 120:
                    mUserInteractionAllowed = false;
                    break;
                case 121:
                    mUserInteractionAllowed = true;
                    break;
                // Regenerates the bitmaps only when data exists.
                case 124:
                    if (mHasData) {
                        mBitmapThread = new BitmapGenerator();
                        mBitmapThread.start();
                    }
                    break;
                // Hides the rotating overlay only if a drag rotated it, then clears the flag so a
                // second 202 does nothing.
                case 202:
                    if (mDidRotateMinuteGraph) {
                        mRotatingBitmap.hide();
                        mDidRotateMinuteGraph = false;
                    }
                    break;
                // Applies a bucket selection broadcast on the channel, which may come from another
                // sender as well as from showDisagg.
                case 300:
                    reflectDisaggBucket(message.getData());
                    break;
                default:
                    handled = false;
            }

            return handled;
        });

        // Registration comes before addViews, so the handler can receive dial messages while the
        // children are still being built.
        DelayedMessenger.register(mDialHandler, Collections.singletonList(Channel.Category.DIAL));

        // Status starts as LOADING, so the first setStatus with any other value counts as a
        // change.
        mStatus = Status.LOADING;

        // Must come before the animators because they capture getButton() and instantDemand as
        // their targets, and at this point getButton() returns the real-time button.
        addViews();

        // A slight shrink animation played while the dial button is held down.
        ObjectAnimator scaleXButtonDown1 = ObjectAnimator.ofFloat(getButton(), "scaleX", 1.0f, 0.935f);
        ObjectAnimator scaleYButtonDown1 = ObjectAnimator.ofFloat(getButton(), "scaleY", 1.0f, 0.935f);
        ObjectAnimator scaleXGaugeDown1 = ObjectAnimator.ofFloat(instantDemand, "scaleX", 1.0f, 0.935f);
        ObjectAnimator scaleYGaugeDown1 = ObjectAnimator.ofFloat(instantDemand, "scaleY", 1.0f, 0.935f);

        // Scales the button and the gauge to 0.935 together over 100 ms.
        mButtonShrinkAnim = new AnimatorSet();
        mButtonShrinkAnim.setDuration(BUTTON_SHRINK_TIME);
        mButtonShrinkAnim.setInterpolator(new DecelerateInterpolator());
        mButtonShrinkAnim.playTogether(
                scaleXButtonDown1,
                scaleYButtonDown1,
                scaleXGaugeDown1,
                scaleYGaugeDown1
        );

        mButtonShrinkAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A release that came during the shrink starts the grow only now, from the fully
                // shrunk size.
                if (mPlayGrowAnimOnEnd) {
                    mPlayGrowAnimOnEnd = false;
                    mButtonGrowAnim.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Grow
        ObjectAnimator scaleXButtonUp1 = ObjectAnimator.ofFloat(getButton(), "scaleX", 0.935f, 1f);
        ObjectAnimator scaleYButtonUp1 = ObjectAnimator.ofFloat(getButton(), "scaleY", 0.935f, 1f);
        ObjectAnimator scaleXGaugeUp1 = ObjectAnimator.ofFloat(instantDemand, "scaleX", 0.935f, 1f);
        ObjectAnimator scaleYGaugeUp1 = ObjectAnimator.ofFloat(instantDemand, "scaleY", 0.935f, 1f);

        // Mirrors the shrink, from 0.935 back to 1.0 over 100 ms.
        mButtonGrowAnim = new AnimatorSet();
        mButtonGrowAnim.setDuration(BUTTON_SHRINK_TIME);
        mButtonGrowAnim.setInterpolator(new DecelerateInterpolator());
        mButtonGrowAnim.playTogether(
                scaleXButtonUp1,
                scaleYButtonUp1,
                scaleXGaugeUp1,
                scaleYGaugeUp1
        );

        mButtonGrowAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flag is set at the start, while the end only sends 105, which the handler
                // here does not handle.
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any press queued during the grow starts its shrink after 105 is sent.
                DelayedMessenger.send(105);
                if (mPlayShrinkAnimOnEnd) {
                    mPlayShrinkAnimOnEnd = false;
                    mButtonShrinkAnim.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // A default 10-second timer; handleStatusChange replaces it before subscribing.
        mSearchTimeout = Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Creates every child and adds them in stacking order, placeholder at the back and the button
     * in front, since a ViewGroup draws children in index order; the historical button is created
     * but only added by setFuelType.
     */
    private void addViews() {
        log("addViews()");

        instantDemand = new BetterInstantDemandGauge(getContext());
        background = new BetterDialBackground(getContext());
        placeholder = new BetterDialPlaceholder(getContext());
        graph = new BetterDialGraph(getContext());
        weather = new BetterDialWeather(getContext());
        realTimeButton = new BetterDialRealTimeButton(getContext());
        historicalButton = new BetterDialHistoricalButton(getContext());

        pulseView = new BetterDialPulseView();
        pulseView.setup(getContext());

        PulseView[] pulses = pulseView.getPulses();

        // The four pulse views sit above the gauge and below the button.
        addViews(placeholder, background, graph, weather, instantDemand, pulses[0], pulses[1], pulses[2], pulses[3], realTimeButton);
    }

    /**
     * While not frozen, recomputes the centre and radius and publishes them to AbsBetterDialView
     * statics before laying out children. For w=1080 and h=1000 the centre is (540, 500) and the
     * radius is 465. An unfinished RenderThread is replaced with one using the same options and
     * runnable at the current size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        log("onSizeChanged()");

        if (!mFrozen) {
            mWidth = w;
            mHeight = h;
            mCenterX = mWidth / 2.0f;
            mCenterY = mHeight / 2.0f;
            // The radius comes from the height only, so the dial assumes the height is the smaller
            // side.
            mRadius = mHeight * REL_WIDTH * 0.5f;

            // Static copies are shared by every dial child view, so the last dial to change size
            // sets them for all.
            AbsBetterDialView.mDialWidth = mWidth;
            AbsBetterDialView.mDialHeight = mHeight;
            AbsBetterDialView.mDialRadius = mRadius;
            AbsBetterDialView.mDialCenterX = mCenterX;
            AbsBetterDialView.mDialCenterY = mCenterY;

            initialCalculations();
        }

        // completed is set only after a thread posts its result, so a thread that returned early
        // at zero size is restarted here.
        if (mRenderThread != null && !mRenderThread.completed) {
            mRenderThread = new RenderThread(mRenderThread.options, mRenderThread.runnable);
            mRenderThread.start();
        }
    }

    /**
     * Children are positioned in initialCalculations instead of during layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }

    /**
     * Positions every child for the current size. The graph and weather views are squares of side
     * 2 * 0.96 * radius, centred on the dial; with radius 465 that is about 893 px placed at x =
     * 540 - 446.4. The gauge and pulses are fitted to the button's inner circle rectangle.
     */
    private void initialCalculations() {

        log("initialCalculations()");

        int rW = Math.round(mWidth);
        int rH = Math.round(mHeight);

        // Any missing core child makes addViews rebuild all of them.
        if (placeholder == null || getButton() == null || graph == null || weather == null)
            addViews();

        // The background view is null once onAnimationFinished has removed it.
        if (background != null)
            background.layout(0, 0, rW, rH);

        placeholder.layout(0, 0, rW, rH);
        getButton().layout(0, 0, rW, rH);

        // layout sets the size from a 0,0 origin, and setX and setY then move the view so its
        // centre is the dial centre.
        graph.layout(0, 0, Math.round(mRadius * (REL_INNER_BG_RADIUS * 2)), Math.round(mRadius * (REL_INNER_BG_RADIUS * 2)));
        graph.setX(mCenterX - (mRadius * REL_INNER_BG_RADIUS));
        graph.setY(mCenterY - (mRadius * REL_INNER_BG_RADIUS));

        weather.layout(0, 0, Math.round(mRadius * (REL_INNER_BG_RADIUS * 2)), Math.round(mRadius * (REL_INNER_BG_RADIUS * 2)));
        weather.setX(mCenterX - (mRadius * REL_INNER_BG_RADIUS));
        weather.setY(mCenterY - (mRadius * REL_INNER_BG_RADIUS));

        // The button computes its own inner circle, and the gauge and pulses share that rectangle.
        Rect innerRect = getButton().makeInnerCircleRect();
        instantDemand.layout(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom);

        pulseView.initialCalculations(innerRect);

        // Sun and moon icons are decoded only when transition images are enabled, but the home
        // icon is decoded every time.
        if (mShowImagesForTransitions) {
            mSunBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.ic_dial_sun);
            mMoonBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.ic_dial_moon);
        }

        mHomeBitmap = BitmapUtils.decodeResource(getContext(), R.drawable.ic_home);

        pulseView.setupAnimation();
    }

    /**
     * Mean plus 2.5 standard deviations of the non-negative values. For [1, 2, 3] the mean is 2,
     * the variance is 2/3 and the deviation is about 0.816, giving about 4.04. Each entry is
     * unboxed, so none may be null.
     */
    private double calculateMaxValue(List<Double> data) {
        double sum = 0;
        double max = 0;
        for (Double value : data) {
            if (value >= 0) {
                max = Math.max(value, max);
                sum += value;
            }
        }

        // Both sums skip negatives but divide by the full list size, so negative entries lower the
        // mean and variance.
        double mean = sum / data.size();
        sum = 0;
        for (Double value : data) {
            if (value >= 0)
                sum += Math.pow(value - mean, 2.0);
        }

        double deviation = sum / data.size();
        double standardDeviation = (float) Math.sqrt(deviation);

        // The deviation was narrowed to float precision before this step.
        return mean + (standardDeviation * 2.5f);
    }

    /**
     * Ignored while the weather view is showing. A new gesture sends 106; moves only rotate once
     * the magnifying glass is open, and nothing happens while usage is empty.
     */
    private void onGraphTap(MotionEvent e, boolean isNewGesture) {
        if (mIsShowingWeather)
            return;

        if (isNewGesture)
            DelayedMessenger.send(106);

        if (!isEmpty(mUsage)) {
            if (isNewGesture)
                handleGraphTouch(e, true);
            else if (mIsShowingMagnifyingGlass)
                handleGraphTouch(e, false);
        }
    }

    /**
     * Spins back only if the glass was shown, then shows the gauge again and sends 107.
     */
    private void onStopTouchingGraph() {

        if (mIsShowingMagnifyingGlass)
            spinDialBackToNormal(false);

        mIsShowingMagnifyingGlass = false;

        showInstantDemandGauge();

        DelayedMessenger.send(107);
    }

    /**
     * Turns a ring drag into rotation. The touch angle change is damped by recent speed and added
     * to mAngleDelta, which sets the overlay rotation and the minute under the glass. The glass
     * then shows that minute's usage, and the button or gauge shows its time and value. It exits
     * early until the holders are set and the bitmaps exist.
     */
    private void handleGraphTouch(MotionEvent motionEvent, boolean isNewGesture) {

        log("handleGraphTouch()");

        hideInstantDemandGauge();

        float rX = motionEvent.getX();
        float rY = motionEvent.getY();

        // The gauge is already hidden when this returns early, so a drag before bitmaps exist
        // still hides it.
        if (mRotatingBitmap == null || mMagnifyingGlass == null || !mHasGeneratedBitmaps) {
            return;
        }

        long now = System.currentTimeMillis();

        // Coordinates are made relative to the centre with y pointing up, so atan2 gives the usual
        // mathematical angles.
        PointF touchPoint = new PointF(rX - mCenterX, mCenterY - rY);
        // Speed in px per second: a move of 10 px over 20 ms gives 10 / 0.02 = 500.
        float speed = isNewGesture ? -1f : (float) Math.sqrt(Math.pow(touchPoint.x - mPreviousTouchPoint.x, 2f) + Math.pow(touchPoint.y - mPreviousTouchPoint.y, 2f)) / ((now - mPreviousTouchTime) * 0.001f);
        mPreviousTouchTime = now;
        mPreviousTouchPoint = touchPoint;

        // A new gesture restarts rotation from zero and resets the speed count. The history index
        // restarts at zero.
        if (isNewGesture) {
            // The rotating bitmap replaces the graph view during the drag, so the graph is hidden.
            mDidRotateMinuteGraph = true;
            mPreviousSpeedCount = 0;
            mPreviousSpeedIndex = 0;
            mAngleDelta = 0f;
            speed = -1f;
            mPreviousSpeeds = new float[SPEED_HISTORY_COUNT];
            mIsShowingMagnifyingGlass = true;
            mMagnifyingGlass.show();
            mRotatingBitmap.show();
            if (graph != null)
                graph.setVisibility(GONE);
        }

        // The index wraps at 35, so after slot 34 the next sample goes to slot 0.
        mPreviousSpeeds[mPreviousSpeedIndex++] = speed;
        mPreviousSpeedIndex = mPreviousSpeedIndex % SPEED_HISTORY_COUNT;

        // Until the buffer is full the average uses only the samples written so far.
        if (mPreviousSpeedCount < SPEED_HISTORY_COUNT)
            mPreviousSpeedCount++;

        // atan2 gives an angle in (-π, π]; the next steps turn it into an angle measured from the
        // top of the dial.
        double angle = Math.atan2(touchPoint.y, touchPoint.x);

        // Adding 2π for points below the centre maps the range to [0, 2π).
        if (touchPoint.y < 0) {
            angle += 2 * Math.PI;
        }

        // Subtracting π/2 moves zero to straight up, so a touch at (0, 100) gives 0 before
        // normalisation.
        angle -= Math.PI / 2;

        angle = NumberFormatter.normalizeAngle(angle);

        float angleChange;

        if (isNewGesture) {
            angleChange = 0f;
            mPreviousMagnifyAngle = angle;
        } else {

            // Crossing the top from near 2π to a small angle counts as a short forward step: from
            // 6.2 to 0.1 the change is 0.1 + 2π - 6.2 ≈ 0.183 instead of -6.1.
            if (mPreviousMagnifyAngle > angle) {

                if (mPreviousMagnifyAngle > (Math.PI / 2 * 3) && angle < Math.PI / 2) {
                    angleChange = (float) (angle + 2 * Math.PI - mPreviousMagnifyAngle);
                } else {
                    angleChange = (float) (angle - mPreviousMagnifyAngle);
                }

            } else {
                // The opposite crossing: from 0.1 to 6.2 the change is 6.2 - (0.1 + 2π) ≈ -0.183.
                if (angle > (Math.PI / 2 * 3) && mPreviousMagnifyAngle < Math.PI / 2) {
                    angleChange = (float) (angle - (mPreviousMagnifyAngle + 2 * Math.PI));
                } else {
                    angleChange = (float) (angle - mPreviousMagnifyAngle);
                }
            }

            // Add some drag so the dial doesn't immediately spin too far.
            float degreeTurnAmount = 0.05f;

            // The average includes the -1 samples from new gestures; scaled by 1/1000 and clamped
            // to [0, 1], it raises the turn factor from 0.05 up to 0.45. An average of 500 px/s
            // gives 0.05 + 0.5 * 0.4 = 0.25.
            if (speed > 0f) {

                float previousSpeedAverage = 0f;
                for (int i = 0; i < mPreviousSpeedCount; i++) {
                    previousSpeedAverage += mPreviousSpeeds[i];
                }

                previousSpeedAverage /= mPreviousSpeedCount;
                previousSpeedAverage /= 1000.0f;
                previousSpeedAverage = (float) Math.max(0, Math.min(1, previousSpeedAverage));

                // With factor 0.25, a 0.1 rad finger movement turns the dial by 0.025 rad.
                degreeTurnAmount = 0.05f + (previousSpeedAverage * 0.4f);
            }

            // Only a fraction of the finger's angle is applied, so the dial moves more slowly than
            // the finger.
            mAngleDelta += (angleChange * degreeTurnAmount);
        }

        mPreviousMagnifyAngle = angle;

        double radians = NumberFormatter.normalizeAngle(mAngleDelta);
        // Negative degrees, so the overlay turns opposite to the accumulated angle.
        mViewRotation = (float) -Math.toDegrees(radians);

        // The negated angle becomes the minute of the day shown under the glass.
        int minuteUntilMidnight = AngleUtils.toMinuteOfDay(-radians);

        if (mRotatingBitmap != null)
            mRotatingBitmap.update(mViewRotation);

        if (mMagnifyingGlass != null && mDidRotateMinuteGraph) {

            // Start of the displayed day plus the minute in milliseconds: minute 600 adds
            // 36,000,000 ms, which is 10:00 that day.
            long epochAtPosition = mDate.withTimeAtStartOfDay().getMillis();
            long values = 60000 * minuteUntilMidnight;

            epochAtPosition += values;
            float value = getUsageValueForMinute(minuteUntilMidnight);

            // Distance of the magnifying glass from the inner circle, scaled by the usage.
            float maxRadiuses = mRadius * REL_INNER_BG_RADIUS;
            float minRadius = mRadius * REL_INNER_CIRCLE_RADIUS;
            float radiusesLength = maxRadiuses - minRadius;
            // The ratio is capped at 1, so the glass never goes past the ring. With radius 465 the
            // span is 446.4 - 209.25 = 237.15 px, and a value of 3 against a maximum of 6 places
            // the glass 118.6 px out.
            float ratio = value / mMaxValue;
            ratio = Math.min(ratio, 1f);
            float considerDrawDistance = radiusesLength * ratio;

            mMagnifyingGlass.update(value, considerDrawDistance);

            // Time and usage go to whichever centre display is active, so the historical button
            // replaces the gauge for those values.
            if (getButton() == historicalButton) {
                historicalButton.updateDisplayedTime(new DateTime(epochAtPosition, DateUtils.getTimeZone()));
                historicalButton.updateDisplayedUsage(value);
            } else {
                instantDemand.updateDisplayedTime(new DateTime(epochAtPosition, DateUtils.getTimeZone()));
                instantDemand.updateDemand(value);
                instantDemand.updateDisplayedUsage(value);
            }

            // The live pulse stops while a past minute is shown.
            pulseView.stop();
        }

    }

    /**
     * Returns 0 when there are no graph values or the total for the minute is not positive. For
     * HVAC and ALWAYS_ON the bucket value is capped at the total unless anomalies are shown, so a
     * total of 2.0 with a bucket value of 2.5 gives 2.0, or 2.5 with anomalies. Other non-ALL
     * buckets return -1. The minute must be within the array.
     */
    private float getUsageValueForMinute(int minute) {
        if (mGraphValues == null)
            return 0;

        if (mGraphValues[minute] <= 0f)
            return 0;

        // Reads the disaggregation array from mData, so this needs setData or reflectDisaggBucket
        // to have run.
        if (mBucket != null && mBucket != DisaggBucket.ALL) {

            double[] disaggData = mData.getDoubleArray(EXTRA_DISAGG_USAGE);

            switch (mBucket) {
                case HVAC:
                case ALWAYS_ON:
                    if (disaggData != null) {
                        return (float) (shouldShowDisaggregationAnomalies() ?
                                disaggData[minute] :
                                Math.min(disaggData[minute], mGraphValues[minute]));
                    }
                    break;
                default:
                    break;
            }

            // -1 is also returned for a supported bucket whose usage array is missing.
            return -1f;
        }

        return mGraphValues[minute];
    }

    /**
     * Turns the overlay to whichever of 0 or -360 degrees is nearer and blocks touches until it
     * stops. The duration grows with the distance to travel: -10 degrees gives 1000 - 350/360 *
     * 1000 ≈ 27 ms, and -170 gives about 472 ms, with at least 1 ms. mViewRotation takes the
     * target value at once.
     */
    private void spinDialBackToNormal(final boolean isChangingTime) {
        log("spinDialBackToNormal()");

        mMagnifyingGlass.hide();

        mUserInteractionAllowed = false;

        long duration = 1;

        ValueAnimator valueAnimator;

        // Rotations in (-180, 0] go back to 0; anything further goes on to -360, which looks the
        // same.
        if (mViewRotation > -180f) {
            valueAnimator = ValueAnimator.ofFloat(mViewRotation, 0f);
            duration = (long) (1000f - (Math.abs(mViewRotation + 360) / 360d) * 1000f);
            if (duration <= 0)
                duration = 1;
            mViewRotation = 0f;
        } else {
            // At -270 degrees the duration is 1000 - 270/360 * 1000 = 250 ms.
            valueAnimator = ValueAnimator.ofFloat(mViewRotation, -360);
            duration = (long) (1000f - (Math.abs(mViewRotation) / 360d) * 1000f);
            if (duration <= 0)
                duration = 1;
            mViewRotation = -360f;
        }

        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // When the time is changing the rotating bitmap is not updated during the spin.
        valueAnimator.addUpdateListener((value) ->{
            if (!isChangingTime)
                mRotatingBitmap.update((float) value.getAnimatedValue());
        });

        final long animDuration = duration;

        valueAnimator.addListener(new Animator.AnimatorListener() {
            // The overlay fades over the same duration, and the centre display returns to the
            // current time and the last live reading.
            @Override
            public void onAnimationStart(Animator animation) {
                mRotatingBitmap.hideOverlay(animDuration);

                if (getButton() == historicalButton) {
                    historicalButton.updateDisplayedTime(DateUtils.now());
                } else {
                    instantDemand.updateDisplayedTime(DateUtils.now());
                    instantDemand.updateDemand(mLastReading);
                }
            }

            // Clears the drag state, hides the overlay, shows the pulse for today when no bucket
            // is selected, and sends 123.
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShowingMagnifyingGlass = false;
                mDidRotateMinuteGraph = false;
                mRotatingBitmap.hide();

                // When the time is changing, touches stay blocked after the spin.
                if (!isChangingTime)
                    mUserInteractionAllowed = true;

                if (mBucket == DisaggBucket.ALL && DateUtils.isToday(mDate))
                    pulseView.setVisibility(VISIBLE);

                DelayedMessenger.send(123);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        valueAnimator.start();
    }

    /**
     * Worker that renders two full-size ARGB bitmaps from the Bundle it captured: the graph bitmap
     * (background, times, hour lines, ring, usage) and an overlay bitmap with the inner button as
     * well. It hands them to the main thread only if the captured date still matches mDate, so a
     * generator started for earlier data cannot replace newer bitmaps.
     */
    class BitmapGenerator extends Thread {

        Bundle data;

        private BitmapGenerator() {
            // Captures the Bundle reference at construction; a later setData replaces mData but
            // not this reference.
            this.data = mData;
        }

        @Override
        public void run() {

            log("BitmapGenerator: run()");
            int tid = android.os.Process.myTid();

            log("mAnimThread Priority before change = " + android.os.Process.getThreadPriority(tid));
            // The rendering runs at foreground priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            log("mAnimThread Priority after change = " + android.os.Process.getThreadPriority(tid));

            // A zero size is checked twice with a blocking 5-second wait between, then generation
            // is abandoned.
            if (mWidth == 0 || mHeight == 0) {
                log("Error! The dial must have a width and height greater than 0 in order to generate a bitmap representation of itself.");
                log("Attempting to generate bitmap again in 5 seconds.");
                Observable.timer(5, TimeUnit.SECONDS).toBlocking().subscribe();

                if (mWidth == 0 || mHeight == 0) {
                    log("Dial's height or width is still 0. Cancelling bitmap generation process.");
                    return;
                }
            }

            BetterDialRenderer renderer = new BetterDialRenderer(getContext(), data, mWidth, mHeight, mRadius);

            // One-element arrays let the posted lambda set the captured local to null after
            // recycling it.
            Bitmap[] newGraphBitmap = {Bitmap.createBitmap((int) mWidth, (int) mHeight, Bitmap.Config.ARGB_8888)};
            Canvas graphCanvas = new Canvas(newGraphBitmap[0]);

            renderer.drawBackground(graphCanvas);
            renderer.drawOuterTimes(graphCanvas);

            // Without usage and epochs only the graph bitmap is drawn, and nothing is posted or
            // marked ready.
            if (mUsage != null && mEpochs != null) {
                renderer.drawHourLines(graphCanvas);
                renderer.drawMidRing(graphCanvas);
                renderer.drawUsageGraph(graphCanvas);

                // The overlay repeats every layer of the graph bitmap and adds the inner button,
                // so it can replace the whole face while rotating.
                Bitmap[] newOverlayBitmap = { Bitmap.createBitmap((int) mWidth, (int) mHeight, Bitmap.Config.ARGB_8888) };

                Canvas overlayCanvas = new Canvas(newOverlayBitmap[0]);

                renderer.drawBackground(overlayCanvas);
                renderer.drawOuterTimes(overlayCanvas);
                renderer.drawHourLines(overlayCanvas);
                renderer.drawMidRing(overlayCanvas);
                renderer.drawUsageGraph(overlayCanvas);
                renderer.drawInnerButton(overlayCanvas, -1);

                // Compares the date stored in the captured Bundle with the current mDate. If it
                // differs, the bitmaps are dropped but the dial is still marked ready.
                if (mHasData && mData != null && mDate != null && new DateTime(data.getLong(EXTRA_DATE), DateUtils.getTimeZone()).equals(mDate)) {
                    mDialHandler.post(() -> {

                        // The bitmap is copied on the main thread and the worker's version is
                        // recycled, so the view owns what it draws.
                        mGraphBitmap = Bitmap.createBitmap(newGraphBitmap[0]);
                        newGraphBitmap[0].recycle();
                        newGraphBitmap[0] = null;
                        setBackground(new BitmapDrawable(getResources(), mGraphBitmap));
                        graph.setVisibility(GONE);

                        mOverlayBitmap = Bitmap.createBitmap(newOverlayBitmap[0]);
                        newOverlayBitmap[0].recycle();
                        newOverlayBitmap[0] = null;
                        // The overlay goes to the rotating holder with the dial size; it is shown
                        // only during drags.
                        mRotatingBitmap.setup(mOverlayBitmap, (int) mWidth, (int) mHeight);

                        mHasGeneratedBitmaps = true;
                    });
                } else {
                    // This branch also covers removeData having run, since mHasData or mData is
                    // then false.
                    mHasGeneratedBitmaps = true;
                }
            }
        }
    }

    /**
     * Builder flags read by RenderThread.run, where drawUsageGraph also draws hour lines and the
     * mid ring.
     */
    private class RenderOptions {
        private boolean drawBackground;
        private boolean drawTimes;
        private boolean drawHourLines;
        private boolean drawUsageGraph;
        private boolean drawWeatherGraph;
        private boolean drawInstantDemand;
        private boolean drawCenterButton;

        RenderOptions drawBackground() {
            drawBackground = true;
            return this;
        }

        RenderOptions drawTimes() {
            drawTimes = true;
            return this;
        }

        RenderOptions drawHourLines() {
            drawHourLines = true;
            return this;
        }

        public RenderOptions drawUsageGraph() {
            drawUsageGraph = true;
            return this;
        }

        public RenderOptions drawWeatherGraph() {
            drawWeatherGraph = true;
            return this;
        }

        public RenderOptions drawInstantDemand() {
            drawInstantDemand = true;
            return this;
        }

        public RenderOptions drawCenterButton() {
            drawCenterButton = true;
            return this;
        }

        public RenderOptions drawAll() {
            drawBackground = true;
            drawTimes = true;
            drawHourLines = true;
            drawUsageGraph = true;
            drawWeatherGraph = true;
            drawInstantDemand = true;
            drawCenterButton = true;
            return this;
        }

        public RenderOptions setDimensions(float width, float height) {
            return this;
        }
    }

    /**
     * Snapshots the generation id, Bundle, size and button status at construction, then renders
     * the chosen layers off the main thread. The runnable is posted only if the id is still
     * current and mUseStaticImage is set; completed becomes true only after posting, which
     * onSizeChanged uses to decide on a restart.
     */
    private class RenderThread extends Thread {

        /**
         * Compared with mRenderThreadId after drawing to detect a newer render or removeData.
         */
        private final int id;

        private final int buttonStatus;
        private final float width, height, radius;

        private final Bundle data;

        private Bitmap mRenderedImage;
        private RenderOptions options;
        private boolean completed;

        private Runnable runnable;

        RenderThread(RenderOptions opts, Runnable runnable) {

            log("RenderThread()");
            id = mRenderThreadId;
            this.options = opts;
            this.runnable = runnable;
            this.data = mData;
            this.height = mHeight;
            this.width = mWidth;
            this.radius = mRadius;
            // getButton() must return a button at construction, or this throws.
            this.buttonStatus = getButton().getStatus();
            // Any new thread sets the flag back to true, so the check in run only fails while
            // something else has cleared it.
            mUseStaticImage = true;
        }

        Bitmap getRenderedImage() {
            return mRenderedImage;
        }

        void removeRenderedImage() {
            mRenderedImage = null;
        }

        @Override
        public void run() {

            log("RenderThread: run()");

            long l = System.currentTimeMillis();

            // A zero-size snapshot returns without posting or marking completion.
            if (width <= 0 || height <= 0) {
                return;
            }

            BetterDialRenderer renderer = new BetterDialRenderer(getContext(), data, width, height, radius);

            mRenderedImage = Bitmap.createBitmap((int) mWidth, (int) mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mRenderedImage);

            // The gauge is drawn first, so the background and later layers are painted over it.
            if (options.drawInstantDemand) {
                instantDemand.setDrawingCacheEnabled(true);

                Bitmap drawing = Bitmap.createBitmap(instantDemand.getDrawingCache());
                canvas.drawBitmap(drawing, width / 2.0f - (drawing.getWidth() / 2), height / 2.0f - (drawing.getHeight() / 2), null);
                instantDemand.setDrawingCacheEnabled(false);
            }

            if (options.drawBackground)
                renderer.drawBackground(canvas);

            if (options.drawTimes)
                renderer.drawOuterTimes(canvas);

            // The usage graph option already includes hour lines and the ring, so they are not
            // drawn twice.
            if (options.drawUsageGraph) {
                renderer.drawHourLines(canvas);
                renderer.drawMidRing(canvas);
                renderer.drawUsageGraph(canvas);
            } else if (options.drawHourLines) {
                renderer.drawHourLines(canvas);
                renderer.drawMidRing(canvas);
            }

            if (options.drawWeatherGraph)
                renderer.drawWeather(canvas);

            if (options.drawCenterButton)
                renderer.drawInnerButton(canvas, buttonStatus);

            log("RenderThread: id != mRenderThreadId: " + (id != mRenderThreadId) + " !mUseStaticImage: " + !mUseStaticImage);
            // A changed id means a newer render or removeData came after this thread started, so
            // its image is not installed.
            if (id != mRenderThreadId || !mUseStaticImage)
                return;

            mDialHandler.post(runnable);

            l = System.currentTimeMillis() - l;

            log("RenderThread: " + l + " ms");
            // Set after posting, so a restart in onSizeChanged is skipped only for a thread that
            // delivered its image.
            completed = true;
        }
    }

    /**
     * Each constant holds an id, a name, its length in minutes and a scale factor; HOURLY, for
     * example, is id 2 with 60 minutes and scale 1000.
     */
    public enum ReportType {
        MINUTELY(1, "minutely", 1, 1), HOURLY(2, "hourly", 60, 1000), DAILY(3, "daily", 1440, -1), MONTHLY(4, "monthly", 43200, -1), QUARTER_HOURLY(15, "quarter-hourly", 15, 4000), HALF_HOURLY(30, "half-hour", 30, 2000);

        private int typeId;
        private String typeName;
        private int minutes;
        private int scaleFactor;

        ReportType(int typeId, String typeName, int minutes, int scale) {
            this.typeId = typeId;
            this.typeName = typeName;
            this.minutes = minutes;
            this.scaleFactor = scale;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * setFuelType passes the id to UsageType.lookup, so these ids must match UsageType's ids.
     */
    public enum FuelType {
        Electricity(1), Gas(2);
        private int id;
        FuelType(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }
    }

    /**
     * The int value goes into bundles under EXTRA_DISAGG and is looked up as a DisaggBucket, so
     * the values must match DisaggBucket's ids; ALL (0) means no bucket is selected.
     */
    public enum Disaggregation {

        OTHER(-1, "Other", com.dordavio.commonbits.R.color.disagg_bucket_other, false, -1),
        ALL(0, "All", -1, false, -1),
        ALWAYS_ON(1, "Always-On", com.dordavio.commonbits.R.color.disagg_bucket_always_on, true, 280),
        HVAC(2, "HVAC", com.dordavio.commonbits.R.color.disagg_bucket_hvac, true, -1),
        FRIDGE(3, "Fridge", com.dordavio.commonbits.R.color.disagg_bucket_fridge, false, 1500);

        public int value, colorId;
        public String name;
        public boolean dialSupport;
        public double avgUsage;

        Disaggregation(int value, String name, int colorId, boolean dialSupport, double avgUsage) {
            this.value = value;
            this.name = name;
            this.colorId = colorId;
            this.dialSupport = dialSupport;
            this.avgUsage = avgUsage;
        }

    }

    /**
     * setStatus and handleStatusChange use these values; the dial starts in LOADING and the search
     * timeout moves it to DISCONNECTED.
     */
    public enum Status {
        UNKNOWN, DISCONNECTED, LOADING, PROBLEM, CONNECTED
    }
}
