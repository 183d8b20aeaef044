/*
 * Draws a ring-style gauge: a base arc and a progress arc stroked over the same square bounds,
 * with subclasses adding their own setup through setupAdditional. onMeasure fixes the square
 * bounds, and updateProgress turns a value into a sweep angle, either at once or over an
 * animation. onDraw paints both arcs from that state. Enter and exit animators grow and shrink the
 * arcs by overwriting mSweepAngle and mProgressSweep, while mInternalSweepAngle and
 * mInternalProgressSweep keep the angles they return to; the mShowGauge and mAnimated flags they
 * toggle decide whether each arc is drawn.
 */
package com.dordavio.blueprint.widgetsnew.gauge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.widgetsnew.widget.energydial.AbsBetterDialView;

public abstract class Gauge extends AbsBetterDialView {
    private static final String TAG = Gauge.class.getSimpleName();
    
    float REL_SCALE_RATIO = 1f/360f;



    /**
     * mMax is the value that fills the whole sweep; progress is clamped into 0..mMax and scaled by
     * mSweepAngle / mMax into degrees.
     */
    float mMax = 100;
    float mMin = 0;
    float mProgress = 0;
    int mProgressWidth = 50;
    int mArcWidth = 50;
    int mStartAngle = 0;
    private int mInternalStartAngle = 0;
    /**
     * mSweepAngle is the base arc angle actually drawn, overwritten frame by frame by the enter
     * and exit animators; mInternalSweepAngle keeps the value given to setSweepAngle so those
     * animators know the full angle.
     */
    int mSweepAngle = 360;
    int mInternalSweepAngle = 360;
    boolean mRoundedEdges = false;
    boolean mClockwise = true;
    /**
     * mProgressSweep is the angle drawn by drawProgress and is driven to 0 by the exit animation;
     * mInternalProgressSweep keeps the last computed angle so the enter animation can put it back.
     */
    float mProgressSweep = 0;
    float mInternalProgressSweep = 0;

    /**
     * Holds whichever enter or exit animation started last, so the next one can cancel it before
     * taking over.
     */
    private Animator currentlyRunningAnimation;
    /**
     * The animator of an animated progress change that is still running, cancelled when a newer
     * update arrives.
     */
    private ValueAnimator mProgressAnimator;
    /**
     * With mAnimate false the progress arc ignores mAnimated; with it true the arc stays hidden
     * until mAnimated is true, which the enter animation sets at its end and the exit animation
     * clears.
     */
    boolean mAnimate = false;
    boolean mAnimated = true;
    boolean mShowGauge = true;

    protected Paint mArcPaint;

    protected Paint mProgressPaint;

    /**
     * Square bounds shared by both arcs, recomputed in onMeasure and used as the pivot for the
     * counter-clockwise mirror.
     */
    RectF mArcRect = new RectF();

    public Gauge(Context context) {
        this(context, null);
    }

    public Gauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Gauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    protected void init() {
        super.init();

        // Initial values of the distinct parts of the widget
        int arcColor = Color.parseColor("#bbbdbf");
        int progressColor = Color.parseColor("#1ea564");

        // The default widths of 50 go through ScreenUtil.getDPfromPixels before becoming stroke
        // widths.
        mProgressWidth = ScreenUtil.getDPfromPixels(mProgressWidth, getContext());
        mArcWidth = ScreenUtil.getDPfromPixels(mArcWidth, getContext());

        // Clamp progress into 0..mMax: 120 with mMax 100 becomes 100, and -5 becomes 0.
        float progress = mProgress > mMax ? mMax : mProgress;
        mProgress = progress < 0 ? 0 : progress;

        // The sweep is clamped into 0..360, but a start angle outside 0..360 falls back to 0
        // instead of to the nearest end.
        mSweepAngle = mSweepAngle > 360 ? 360 : mSweepAngle < 0 ? 0 : mSweepAngle;
        mStartAngle = mStartAngle > 360 ? 0: mStartAngle < 0 ? 0 : mStartAngle;
        mArcPaint = new Paint();
        mArcPaint.setColor(arcColor);
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(progressColor);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);


