/*
 * Draws a radial graph of 1440 per-minute lines around the dial centre, each one's length set by
 * its value relative to a maximum and its colour by budget state. Messages arriving on
 * mDialHandler decide whether a data Bundle is processed at once, parked in mTempData until the
 * grow animation or the current animation ends, or whether existing data is hidden. processData
 * computes radii and colours on a worker thread and publishes them to fields; completion goes
 * through mLocalHandler, which starts a reveal animation for new-day data or just redraws.
 * doAnimation runs a frame loop on another thread, reveals or collapses lines in 24 hourly
 * windows, and at its end may chain a hide animation or process parked data. onDraw rotates the
 * canvas a step per minute and draws every line the animation has flagged.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dordavio.commonbits.animation.interpolator.EasingInterpolator;
import com.dordavio.commonbits.energy.DisaggBucket;
import com.dordavio.commonbits.energy.ReportType;
import com.dordavio.commonbits.messaging.DelayedMessenger;
import com.dordavio.commonbits.util.AnimationHelper;
import com.dordavio.commonbits.util.BitmapUtils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class BetterDialGraph extends AbsBetterDialView {
    /**
     * 1440 lines spread over 360 degrees, so each minute line sits 0.25 degrees from the previous
     * one.
     */
    private final float INTERVAL_ANGLE = (360f / 1440);

    /**
     * While animating, onDraw draws only every 4th line, and doAnimation widens the stroke by the
     * same factor to fill the gaps.
     */
    private final int EB_ANIM_LINE_INTERVAL = 4;
    private final float START_ANGLE = 90;

    /**
     * Codes for mLocalHandler; worker threads post these so that visibility and redraw changes run
     * on the looper of the thread that called init.
     */
    private final int LMSG_DATA_PROCESSING_COMPLETE = -1;
    private final int LMSG_UPDATE_VIEW = -2;
    private final int LMSG_HIDE_VIEW = -3;
    private final int LMSG_SHOW_VIEW = -4;

    /**
     * All three radii are fractions of mDialRadius, recomputed in onSizeChanged.
     */
    private float mMinRadius;
    private float mMaxRadius;
    private float mStartRadius;

    private float mStartY;
    private float mLineStartX;
    private float mMinutelyArcWidth;
    /**
     * True from the start of doAnimation until its frame loop ends without interruption; while it
     * is set, incoming data is parked instead of processed.
     */
    private boolean mIsAnimating;

    /** Array of all arc radiuses */
    private float[] mRadiuses; // processed to fit the view size
    private float[] mDisaggRadiuses; // processed to fit the view size
    /**
     * Per-minute colours, indexed like mRadiuses.
     */
    private int[] mWedgeColors;
    private int[] mDisaggWedgeColors;

    private Handler mLocalHandler;
    private Paint ebPaint;
    private Paint disaggPaint;
    private boolean mIsNewDay;

    private int mRedLight;
    private int mRedDark;
    private int mGreenLight;
    private int mGreenDark;
    private int mBlueLight;
    private int mBlueDark;

    private final int REVEAL_ANIM_TIME = 400;
    private Thread mAnimThread;
    private Thread mProcessingThread;

    /**
     * Per-frame output of the animation thread; onDraw reads radii from here, not from mRadiuses,
     * and draws only indexes flagged in mDrawIndexes, so nothing shows before the first animation.
     */
    private float[] mAnimRadiuses;
    private boolean[] mDrawIndexes;
    /**
     * Deferred actions run by the animation thread when its loop finishes: collapse the graph, or
     * process the parked bundle in mTempData.
     */
    private boolean mHideDataOnAnimEnd;
    private Paint mWhitePaint;
    private boolean mRevealDataOnAnimEnd;
    private Bundle mTempData;
    private final int FRAME_DURATION = 15;
    private boolean mIsVisible;
    private int mGreyLight;
    private int mGreyDark;
    private float[] mGraphValues;
    private float mMaxValue;
    private DateTime mDate;
    private boolean mHasData;
    private DisaggBucket mBucket;
    private boolean mIsShowingBucket;
    /**
     * Data that arrives before message 101 is parked and flagged here; mGrowAnimFinished gates all
     * processing until then.
     */
    private boolean mWaitForGrowAnimEnd;
    private boolean mGrowAnimFinished;

    public BetterDialGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BetterDialGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialGraph(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();

        // An unstarted placeholder, so the first interrupt in processData has nothing to stop.
        mProcessingThread = new Thread();
        // Returns false for unknown codes so they fall through to normal Handler dispatch.
        mDialHandler = new Handler(msg -> {
            switch (msg.what) {
                // Marks a new day so processing ends in a reveal animation; without usage data, a
                // visible graph is collapsed instead and mHasData cleared.
                case 102:
                    mIsNewDay = true;
                    if (BetterDial.mHasUsageData) {
                        if (mGrowAnimFinished) {
                            if (!mIsAnimating) {
                                processData(msg.getData(), false);
                            } else {
                                mTempData = msg.getData();
                                mRevealDataOnAnimEnd = true;
                            }
                        } else {
                            mTempData = msg.getData();
                            mWaitForGrowAnimEnd = true;
                        }
                    } else {
                        // Processed with dontPropagate set, so the new arrays appear on the next
                        // draw without an animation; 124 is sent right after the worker starts,
                        // not when it finishes. Case 301 behaves the same.
                        if (mIsVisible) {
                            if (!mIsAnimating) {
                                doAnimation(true);
                            } else {
                                mHideDataOnAnimEnd = true;
                            }
                            mHasData = false;
                        }
                    }
                    break;
                case 122:
                    if (mGrowAnimFinished) {
                        processData(msg.getData(), true);
                        DelayedMessenger.send(124);
                    } else {
                        mTempData = msg.getData();
                        mWaitForGrowAnimEnd = true;
                    }
                    break;
                case 301:
                    if (mGrowAnimFinished) {
                        processData(msg.getData(), true);
                        DelayedMessenger.send(124);
                    } else {
                        mTempData = msg.getData();
                        mWaitForGrowAnimEnd = true;
                    }
                    break;
                // Grow animation done: processes the parked bundle, or defers it again if an
                // animation is still running.
                case 101:
                    mGrowAnimFinished = true;
                    if (mWaitForGrowAnimEnd) {
                        mWaitForGrowAnimEnd = false;
                        if (!mIsAnimating) {
                            processData(mTempData, false);
                        } else {
                            mRevealDataOnAnimEnd = true;
                        }
                    }
                    break;
                // Collapses the graph only if data is currently shown; if an animation runs, the
                // collapse waits for its end.
                case 103:
                    if (mHasData) {
                        if (!mIsAnimating) {
                            doAnimation(true);
                        } else {
                            mHideDataOnAnimEnd = true;
                        }
                        mHasData = false;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        });

        mLocalHandler = new Handler(msg -> {
            switch (msg.what) {
                // mIsNewDay is not reset in this class, so once a new-day message has arrived
                // every later completion animates.
                case LMSG_DATA_PROCESSING_COMPLETE:
                    if (mIsNewDay) {
                        doAnimation(false);
                    } else {
                        redraw();
                    }
                    break;
                case LMSG_UPDATE_VIEW:
                    setVisibility(View.VISIBLE);
                    redraw();
                    break;
                case LMSG_HIDE_VIEW:
                    setVisibility(GONE);
                    break;
                case LMSG_SHOW_VIEW:
                    setVisibility(VISIBLE);
                    break;
                default:
                    return false;
            }
            return true;
        });

        // With FILL_AND_STROKE, line thickness comes from the stroke width set in onSizeChanged.
        ebPaint = new Paint();
        ebPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        disaggPaint = new Paint();
        disaggPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mWhitePaint = new Paint();
        mWhitePaint.setColor(Color.WHITE);

        //blue
        mBlueLight = ContextCompat.getColor(getContext(), R.color.energy_no_budget_light);
        mBlueDark = ContextCompat.getColor(getContext(), R.color.energy_no_budget_dark);
        //green
        mGreenLight = ContextCompat.getColor(getContext(), R.color.energy_under_budget_light);
        mGreenDark = ContextCompat.getColor(getContext(), R.color.energy_under_budget_dark);
        // red
        mRedLight = ContextCompat.getColor(getContext(), R.color.energy_over_budget_light);
        mRedDark = ContextCompat.getColor(getContext(), R.color.energy_over_budget_dark);

        //grey
        mGreyLight = ContextCompat.getColor(getContext(), R.color.energy_dimmed_light);
        mGreyDark = ContextCompat.getColor(getContext(), R.color.energy_dimmed_dark);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lines start at 0.4 of the dial radius; a zero value still reaches 0.45. For mDialRadius
        // 500: start 200, min 225, max 480.
        mStartRadius = mDialRadius * 0.4f;
        mMinRadius = mDialRadius * 0.45f;
        mMaxRadius = mDialRadius * 0.96f;
        log("mMinRadius: " + mMinRadius);
        log("mMaxRadius: " + mMaxRadius);

        // Top of the inner circle; every line starts here and runs upward before the canvas
        // rotation places it.
        mStartY = mCenterY - mStartRadius;

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        // Scaled from screen width, not view size: a 1080 px wide screen gives 1080 × 0.0034722222
        // ≈ 3.75 px.
        mMinutelyArcWidth = 0.0034722222f * screenWidth;
        disaggPaint.setStrokeWidth(mMinutelyArcWidth);
        ebPaint.setStrokeWidth(mMinutelyArcWidth);

        mWhitePaint.setStrokeWidth(mHeight * 0.0035f);

        mLineStartX = mCenterX;
    }

    /**
     * Validates the bundle, stores the header values on the calling thread, then builds the
     * per-minute arrays on a new worker. With dontPropagate true the arrays are published but no
     * completion message is sent, so neither animation nor redraw is triggered.
     */
    private void processData(Bundle data, boolean dontPropagate) {
        log("processData()");

        // A null bundle or an empty usage list leaves all previous arrays untouched.
        if (data == null) {
            Log.e(getClass().getSimpleName(), "The provided data is bad! There is nothing to process");
            return;
        }

        if (BetterDial.isEmpty((List) data.getSerializable("usage"))) {
            Log.e(getClass().getSimpleName(), "The provided data is bad! There is nothing to process");
            return;
        }

        // These fields change even if the worker later discards its results; doAnimation reads
        // mGraphValues and mMaxValue directly.
        mHasData = true;
        mGraphValues = data.getFloatArray("graph_values");
        mMaxValue = data.getFloat("max_value");
        mDate = new DateTime(data.getLong("date"));
        mBucket = DisaggBucket.lookup(data.getInt("disagg_bucket"));

        // The old worker checks its interrupt flag only after its loop, so it still computes but
        // then drops its results without publishing.
        if (mProcessingThread != null) mProcessingThread.interrupt();
        mProcessingThread = new Thread(() -> {
            final int tid = android.os.Process.myTid();

            log("mProcessingThread " +
                    "Priority before change = " + android.os.Process.getThreadPriority(tid));
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            log("mProcessingThread " +
                    "Priority after change = " + android.os.Process.getThreadPriority(tid));

            // The worker works from a copy of the bundle and local copies of the colours.
            Bundle preData = new Bundle(data);
            int blueLight = mBlueLight;
            int blueDark = mBlueDark;
            int neutralYellowL = mGreenLight;
            int neutralYellowD = mGreenDark;
            int redLight = mRedLight;
            int redDark = mRedDark;
            int grayLight = mGreyLight;
            int grayDark = mGreyDark;

            // Clears the parked reference once this same bundle is the one being processed.
            if (data.equals(mTempData)) {
                mTempData = null; // that will release the memory.
            }

            log("Date: " + mDate.get(DateTimeFieldType.monthOfYear()) + "/"
                    + mDate.get(DateTimeFieldType.dayOfMonth()) + "/" + mDate.get(DateTimeFieldType.year()));

            float minR = mMinRadius;
            float maxR = mMaxRadius;
            float radiusRange = maxR - minR;

            List dayUsage = (List) preData.getSerializable("usage");
            float[] graphValues = preData.getFloatArray("graph_values");
            float maxValue = preData.getFloat("max_value");
            float target = preData.getFloat("target");
            ReportType reportType = ReportType.lookup(preData.getInt("report_type", ReportType.MINUTELY.getId()));
            // A target of -1 means no budget target, which selects the blue palette.
            boolean hasTarget = target != -1;

            final int[] newWedgeColors = new int[1440];
            final int[] newDisaggWedgColors = new int[1440];
            final float[] newRadiuses = new float[1440];

            final float[] newDisaggRadiuses = new float[1440];

            // Falls back to the current bucket when the bundle has none; the overlay is shown only
            // for a bucket other than ALL.
            DisaggBucket currentBucket = DisaggBucket.lookup(preData.getInt("disagg_bucket"));
            if (currentBucket == null) {
                currentBucket = mBucket;
            }
            if (currentBucket != null) {
                if (currentBucket != mBucket) {
                    mBucket = currentBucket;
                }
            }

            final boolean showBucket = currentBucket != null && currentBucket != DisaggBucket.ALL;

            if (BetterDial.isEmpty(dayUsage)) {
                return;
            }

            // Without graph values nothing is published and no completion message is sent.
            if (graphValues != null) {
                int overTargetIndex;
                if (hasTarget) {
                    // Lines from this index onward are coloured red; 1440 is past the last index,
                    // so no line would be red.
                    overTargetIndex = BetterDial.overTargetIndex(dayUsage, reportType, target, 1440);
                    log("Over Target index: " + overTargetIndex);
                } else {
                    overTargetIndex = 1440;
                }
                for (int index = 0; index < 1440; index++) {
                    // Clamped to 1, so values above the maximum reach mMaxRadius. Example: value
                    // 2, max 8, minR 225, maxR 480 gives 0.25 and a radius of 225 + 0.25 × 255 =
                    // 288.75.
                    float escalatedEnergyPercentage = Math.min(graphValues[index] / maxValue, 1);
                    // calculate required size for the selected energy percentage
                    newRadiuses[index] = minR + (escalatedEnergyPercentage * radiusRange);

                    if (showBucket) {
                        double[] disaggArrayData = preData.getDoubleArray("disagg_dial_bucket_data");
                        float disaggValue = 0;
                        if (disaggArrayData != null) {
                            // Entries of -1 count as zero, drawing the overlay line at minR.
                            if (disaggArrayData[index] != -1) {
                                disaggValue = (float) disaggArrayData[index];
                            } else {
                                disaggValue = 0;
                            }
                        }
                        newDisaggRadiuses[index] = minR + (Math.min(disaggValue / maxValue, 1) * radiusRange);

                        // Unless anomalies are shown, an overlay line is capped at its total-usage
                        // line.
                        if (!BetterDial.mShowDisaggAnomalies) {
                            newDisaggRadiuses[index] = Math.min(newDisaggRadiuses[index], newRadiuses[index]);
                        }
                    }

                    int lightColor;
                    int darkColor;

                    if (hasTarget) {
                        if (index >= overTargetIndex) {
                            lightColor = redLight;
                            darkColor = redDark;
                        } else {
                            lightColor = neutralYellowL;
                            darkColor = neutralYellowD;
                        }
                    } else {
                        lightColor = blueLight;
                        darkColor = blueDark;
                    }

                    // Both palettes mix their light and dark shade by the same fraction that sets
                    // the line length.
                    newWedgeColors[index] = BitmapUtils.blendColors(lightColor, darkColor, escalatedEnergyPercentage);
                    newDisaggWedgColors[index] = BitmapUtils.blendColors(grayLight, grayDark, escalatedEnergyPercentage);
                }

                // Checked once, after the whole loop; on interrupt or destroy the previous arrays
                // stay in place.
                if (Thread.interrupted() || mDialHandler == null || destroyed) {
                    return;
                }

                // The four arrays are swapped in together by reference.
                mRadiuses = newRadiuses;
                mWedgeColors = newWedgeColors;
                mDisaggRadiuses = newDisaggRadiuses;
                mDisaggWedgeColors = newDisaggWedgColors;
                mIsShowingBucket = showBucket;


                if (!dontPropagate) {
                    mLocalHandler.sendEmptyMessage(LMSG_DATA_PROCESSING_COMPLETE);

                }
            }
        });

        mProcessingThread.start();
    }

    /**
     * freeze true collapses the lines (hide), false grows them out (reveal). Returns early before
     * any data is processed or before the view is measured. Sends 110 or 108 when starting and 111
     * or 109 when finishing.
     */
    private void doAnimation(boolean freeze) {
        log("doAnimation()");

        if (mGraphValues == null || mRadiuses == null || mWidth == 0 || mHeight == 0) {
            return;
        }

        mIsAnimating = true;
        mIsVisible = !freeze;

        if (freeze) {
            DelayedMessenger.send(110);
        } else {
            DelayedMessenger.send(108);
        }

        // An interrupted thread skips its end-of-animation actions, so only this new animation
        // runs them.
        if (mAnimThread != null && mAnimThread.isAlive()) {
            mAnimThread.interrupt();
        }
        setVisibility(View.VISIBLE);
        isDrawEnabled = true;
        mAnimThread = new Thread(() -> {
            final int tid = android.os.Process.myTid();
            log("mAnimThread Priority before change = " + android.os.Process.getThreadPriority(tid));
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
            log("mAnimThread Priority after change = " + android.os.Process.getThreadPriority(tid));

            ebPaint.setStrokeWidth(mMinutelyArcWidth * EB_ANIM_LINE_INTERVAL);

            // Snapshots the arrays so that a processing run finishing mid-animation does not
            // change this one.
            float[] rawEnergySet = mGraphValues;
            float[] targetRadiuses = mRadiuses;

            long now;

            final long animationDuration = REVEAL_ANIM_TIME;
            float maxEnergy = mMaxValue;
            float minR = mMinRadius;
            float maxR = mMaxRadius;
            final int length = mRadiuses.length;
            // one reveal window per hour of the day
            final long[] mArcRevealStartTimes = new long[24];
            final long[] mArcRevealEndTimes = new long[24];

            final EasingInterpolator easingInterpolator = AnimationHelper.getInterpolator(false);

            final boolean[] drawIndexes = new boolean[length];
            final float[] animRadiuses = new float[length];

            // Window i starts round(i × 21.6) ms after a 100 ms lead and lasts round(400 × 0.27) =
            // 108 ms; hour 23 starts at 497 ms and ends at 605 ms after startTs.
            long startTs = System.currentTimeMillis() + 100;

            for (int i = 0; i < mArcRevealStartTimes.length; i++) {
                long from = startTs + Math.round(i * 21.600002f);
                int durationLuck = Math.round(animationDuration * 0.27f);
                mArcRevealStartTimes[i] = from;
                mArcRevealEndTimes[i] = from + durationLuck;
            }

            boolean isAnimationGoing = true;
            while (isAnimationGoing && !Thread.currentThread().isInterrupted() && mDialHandler != null && !destroyed) {
                log("Generating another frame for the reveal animation!");
                long start = System.currentTimeMillis();

                for (int index = 0; index < rawEnergySet.length; index++) {
                    now = System.currentTimeMillis();
                    float rawValue = rawEnergySet[index];

                    // Minute index divided by 60 gives the hour window; with 1440 values this is 0
                    // to 23, and the break stops longer arrays.
                    int trueIndex = index / 60;
                    if (trueIndex >= mArcRevealStartTimes.length) {
                        break;
                    }
                    long arcRevealStartTime = mArcRevealStartTimes[trueIndex];
                    long arcRevealEndTime = mArcRevealEndTimes[trueIndex];

                    // Lines with zero or negative values are never drawn; when hiding, every
                    // positive line is drawn from the first frame.
                    boolean shouldDraw = rawValue > 0 && (now > arcRevealStartTime || freeze);
                    drawIndexes[index] = shouldDraw;
                    if (shouldDraw) {
                        float normalized = Math.min(rawValue / maxEnergy, 1);

                        // Progress within the line's window, clamped to 0..1; 54 ms into a 108 ms
                        // window gives 0.5.
                        float moment = Math.max(Math.min(((float) (now - arcRevealStartTime)) / ((float) (arcRevealEndTime - arcRevealStartTime)), 1), 0);
                        float momentInterpolated = moment;
                        if (freeze) {
                            // Hiding runs progress backwards, so lines shrink from full length.
                            momentInterpolated = 1 - moment;
                        }

                        momentInterpolated = easingInterpolator.getInterpolation(momentInterpolated); // every arc can have a different animation fraction
                        if (freeze) {
                            // While hiding, a line disappears once its eased progress reaches 0.
                            drawIndexes[index] = momentInterpolated > 0;
                        }

                        // The same arrays are reused every frame, so published values change in
                        // place while onDraw reads them.
                        animRadiuses[index] = minR + (Math.min(normalized, 1.0f) * (maxR - minR)) * momentInterpolated;
                    }
                }

                if (Thread.currentThread().isInterrupted() || destroyed || mDialHandler == null) {
                    break;
                }

                mAnimRadiuses = animRadiuses;
                mDrawIndexes = drawIndexes;
                mLocalHandler.sendEmptyMessage(LMSG_UPDATE_VIEW);

                // The loop ends once the last hour's window has passed.
                isAnimationGoing = System.currentTimeMillis() < mArcRevealEndTimes[mArcRevealEndTimes.length - 1];

                // Targets about 15 ms per frame; a frame that overruns goes straight to the next
                // one.
                long duration = (15 - (System.currentTimeMillis() - start));
                if (duration > 0) {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag so the loop exits and the end actions are
                        // skipped.
                        Thread.currentThread().interrupt();
                    }
                }
            }

            if (!Thread.currentThread().isInterrupted() && !destroyed && mDialHandler != null) {
                mIsAnimating = false;
                ebPaint.setStrokeWidth(mMinutelyArcWidth);

                // When a follow-up action is pending, the final frame is left to it.
                if (!mRevealDataOnAnimEnd && !mHideDataOnAnimEnd) {
                    if (!freeze) {
                        // A finished reveal snaps to the exact processed radii rather than the
                        // last eased values.
                        mAnimRadiuses = targetRadiuses;
                    }

                    mLocalHandler.sendEmptyMessage(LMSG_UPDATE_VIEW);
                }

                // After a hide, parked data is processed or the view is set GONE; after a reveal,
                // a pending hide takes precedence over parked data.
                if (freeze) {
                    DelayedMessenger.send(111);
                    if (mRevealDataOnAnimEnd) {
                        processData(mTempData, false);
                        mRevealDataOnAnimEnd = false;
                    } else {
                        mLocalHandler.sendEmptyMessage(LMSG_HIDE_VIEW);
                    }
                } else {
                    DelayedMessenger.send(109);
                    if (mHideDataOnAnimEnd) {
                        doAnimation(true);
                        mHideDataOnAnimEnd = false;
                    } else if (mRevealDataOnAnimEnd) {
                        processData(mTempData, false);
                        mRevealDataOnAnimEnd = false;
                    }
                }
            }
        });
        mAnimThread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // isDrawEnabled is set by doAnimation, so nothing is drawn before the first animation.
        if (isDrawEnabled) {

            super.onDraw(canvas);

            canvas.save();
            // Lines are drawn upward from the centre, so rotating 180 degrees first puts minute 0
            // near the bottom, and each later minute sits a further 0.25 degrees clockwise.
            canvas.rotate(180, mCenterX, mCenterY);

            for (int i = 0; i < mRadiuses.length; i++) {
                canvas.rotate(INTERVAL_ANGLE, mCenterX, mCenterY);
                if (!mIsAnimating || i % EB_ANIM_LINE_INTERVAL == 0) {
                    if (mDrawIndexes != null && i >= 0 && i < mDrawIndexes.length && mDrawIndexes[i]) {
                        // In disaggregation mode the graph uses the grey palette.
                        ebPaint.setColor(BetterDial.mIsShowingDisaggregation ? mDisaggWedgeColors[i] : mWedgeColors[i]);
                        canvas.drawLine(mCenterX, mStartY, mCenterX, (mCenterY - mAnimRadiuses[i]), ebPaint);

                        // The bucket overlay is drawn over the same minute in the bucket's colour.
                        if (mIsShowingBucket && mBucket.hasDialSupport()) {
                            disaggPaint.setColor(ContextCompat.getColor(getContext(), mBucket.getColorId()));
                            canvas.drawLine(mCenterX, mStartY, mCenterX, (mCenterY - mDisaggRadiuses[i]), disaggPaint);
                        }
                    }
                }
            }

            canvas.restore();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Both worker loops also check destroyed, so they stop publishing even if mid-frame.
        if (mProcessingThread != null) mProcessingThread.interrupt();
        if (mAnimThread != null) mAnimThread.interrupt();
    }
}
