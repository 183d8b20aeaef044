/*
 * Draws a ring of twelve 30° temperature segments around a dial. Each segment is fanned into 35
 * coloured lines blended between neighbouring hourly temperatures, with a white tick at each
 * segment boundary and a label per segment. Messages on the view's handler drive it: new data is
 * turned into colour, text and width arrays on a background thread, and a second thread animates
 * the segments outward (reveal) or inward (removal) in staggered order, publishing per-frame radii
 * and label positions and posting redraws. Flags shared by the handler and the animation thread
 * queue data or a hide that arrives mid-animation, so it runs when the current animation ends.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;

import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.utils.BitmapUtils;
import com.dordavio.commonbits.utils.DisplayUtils;
import com.dordavio.commonbits.utils.Interpolators;
import com.dordavio.commonbits.animation.interpolator.Interpolator;
import com.dordavio.commonbits.weather.BundleMapper;
import com.dordavio.commonbits.weather.HourlyForecast;

import rx.Observable;

public class BetterDialWeather extends AbsBetterDialView {
    /**
     * Each of the 12 segments is drawn as this many lines, so there are 12 × 35 = 420 colour
     * entries in total.
     */
    public final static int INTERVALS = 35;
    /**
     * Degrees covered by one segment, so 12 segments make a full ring and neighbouring lines
     * within a segment are 30/35 ≈ 0.857° apart.
     */
    public final static float WEATHER_INTERVAL = 30f;

    /**
     * Local message codes are negative, which keeps them apart from the positive codes 103, 105
     * and 125 handled in the same switch.
     */
    private final int LMSG_DATA_PROCESSING_COMPLETE = -1;
    private final int LMSG_UPDATE_VIEW = -2;
    private final int LMSG_HIDE_VIEW = -3;
    private final int LMSG_SHOW_VIEW = -4;

    private final int START_ANGLE = 90;

    private final int REVEAL_ANIM_TIME = 750;
    private final int FRAME_DURATION = 15;

    private Paint mWhiteLinePaint;
    private Paint mLinePaint;
    private Paint mTextPaint;

    private Thread mProcessingThread;
    private Thread mAnimThread;

    private BundleMapper mData;
    /**
     * Holds data that arrived while an animation was running; the processing thread empties it
     * when it processes that same object.
     */
    private BundleMapper mTempData;

    /**
     * Inner end of every coloured line, 0.4 × dial radius from the centre before rotation.
     */
    private float mStartY;
    private float mWhiteLineStartY;
    private float mWhiteLineEndY;
    /**
     * Holds 420 colours indexed as segment × 35 + line, read by onDraw.
     */
    private int[] mLineColors;
    private float[] mStartPts;
    private float[] mEndPts;
    /**
     * Outer line radius of each segment for the current animation frame.
     */
    private float[] mAnimRadius;
    private String[] mText;
    private float[] mTextWidth;
    private float[] mTextXVals;
    private float[] mTextYVals;
    /**
     * One flag per segment from the animation thread; onDraw skips the lines and label of any
     * segment whose flag is false.
     */
    private boolean[] doDraw;

    /**
     * Set when processData starts and cleared by message 103, which starts a removal only while
     * this is true.
     */
    private boolean mHasData;
    /**
     * A -1 completion message starts a reveal only when this is set; message 103 copies the
     * current mIsVisible into it.
     */
    private boolean mRevealOnReceiveData;

    /**
     * Shared by the handler and the animation thread; mIsVisible follows the direction of the
     * latest animation, not the View visibility.
     */
    private boolean mIsAnimating;
    private boolean mIsRemoving;
    private boolean mIsRevealing;
    private boolean mIsVisible;
    /**
     * Set when data arrives mid-animation; after a removal finishes, the animation thread then
     * processes mTempData.
     */
    private boolean mRevealOnAnimEnd;
    /**
     * Set by message 103 during a reveal, so the reveal thread starts a removal when it finishes.
     */
    private boolean mHideOnAnimEnd;

    public BetterDialWeather(Context context) {
        super(context);
    }

    public BetterDialWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialWeather(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(mGraphikRegularTypeface);

        mWhiteLinePaint = new Paint();
        mWhiteLinePaint.setColor(Color.WHITE);

        // All message handling runs on the handler's thread; the background threads only post -1
        // and -2 here.
        mDialHandler = new Handler(message -> {
            boolean handled = true;

            switch (message.what) {
                case LMSG_DATA_PROCESSING_COMPLETE:
                    // Processed data reveals itself only if message 103 arrived while the ring was
                    // visible; otherwise it waits for message 105.
                    if (mRevealOnReceiveData) {
                        doAnimation(false, false);
                    }
                    break;

                case LMSG_UPDATE_VIEW:
                    redraw();
                    break;

                case LMSG_HIDE_VIEW:
                    setVisibility(View.GONE);
                    break;

                case LMSG_SHOW_VIEW:
                    setVisibility(View.VISIBLE);
                    break;

                case 103:
                    // While visible, this starts a data-driven removal, or marks a running reveal
                    // to remove itself when done; a removal already running is left alone.
                    if (mHasData) {
                        mRevealOnReceiveData = mIsVisible;

                        if (mIsVisible) {
                            if (mIsAnimating) {
                                if (!mIsRemoving) {
                                    mHideOnAnimEnd = true;
                                }
                            } else {
                                doAnimation(true, true);
                            }
                        }

                        mHasData = false;
                    }
                    break;

                case 105:
                    // Acts as a toggle: it removes when the last animation was a reveal and
                    // reveals otherwise, and it is ignored while animating.
                    if (!mIsAnimating) {
                        doAnimation(mIsVisible, false);
                    }
                    break;

                // new weather data arrives in the message bundle under "weather"
                case 125:
                    // Takes the view lock, which the animation thread also holds at its end while
                    // clearing mIsAnimating and reading mRevealOnAnimEnd.
                    synchronized (BetterDialWeather.this) {
                    if (!mIsAnimating) {
                    processData(((BundleMapper) message.getData().getParcelable("weather")));
                } else {
                    mTempData = ((BundleMapper) message.getData().getParcelable("weather"));
                    mRevealOnAnimEnd = true;
                }
                    }
                    break;

                default:
                    handled = false;
                    break;
            }

            return handled;
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Coloured lines start 0.4 × radius from the centre; white ticks span 0.45 to 0.96 ×
        // radius, the same radii the animation moves between.
        mStartY = mCenterY - mDialRadius * 0.4f;
        mWhiteLineStartY = mCenterY + mDialRadius * 0.45f;
        mWhiteLineEndY = mCenterY + mDialRadius * 0.96f;

        // The stroke is about 1/180 of the dial width and the text size is 1/15 of it; the white
        // tick stroke scales with view height instead.
        mLinePaint.setStrokeWidth(mDialWidth * 0.0055555557f);
        mWhiteLinePaint.setStrokeWidth(mHeight * 0.0035f);

        mTextPaint.setTextSize(mDialWidth * 0.06666667f);
    }

    /**
     * Builds 420 line colours and 12 labels from weatherData on a new thread, then posts -1. Each
     * call starts a fresh thread, and mProcessingThread keeps only the latest one for destroy().
     */
    private void processData(BundleMapper weatherData) {
        mHasData = true;

        mProcessingThread = new Thread(() -> {

            int myTid = Process.myTid();
            log("mProcessingThread Priority before change = " + Process.getThreadPriority(myTid));
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            log("mProcessingThread Priority after change = " + Process.getThreadPriority(myTid));

            // When this is the object queued in mTempData, the queue is emptied so it is not
            // processed a second time.
            if (weatherData != null && weatherData.equals(mTempData)) {
                mTempData = null;
            }

            // The results are filled into local arrays and published only at the end, so onDraw
            // never sees a half-built set.
            final String[] TEXTS = new String[12];
            final float[] WIDTHS = new float[12];
            final int[] COLORS = new int[12 * INTERVALS];
            // -999999 marks a missing temperature
            final int[] PREV_TEMP = new int[] {
                    BetterDial.mHasWeatherData && weatherData != null && weatherData.getHourlyForecasts() != null
                            ? ((HourlyForecast) weatherData.getHourlyForecasts()
                                    .get(weatherData.getHourlyForecasts().size() - 1)).getTemperature() : -999999
            };
            // Single-element arrays let the lambdas below update these values.
            final int[] COUNTER = new int[] { -1 };

            // The odd hours 1, 3, …, 23 give exactly 12 samples, one per segment, and COUNTER maps
            // them to 0…11.
            Observable.range(0, 24)
                    .filter(integer -> integer % 2 != 0)
                    .forEach(integer -> {
                        COUNTER[0]++;

                        int temp;

                        // With no weather data, or for hours past the end of the list, the
                        // previous temperature is repeated, so a short list ends flat at its last
                        // value.
                        if (BetterDial.mHasWeatherData && integer < weatherData.getHourlyForecasts().size()) {
                            temp = ((HourlyForecast) weatherData.getHourlyForecasts().get(integer)).getTemperature();
                        } else {
                            temp = PREV_TEMP[0];
                        }

                        // Each segment blends from the previous sample's colour to its own, so the
                        // colours run continuously from segment to segment.
                        int color1 = BitmapUtils.getColorForTemperature(getContext(), PREV_TEMP[0]);
                        int color2 = BitmapUtils.getColorForTemperature(getContext(), temp);

                        Observable.range(0, INTERVALS)
                                .forEach(integer1 -> {
                                    // The blend factor runs 0, 1/35, …, 34/35, so a segment stops
                                    // just short of color2 and the next segment begins exactly on
                                    // it.
                                    int color = BitmapUtils.blendColors(color1, color2,
                                            ((float) integer1 / (float) INTERVALS));

                                    // A missing temperature is forced to grey; onDraw sets alpha
                                    // 175 after the colour, so the zero alpha byte here does not
                                    // hide it.
                                    if (temp == -999999) {
                                        color = 0xcccccc;
                                    }

                                    int index = (COUNTER[0] * INTERVALS) + integer1 - (INTERVALS / 2);

                                    while (index < 0) {
                                        index += COLORS.length;
                                    }

                                    while (index > COLORS.length) {
                                        index -= COLORS.length;
                                    }

                                    COLORS[index] = color;
                                });

                        // The next segment blends from this segment's temperature.
                        PREV_TEMP[0] = temp;

                        // The label is the whole temperature, or "--" when missing, followed by a
                        // degree sign.
                        String text = "" + (temp != -999999 ? temp : "--") + "\u00B0";
                        float width = DisplayUtils.measureText(text, mTextPaint);

                        TEXTS[COUNTER[0]] = text;
                        WIDTHS[COUNTER[0]] = width;
                    });

            // Returns without publishing once this thread is interrupted, the handler is gone or
            // destroyed is set.
            if (Thread.interrupted() || mDialHandler == null || destroyed) {
                return;
            }

            // All three arrays are published together, only after each one is complete.
            mLineColors = COLORS;
            mText = TEXTS;
            mTextWidth = WIDTHS;

            if (Thread.interrupted() || mDialHandler == null || destroyed) {
                return;
            }

            mDialHandler.sendEmptyMessage(LMSG_DATA_PROCESSING_COMPLETE);
        });

        mProcessingThread.start();
    }

    /**
     * Starts a thread that moves all 12 segments between 0.45 × and 0.96 × dial radius: outward
     * when removing is false, inward when it is true. A removal with fromData runs in launch order
     * 0…11, while one from message 105 runs in reverse, segment 11 first. Any running animation
     * thread is interrupted and replaced.
     */
    private void doAnimation(boolean removing, boolean fromData) {
        log("doAnimation()");

        // Before the first layout there is nothing to animate, and no flag is changed.
        if (mWidth == 0f || mHeight == 0f) {
            return;
        }

        mIsAnimating = true;
        mIsRemoving = removing;
        mIsRevealing = !mIsRemoving;
        // mIsVisible records the end state of this animation; message 105 uses it to pick the next
        // direction.
        mIsVisible = mIsRevealing;

        if (removing) {
            DelayedMessenger.track(114);
        } else {
            DelayedMessenger.track(112);
        }

        // The view is shown in both directions so that a removal can be seen; hiding happens only
        // when the removal ends.
        setVisibility(View.VISIBLE);

        // An interrupted old thread stops its loop, and its end step also returns because
        // mAnimThread no longer points to it.
        synchronized (this) {
            mIsAnimating = true;
            if (mAnimThread != null && mAnimThread.isAlive()) {
                mAnimThread.interrupt();
            }
            mAnimThread = null;
        }

        mAnimThread = new Thread(() -> {

            int myTid = Process.myTid();
            log("mAnimThread Priority before change = " + Process.getThreadPriority(myTid));
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            log("mAnimThread Priority after change = " + Process.getThreadPriority(myTid));

            // Fields are copied once so every frame uses the same set of values, even if the
            // fields are replaced meanwhile.
            float[] startPts = mStartPts;
            String[] text = mText;
            Paint paint = mTextPaint;
            float dialCenterX = mCenterX;
            float dialCenterY = mCenterY;
            // Lines grow from 0.45 × radius to 0.96 × radius; the cached start points lie on the
            // 0.405 × radius circle.
            float animRadius1 = mDialRadius * 0.45f;
            float animRadius1_1 = animRadius1 * 0.90f;
            float animRadius2 = mDialRadius * 0.96f;

            Interpolator interpolator = Interpolators.create(false);

            float[] endPoints = new float[INTERVALS * 2 * 12];
            long[] launches = new long[12];
            long[] completes = new long[12];
            boolean[] animating = new boolean[12];
            float[] animRadii = new float[12];
            float[] textXs = new float[12];
            float[] textYs = new float[12];

            // Segment i starts 100 + round(i × 35.44) ms from now and lasts round(202.5) = 203 ms.
            // Segment 1 runs from 135 to 338 ms and segment 11 from 490 to 693 ms, so a whole run
            // takes about 693 ms.
            long launch = System.currentTimeMillis() + 100;
            final float delay = 35.437504f;
            final float duration = 202.50002f;

            for (int i = 0; i < launches.length; i++) {
                long launchI = launch + Math.round(i * delay);
                long completeI = launchI + Math.round(duration);

                // The reversed slots give the manual removal its mirror order: slot 11 launches
                // first and slot 0 last.
                if (removing && !fromData) {
                    launches[launches.length - 1 - i] = launchI;
                    completes[completes.length - 1 - i] = completeI;
                } else {
                    launches[i] = launchI;
                    completes[i] = completeI;
                }
            }

            float pointAngle = 180f;
            float degStorage;

            // Computed only once and cached in mStartPts: 420 points on the 0.405 × radius circle,
            // from 180° in steps of 30/35°.
            if (startPts == null) {
                startPts = new float[INTERVALS * 2 * 12];

                pointAngle = 180f;

                for (int i = 0; i < INTERVALS * 12; i++) {
                    double radians = pointAngle * Math.PI / 180.0;

                    float xVal = (float) (animRadius1_1 * Math.cos(radians)) + dialCenterX;
                    float yVal = (float) (animRadius1_1 * Math.sin(radians)) + dialCenterY;

                    startPts[i * 2] = xVal;
                    startPts[i * 2 + 1] = yVal;

                    pointAngle += WEATHER_INTERVAL / INTERVALS;
                }

                if (Thread.interrupted() || destroyed || mDialHandler == null) {
                    return;
                }

                mStartPts = startPts;
            }

            boolean running = true;
            boolean stillAnimating;
            boolean validate;
            long started;
            long time;

            isDrawEnabled = true;

            // Each pass builds one frame; the loop ends on interruption, on teardown, or once the
            // last-launched segment has completed.
            while (running && !Thread.interrupted() && mDialHandler != null && !destroyed) {
                stillAnimating = false;
                validate = false;

                log("Generating another frame for the reveal animation!");

                started = System.currentTimeMillis();

                pointAngle = 180f;

                for (int i = 0; i < 12; i++) {
                    time = System.currentTimeMillis();
                    // validate stays true until segment i's launch time.
                    validate = time <= launches[i];

                    // In a removal every segment is processed from the first frame, with progress
                    // 0 before its launch; in a reveal a segment joins only after it launches.
                    if (removing) {
                        stillAnimating = true;
                    } else {
                        if (validate) {
                            stillAnimating = false;
                        } else {
                            stillAnimating = true;
                        }
                    }

                    animating[i] = stillAnimating;

                    if (stillAnimating) {
                        // Progress is clamped to 0…1; for example, 101 ms after launch it is 101 /
                        // 203 ≈ 0.5.
                        float progress = Math.min((float) Math.max(time - launches[i], 0) / (completes[i] - launches[i]), 1.0f);

                        degStorage = Math.max(progress, 0f);

                        // A removal eases the reversed progress, and a segment stops being drawn
                        // once its eased value is no longer positive.
                        if (removing) {
                            degStorage = interpolator.getInterpolation(1.0f - degStorage);

                            if (degStorage > 0f) {
                                animating[i] = true;
                            } else {
                                animating[i] = false;
                            }
                        } else {
                            degStorage = interpolator.getInterpolation(degStorage);
                        }

                        // An eased value of 0 gives 0.45 × radius, 1 gives 0.96 × radius and 0.5
                        // gives 0.705 × radius.
                        float animRadius = animRadius1 + (animRadius2 - animRadius1) * degStorage;

                        animRadii[i] = animRadius;

                        // Labels move at the same eased rate from 0.414 × radius (0.92 × 0.45) out
                        // to 0.687 × radius, the midpoint between 0.414 and 0.96.
                        float circleRadius = (0.92f * animRadius1) + ((animRadius2 - (0.92f * animRadius1)) / 2f * degStorage);
                        // 105° + 30° × i is the middle of segment i's span as onDraw rotates it,
                        // so each label sits centred over its lines.
                        float textAngle = 105f + (i * WEATHER_INTERVAL) + 0;
                        double angleRad = textAngle * Math.PI / 180.0;
                        float xVal = (float) (circleRadius * Math.cos(angleRad)) + dialCenterX;
                        float yVal = (float) (circleRadius * Math.sin(angleRad)) + dialCenterY;

                        // Adds a vertical text correction to the label's y, skipped while no
                        // labels have been published.
                        if (text != null && text[i] != null && text.length > 0) {
                            float textCorrection = DisplayUtils.getTextOffset(text[i], paint);
                            yVal += textCorrection;
                        }

                        textXs[i] = xVal;
                        textYs[i] = yVal;

                        // Stores the outer x,y of each line at the current radius in endPoints.
                        for (int i2 = 0; i2 < INTERVALS; i2++) {
                            int index = (i * 30 + i2) * 2;
                            double radians = (i2 * (WEATHER_INTERVAL / INTERVALS) + pointAngle) * Math.PI / 180.0;
                            float cosComp = (float) (animRadius * Math.cos(radians)) + dialCenterX;
                            float sinComp = (float) (animRadius * Math.sin(radians)) + dialCenterY;

                            endPoints[index] = cosComp;
                            endPoints[index + 1] = sinComp;
                        }

                    }

                    // The angle advances once per segment, animated or not, so later segments keep
                    // fixed angles.
                    pointAngle += WEATHER_INTERVAL;
                }

                if (Thread.interrupted() || destroyed || mDialHandler == null) {
                    break;
                }

                // Hands this frame's arrays to onDraw, then posts -2 so the handler redraws.
                mEndPts = endPoints;
                mAnimRadius = animRadii;
                doDraw = animating;
                mTextXVals = textXs;
                mTextYVals = textYs;

                if (Thread.interrupted() || mDialHandler == null || destroyed) {
                    return;
                }

                mDialHandler.sendEmptyMessage(LMSG_UPDATE_VIEW);

                // Every branch runs until the last-launched segment completes: completes[11] in
                // launch order, or completes[0] for the reversed manual removal.
                if (removing) {
                    if (fromData) {
                        if (System.currentTimeMillis() < completes[completes.length - 1])
                        running = true;
                        else running = false;
                    } else {
                        if (System.currentTimeMillis() < completes[0]) {
                            running = true;
                        } else {
                            running = false;
                        }
                    }
                } else {
                    if (System.currentTimeMillis() < completes[completes.length - 1])
                        running = true;
                    else running = false;
                }

                // Frames are paced at about 15 ms: a frame that took 4 ms sleeps 11 ms, and one
                // that took over 15 ms does not sleep.
                long sleep = FRAME_DURATION - (System.currentTimeMillis() - started);
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            // Under the view lock, a thread that has been replaced returns here, so only the
            // newest animation clears mIsAnimating and runs the follow-up.
            synchronized (BetterDialWeather.this) {
            if (mAnimThread != Thread.currentThread()) {
                return;
            }

            mIsAnimating = false;

            if (Thread.interrupted() || destroyed || mDialHandler == null) {
                return;
            }

            // After a removal, queued data is processed, and its -1 message reveals it only if
            // mRevealOnReceiveData is set. With nothing queued, drawing is disabled and the view
            // is hidden through the handler.
            if (removing) {
                DelayedMessenger.track(115);

                if (mRevealOnAnimEnd) {
                    processData(mTempData);
                    mRevealOnAnimEnd = false;
                } else {
                    isDrawEnabled = false;
                    mDialHandler.sendEmptyMessage(LMSG_UPDATE_VIEW);
                    mDialHandler.sendEmptyMessage(LMSG_HIDE_VIEW);
                }
            } else {
                DelayedMessenger.track(113);

                // If message 103 asked for a hide during this reveal, a data-driven removal starts
                // now.
                if (mHideOnAnimEnd) {
                    doAnimation(true, true);
                    mHideOnAnimEnd = false;
                }
            }
            }

        });
        mAnimThread.start();
    }

    /**
     * Guards onDraw: colours, labels and label positions must all have been published.
     */
    private boolean dataValidated() {
        return mLineColors != null &&
                mText != null &&
                mTextXVals != null &&
                mTextYVals != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is painted, not even the base dial, until drawing is enabled and data is
        // present.
        if (!isDrawEnabled || !dataValidated()) {
            return;
        }

        super.onDraw(canvas);
        canvas.save();
        // The 180° turn makes the upward-drawn lines point down; each later rotation turns
        // clockwise around the centre.
        canvas.rotate(180, mCenterX, mCenterY);

        for (int i = 0; i < 12; i++) {

            // A drawn segment turns the canvas 35 × 30/35 = 30°, the same as a skipped one, so
            // later segments keep their angles.
            if (doDraw[i]) {
                for (int i2 = 0; i2 < INTERVALS; i2++) {
                    canvas.rotate(WEATHER_INTERVAL / INTERVALS, mCenterX, mCenterY);

                    mLinePaint.setColor(mLineColors[i * INTERVALS + i2]);
                    mLinePaint.setAlpha(175);
                    // Each line runs from 0.4 × radius out to its segment's animated radius, drawn
                    // at alpha 175 over the stored colour.
                    canvas.drawLine(mCenterX, mStartY, mCenterX, mCenterY - mAnimRadius[i], mLinePaint);
                }
            } else {
                canvas.rotate(WEATHER_INTERVAL, mCenterX, mCenterY);
            }

        }

        // The first loop turned the canvas a full 360°, so these 12 ticks start from the same 180°
        // base and land on the segment boundaries.
        for (int i = 0; i < 12; i++) {
            canvas.drawLine(mCenterX, mWhiteLineStartY, mCenterX, mWhiteLineEndY, mWhiteLinePaint);
            canvas.rotate(WEATHER_INTERVAL, mCenterX, mCenterY);
        }

        // Labels are drawn after the restore because their positions were computed in unrotated
        // view coordinates.
        canvas.restore();

        for (int i = 0; i < 12; i++) {
            if (doDraw[i]) {
                canvas.drawText(mText[i], mTextXVals[i], mTextYVals[i], mTextPaint);
            }
        }

    }

    @Override
    public void destroy() {
        // Interrupting both workers makes their next checks return before they publish or post
        // anything.
        super.destroy();

        if (mProcessingThread != null) {
            mProcessingThread.interrupt();
        }
        if (mAnimThread != null) {
            mAnimThread.interrupt();
        }
    }
}