        // Both paints get round caps together so the ends of the progress arc match the base arc.
        if (mRoundedEdges) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // Extra setup provided by the subclass
        setupAdditional();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Used to draw placeholder in design tool
        if (isInEditMode())
            drawGauge(canvas);
        else {
            if (mShowGauge) drawGauge(canvas);
        }
    }

    void drawGauge(Canvas canvas) {
        // Scaling x by -1 around the arc centre mirrors the drawing, so arcs from the same start
        // angle run the other way; the base is drawn first so the progress arc lies on top.
        if (!mClockwise) {
            // Mirror horizontally for counter-clockwise drawing
            canvas.scale(-1, 1, mArcRect.centerX(), mArcRect.centerY());
        }

        drawBase(canvas);
        drawProgress(canvas);
    }

    void drawBase(Canvas canvas) {
        canvas.drawArc(mArcRect, mStartAngle, mSweepAngle, false, mArcPaint);
    }

    void drawProgress(Canvas canvas) {
        // The progress arc is skipped while animation is enabled and mAnimated is false (before
        // the enter animation ends), and whenever its sweep is 0.
        if (!isAnimationEnabled() || isAnimatedComplete()) {
            if (mProgressSweep != 0f) {
                canvas.drawArc(mArcRect, mStartAngle, mProgressSweep, false, mProgressPaint);
            }
        }
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(width, height);


        // Only the left padding is taken off the side length; the square is still centred in the
        // full view size.
        min = min - getPaddingLeft();

        // For a 400x300 view with left padding 20: min is 300 - 20 = 280, top = 150 - 140 = 10,
        // left = 200 - 140 = 60, giving the square (60,10)-(340,290); the halvings are integer
        // divisions.
        float top = height / 2 - (min / 2);
        float left = width / 2 - (min / 2);
        mArcRect.set(left, top, left + min, top + min);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The animated path interpolates linearly, unclamped, from the current progress to the target
     * over 700 ms, and each frame feeds the non-animated path, which clamps the value and
     * recomputes the sweep.
     */
    void updateProgress(float progress, boolean animate) {
        // Skip updates while progress is -1
        if (mProgress == -1) return;
        // Cancelling first means only the newest request keeps animating.
        if (mProgressAnimator != null) mProgressAnimator.cancel();
        mProgressAnimator = null;
        if (animate) {
            ValueAnimator anim = ValueAnimator.ofObject(
                    (fraction, startValue, endValue) -> (Float) startValue + ((Float) endValue - (Float) startValue) * fraction, getProgress(), progress);
            mProgressAnimator = anim;
            anim.setDuration(700);
            anim.setStartDelay(0);
            anim.setInterpolator(new DecelerateInterpolator());

            anim.addUpdateListener(animation -> {
                Float newProgress = (Float) animation.getAnimatedValue();

                if (newProgress != null) {
                    // The field is cleared around the nested setProgress call so that call's
                    // cancel step does not stop this animator, then restored so a later update can
                    // still cancel it.
                    mProgressAnimator = null;
                    setProgress(newProgress);
                    mProgressAnimator = anim;
                }
            });

            if (!anim.isStarted()) {
                anim.start();
            }

        } else {
            float newProgress = progress;
            // Clamp into 0..mMax; mMin plays no part here.
            newProgress = newProgress > mMax ? mMax : newProgress < 0 ? 0 : newProgress;

            mProgress = newProgress;
            mProgressSweep = getAngleForProgress(newProgress);
            // Keeping the internal copy in step lets the enter animation restore this sweep after
            // an exit animation has shrunk the drawn one.
            mInternalProgressSweep = mProgressSweep;

            // postInvalidate schedules a redraw and may be called off the UI thread.
            postInvalidate();
        }
    }

    /**
     * Converts a value to degrees rounded to a whole number: with mSweepAngle 270 and mMax 100,
     * progress 33 gives 2.7 * 33 = 89.1, returned as 89. It reads mSweepAngle at call time, so
     * during an enter or exit animation the angle comes out proportionally smaller.
     */
    protected float getAngleForProgress(float progress) {
        return Math.round(degreePerValue() * progress);
    }

    private float degreePerValue() {
        return (float) mSweepAngle / mMax;
    }
    
    private float valuePerDegree() {
        return mMax / (float) mSweepAngle;
    }

    public float getProgress() {
        return mProgress;
    }

    public float getProgressSweep() { return mProgressSweep; }

    public float getProgressWidth() {
        return mProgressWidth;
    }

    public void setProgressWidth(int mProgressWidth) {
        this.mProgressWidth = mProgressWidth;
        mProgressPaint.setStrokeWidth(mProgressWidth);
        invalidate();
    }

    public RectF getArcRect() {
        return mArcRect;
    }

    public void setArcRect(RectF arcRect) {
        this.mArcRect = arcRect;
    }

    public float getArcWidth() {
        return mArcWidth;
    }

    public void setArcWidth(int mArcWidth) {
        this.mArcWidth = mArcWidth;
        mArcPaint.setStrokeWidth(mArcWidth);
        invalidate();
    }

    public int getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(int mStartAngle) {
        this.mStartAngle = mStartAngle;
        mInternalStartAngle = mStartAngle;
        invalidate();
    }

    public int getSweepAngle() {
        return mSweepAngle;
    }

    public void setSweepAngle(int mSweepAngle) {
        // Updating mInternalSweepAngle too gives later enter and exit animations the new full
        // angle; the progress sweep is only recomputed on the next progress update.
        this.mSweepAngle = mSweepAngle;
        this.mInternalSweepAngle = mSweepAngle;
        invalidate();
    }

    public void setRoundedEdges(boolean isEnabled) {
        mRoundedEdges = isEnabled;
        if (mRoundedEdges) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            mArcPaint.setStrokeCap(Paint.Cap.BUTT);
            mProgressPaint.setStrokeCap(Paint.Cap.BUTT);
        }
    }

    // Implemented by subclasses for their extra setup
    public abstract void setupAdditional();
    
    
    public void setClockwise(boolean isClockwise) {
        mClockwise = isClockwise;
    }

    public boolean isClockwise() {
        return mClockwise;
    }

    public int getProgressColor() {
        return mProgressPaint.getColor();
    }

    public void setProgressColor(int progressColor) {
        mProgressPaint.setColor(progressColor);
        invalidate();
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    public void setProgress(float progress, boolean animate) {
        updateProgress(progress, animate);
    }

    public int getArcColor() {
        return mArcPaint.getColor();
    }

    public void setArcColor(int color) {
        mArcPaint.setColor(color);
        invalidate();
    }

    public void setProgressShader(Shader shader) {
        mProgressPaint.setShader(shader);
    }

    public float getMax() {
        return mMax;
    }

    /**
     * The current progress sweep is not recomputed here; the new scale applies from the next
     * progress update.
     */
    public void setMax(float mMax) {
        this.mMax = mMax;
    }

    public float getMin() {
        return mMin;
    }

    public void setMin(float mMin) {
        this.mMin = mMin;
    }

    /**
     * Gives subclasses this class's simple name, "Gauge".
     */
    static protected String getParentTag() {
        return TAG;
    }

    public void setAnimationEnabled(boolean shouldAnimate) {
        mAnimate = shouldAnimate;
    }

    public boolean isAnimationEnabled() {
        return mAnimate;
    }

    public void setAnimationComplete(boolean animated) {
        mAnimated = animated;
    }

    public boolean isAnimatedComplete() {
        return mAnimated;
    }

    public void setShowGauge(boolean showGauge) {
        mShowGauge = showGauge;
    }

    public boolean isGaugeShowing() {
        return mShowGauge;
    }


    public Animator getEnterAnimation() {
        // Clearing the flag hides the progress arc while the base arc grows, when animation is
        // enabled.
        setAnimationComplete(false);
        // The target is read now, so a later setSweepAngle does not change this animator.
        final ValueAnimator enterAnimator = ValueAnimator.ofFloat(0f, mInternalSweepAngle);
        enterAnimator.setInterpolator(new DecelerateInterpolator());
        enterAnimator.setDuration(500);

        enterAnimator.addUpdateListener(animation -> {
            Float newState = (Float) animation.getAnimatedValue();
            if (newState != null) {
                // intValue truncates each frame, so 179.6 is drawn as 179.
                mSweepAngle = newState.intValue();
                invalidate();
            }
        });

        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Cancelling the previous enter or exit animation stops two animators writing
                // mSweepAngle at once; Android's cancel also delivers onAnimationEnd to that
                // animator's listeners.
                if (currentlyRunningAnimation != null) {
                    if (currentlyRunningAnimation.isRunning()) {
                        currentlyRunningAnimation.cancel();
                    }
                }
                currentlyRunningAnimation = enterAnimator;
                setShowGauge(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the progress arc reappears at the sweep last computed by
                // updateProgress.
                setAnimationComplete(true);
                mProgressSweep = mInternalProgressSweep;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return enterAnimator;
    }

    /**
     * Shrinks the progress arc first (175 ms), then the base arc (250 ms). Afterwards mSweepAngle
     * and mProgressSweep are both 0, and the enter animation restores both.
     */
    public AnimatorSet getExitAnimation() {
        final AnimatorSet exitSet = new AnimatorSet();


        // Like the enter animator, this reads mInternalSweepAngle at creation and writes the
        // truncated value into mSweepAngle on each frame.
        final ValueAnimator gaugeAnimator = ValueAnimator.ofFloat(mInternalSweepAngle, 0f);
        gaugeAnimator.setInterpolator(new DecelerateInterpolator());
        gaugeAnimator.setDuration(250);
        gaugeAnimator.addUpdateListener(animation -> {
            Float newState = (Float) animation.getAnimatedValue();

            if (newState != null) {
                mSweepAngle = newState.intValue();
                invalidate();
            }

        });
        gaugeAnimator.setStartDelay(0);


        // Starting from mInternalProgressSweep rather than mProgressSweep makes the shrink begin
        // at the last computed progress angle.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(mInternalProgressSweep, 0f);
        progressAnimator.setDuration(175);
        progressAnimator.setStartDelay(0);
        progressAnimator.setInterpolator(new DecelerateInterpolator());

        progressAnimator.addUpdateListener(animation -> {
            Float floater = (Float) animation.getAnimatedValue();
            if (floater != null) {
                mProgressSweep = floater.intValue();
                invalidate();
            }
        });

        exitSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Same hand-over as the enter animation: stop the previous animation and record
                // this set.
                if (currentlyRunningAnimation != null) {
                    if (currentlyRunningAnimation.isRunning()) {
                        currentlyRunningAnimation.cancel();
                    }
                }
                currentlyRunningAnimation = exitSet;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the gauge once both arcs reach 0 stops onDraw drawing outside edit mode,
                // and mAnimated returns to false, the state getEnterAnimation starts from.
                setShowGauge(false);
                setAnimationComplete(false);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        exitSet.playSequentially(progressAnimator, gaugeAnimator);

        return exitSet;
    }

}
