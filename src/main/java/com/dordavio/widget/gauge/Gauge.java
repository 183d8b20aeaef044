package com.dordavio.widget.gauge;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.widget.energydial.AbsBetterDialView;

/**
 * A dial gauge made of a base arc and a progress arc inside a centred square. Subclasses add setup
 * through setupAdditional(). The class also builds enter and exit animations that grow and shrink
 * the arcs.
 */
public abstract class Gauge extends AbsBetterDialView {

    //CONSTANTS
    private static final String TAG = "Gauge";

    /* View Initialization variables
     *******************************************************************************
	 */

    //Holds a reference to an animation that is either currently running or being prepared
    private Animator currentlyRunningAnimation;

    //Default scale
    float REL_SCALE_RATIO = 0.0027777778f;

    //Max value the progress value can be.
    float mMax = 100;

    //Min value the progress value can be.
    float mMin = 0;

    //The current position of the progress bar
    float mProgress = 0;

    //The width of the outer ring that indicates progress
    int mProgressWidth = 50;

    //The width of the entire gauge.
    int mArcWidth = 50;

    //The point (degrees) that the gauge begins drawing on
    int mStartAngle = 0;

    /*
     * This value is used to initialize the gauge view before it animates into place
     * It should not be written to (other than from methods used within the gauge view)
     */
    private int mInternalStartAngle = 0;

    //The total number of degrees the gauge displays
    int mSweepAngle = 360;

    /*
     * This value is used to initialize the gauge view before it animates into place
     * It should not be written to (other than from methods used within the gauge view)
     */
    int mInternalSweepAngle = mSweepAngle;

    //Whether or not the ends of the arcs should be displayed with rounded corners.
    boolean mRoundedEdges = false;

    /*
     * Determines if the arc rotates clockwise or counter clockwise
     * true = clockwise
     * false = counter clockwise
     */
    boolean mClockwise = true;

    /*
     * This value represents the number of degrees the progress ring will draw
     * It is calculated based on the getProgress passed in and the number of degree
     * covered by the gauge.
     */
    float mProgressSweep = 0;

    /*
     * private field to hold onto the sweep for the arc
     * used until animation completely finishes in order to make the opening work.
     * Once the opening animation completes, mProgressSweep should always match the sweep here.
     */
    float mInternalProgressSweep = mProgressSweep;

    //Should the gauge animate into place
    boolean mAnimate = false;

    //Is the meter finished animating?
    boolean mAnimated = true;

    //The paint used to draw the "arc" of the gauge
    protected Paint mArcPaint;

    //The paint used ot draw the progress ring
    protected Paint mProgressPaint;

    //Whether or not the gauge should be shown and drawn.
    boolean mShowGauge = true;

    //The rect that contians the entire arc
    RectF mArcRect = new RectF();


    /* Setup, Draw and Measure
	 *******************************************************************************
	 */
    public Gauge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Gauge(Context context) {
        this(context, null);
    }

    public Gauge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This calls setupAdditional() while the subclass constructor has not run yet, so subclass
        // field initializers have not been applied when it runs.
        init();
    }

    /**
     * Initialize our attributes for the view.
     */
    @Override
    protected void init() {
        super.init();

        //Default the color to grey
        int arcColor = Color.parseColor("#bbbdbf");

        //Default the color for progress to green.
        int progressColor = Color.parseColor("#1ea564");

        //Set the width of the progress ring and gauge.
        mProgressWidth = DisplayUtils.toPixels(mProgressWidth, getContext());
        // The defaults are converted from dp to pixels here. The width setters take raw pixels.
        mArcWidth = DisplayUtils.toPixels(mArcWidth, getContext());

        //Ensure Progress does not go above max
        mProgress = mProgress > mMax ? mMax : mProgress;

        //Ensure Progress is not below 0.
        mProgress = mProgress < 0 ? 0 : mProgress;

        //Ensure sweep angle is in proper range
        mSweepAngle = mSweepAngle > 360 ? 360 : mSweepAngle < 0 ? 0 : mSweepAngle;

        //Ensure the start angle is within the bounds of a circle
        mStartAngle = mStartAngle > 360 ? 0 : mStartAngle < 0 ? 0 : mStartAngle;

        // Both paints are created here. Every setter that touches a paint depends on init() having
        // run.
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

        //If the rounded edges property is set, adjust the way the ends of the paintbrush strokes are handled.
        if (mRoundedEdges) {
            // Round caps extend each arc end by half its stroke width.
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        //Run any additional setup.
        setupAdditional();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //If we're in edit mode, we just need to make sure we draw something.
        if (isInEditMode()) {
            // In edit mode the gauge is drawn even when mShowGauge is false.
            drawGauge(canvas);
        } else {
            if (mShowGauge) {
                drawGauge(canvas);
            }
        }
    }

    /**
     * Draws the gauge's arc and progress bars
     * (if you want to extend how a gauge is drawn override this method.
     *
     * @param canvas
     */
    void drawGauge(Canvas canvas) {
        if (!mClockwise) {
            // Mirrors the canvas around the arc centre, so both the base and the progress arc
            // drawn after it run counter-clockwise. The scale is not undone here, so anything
            // drawn later on this canvas is mirrored too.
            canvas.scale(-1, 1, mArcRect.centerX(), mArcRect.centerY());
        }

        //Draw the background of the gauge.
        drawBase(canvas);

        //Draw the progress ring of the gauge
        drawProgress(canvas);
    }

    /**
     * Draws the base of the gauge (the accent color).
     *
     * @param canvas
     */
    void drawBase(Canvas canvas) {
        // mSweepAngle is the value the enter and exit animations drive frame by frame.
        canvas.drawArc(mArcRect, mStartAngle, mSweepAngle, false, mArcPaint);
    }

    /**
     * Draws the finished portion of the gauge in the selected color
     *
     * @param canvas
     */
    void drawProgress(Canvas canvas) {
        /* Only draw the progress once it has finished animating
         *  or if animation is not enabled.
         *  Additionally, only draw the progress once the progress sweep
         * has been set to a non-zero value (allows us to show arc base while loading).
         */
        if ((!this.isAnimationEnabled() || this.isAnimatedComplete()) && mProgressSweep != 0) {
            // Drawn only when animation is off or finished, and only for a non-zero sweep, so only
            // the base shows while loading. It starts at mStartAngle, the same origin as the base.
            canvas.drawArc(mArcRect, mStartAngle, mProgressSweep, false, mProgressPaint);
        }
    }

    /**
     * Called to determine the size requirements for this view and all of its children.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The square side removes only the left padding. The square is centred in the measured
        // space: width 400, height 300 and padding 20 give min 280, startLeft 60 and startTop 10.
        int min = Math.min(width, height) - getPaddingLeft();

        //Set the proper start top and start points
        int startTop = (height / 2) - min / 2;
        int startLeft = (width / 2) - min / 2;

        //Define the arc drawing rect
        mArcRect.set(startLeft, startTop, startLeft + min, startTop + min);

        //Invoke default onMeasure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /* Additional Methods for Gauge Manipulation
     *******************************************************************************
	 */

    /**
     * Updates the progress display for the gauge, optionally animated.
     *
     * @param p
     */
    void updateProgress(final float p, boolean animate) {
        //Ignore setProgress if the view is currently in an error state
        if (mProgress == (-1f)) return;

        /*
         *  If we are setting the progress to a new value but animation isn't running,
         * set the progress instantly
         */
        if (animate) {
            //Use an Animator to move smoothly from one progress to another.
            ValueAnimator anim = ValueAnimator.ofObject(new TypeEvaluator() {

                @Override
                public Object evaluate(float fraction, Object startValue,
                                       Object endValue) {
                    float startF = ((Float) startValue).floatValue();
                    // Linear interpolation between the Float endpoints; the interpolator shapes
                    // the fraction. A start of 20, an end of 80 and a fraction of 0.5 give 50.
                    return startF + fraction * (((Float) endValue).floatValue() - startF);
                }
            }, this.getProgress(), p);

            anim.setDuration(700l);

            anim.setStartDelay(0l);
            anim.setInterpolator(new DecelerateInterpolator());

            //Update the gauge progress to new value during this animation.
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float val = (Float) animation.getAnimatedValue();
                    if (val != null) {
                        // Each frame goes through the non-animated path, which clamps the value to
                        // 0..max and recomputes the sweep.
                        setProgress(val.floatValue());
                    }
                }
            });

            //Start the animation
            if (!anim.isStarted()) {
                anim.start();
            }
        } else {
            //Ensure progress does not go over max
            if (p > mMax) {
                mProgress = mMax;
                //Ensure progress does not go below 0
            } else if (p < 0) {
                mProgress = 0;
            } else {
                // Values are clamped to 0 and max, not to mMin.
                mProgress = p;
            }

            //Grab the current progress sweep (angle)
            mProgressSweep = getAngleForProgress(mProgress);
            // Kept in step so an exit animation collapses from the current progress.
            mInternalProgressSweep = mProgressSweep;

            //Redraw the view with new sweep
            postInvalidate();
        }
    }

    /**
     * Returns the number of degrees to sweep for the given progress value.
     *
     * @param progress
     */
    protected float getAngleForProgress(float progress) {
        // Progress is scaled from zero, so mMin plays no part. The result is rounded to whole
        // degrees: sweep 270, max 100 and progress 33 give 2.7 * 33 = 89.1, which becomes 89.
        return Math.round(degreePerValue() * progress);
    }

    /**
     * Returns the number of degrees of arc corresponding to 1 unit of progress
     *
     * @return float - Useful in determining how many degrees equate to a value.
     */
    private float degreePerValue() {
        // This is float division, so a max of 0 gives Infinity, or NaN when the sweep is also 0.
        return mSweepAngle / mMax;
    }

    /**
     * Returns the number of values or units that equate to one degree
     *
     * @return float - Useful in determining what value a degree equates to.
     */
    @SuppressWarnings("unused")
    private float valuePerDegree() {
        return mMax / mSweepAngle;
    }

    /* Getters and Setters
     **********************************************************************
	 */
    public float getProgress() {
        return mProgress;
    }

    public float getProgressSweep() {
        // During an exit animation this returns the collapsing value, not the sweep for the set
        // progress.
        return mProgressSweep;
    }

    public float getProgressWidth() {
        return mProgressWidth;
    }

    public void setProgressWidth(int progressWidth) {
        // Raw pixels, with no dp conversion.
        this.mProgressWidth = progressWidth;
        mProgressPaint.setStrokeWidth(progressWidth);
        this.invalidate();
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

    public void setArcWidth(int arcWidth) {
        // Raw pixels, with no dp conversion.
        this.mArcWidth = arcWidth;
        mArcPaint.setStrokeWidth(arcWidth);
        this.invalidate();
    }

    public int getStartAngle() {
        return mStartAngle;
    }

    public void setStartAngle(int startAngle) {
        // Both copies are updated so the live and internal start angles stay equal.
        this.mStartAngle = startAngle;
        this.mInternalStartAngle = startAngle;
        this.invalidate();
    }

    public int getSweepAngle() {
        return mSweepAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        // Both copies are updated so enter and exit animations use the new sweep. The value is not
        // clamped here, unlike in init().
        this.mSweepAngle = sweepAngle;
        this.mInternalSweepAngle = sweepAngle;
        this.invalidate();
    }

    public void setRoundedEdges(boolean isEnabled) {
        this.mRoundedEdges = isEnabled;
        if (mRoundedEdges) {
            mArcPaint.setStrokeCap(Paint.Cap.ROUND);
            mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            // BUTT caps end each arc exactly at its angles, so turning rounded edges off gives
            // flat-ended arcs.
            mArcPaint.setStrokeCap(Paint.Cap.BUTT);
            mProgressPaint.setStrokeCap(Paint.Cap.BUTT);
        }
    }

    public void setClockwise(boolean isClockwise) {
        // There is no invalidate here, so the change shows on the next draw.
        this.mClockwise = isClockwise;
    }

    public boolean isClockwise() {
        return mClockwise;
    }

    public int getProgressColor() {
        return mProgressPaint.getColor();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float i) {
        updateProgress(i, false);
    }

    public void setProgress(float i, boolean animated) {
        updateProgress(i, animated);
    }

    public int getArcColor() {
        return mArcPaint.getColor();
    }

    public void setArcColor(int color) {
        mArcPaint.setColor(color);
        invalidate();
    }

    public void setProgressShader(Shader shader) {
        // There is no invalidate here, so the shader shows on the next draw.
        mProgressPaint.setShader(shader);

    }

    public float getMax() {
        return mMax;
    }

    public void setMax(float max) {
        // The current sweep is not recomputed. The new max applies from the next setProgress()
        // call.
        this.mMax = max;
    }

    public float getMin() {
        return mMin;
    }

    public void setMin(float min) {
        this.mMin = min;
    }

    protected static String getParentTag() {
        return TAG;
    }

    //Sets if a gauge should animate into place or not
    public void setAnimationEnabled(boolean shouldAnimate) {
        this.mAnimate = shouldAnimate;
    }

    //Is a gauge set to animate
    public boolean isAnimationEnabled() {
        return mAnimate;
    }

    //Sets if an animating gauge has finished animating
    public void setAnimationComplete(boolean hasCompleted) {
        this.mAnimated = hasCompleted;
    }

    //Has the animation finished?
    public boolean isAnimatedComplete() {
        return mAnimated;
    }

    public void setShowGauge(boolean shouldShow) {
        this.mShowGauge = shouldShow;
    }

    public boolean isGaugeShowing() {
        return mShowGauge;
    }

    /**
     * Implement this method to add initialization/or other setup code settings to
     * to the gauge view
     */
    public abstract void setupAdditional();
	
	/* Animations
	 *******************************************************************************
	 */

    /**
     * Creates an animation that will grow the gauge.
     *
     * @return An Animator that will grow the gauge.
     */
    public Animator getEnterAnimation() {
        //Set animated to false
        this.setAnimationComplete(false);

        //Set up the transition animator
        final ValueAnimator va = ValueAnimator.ofFloat(0, mInternalSweepAngle); //The internal sweep angle should always be the original sweep angle
        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(500);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();
                if (val != null) {
                    // intValue() truncates, so 269.7 draws as 269. The last frame lands exactly on
                    // the end value.
                    mSweepAngle = val.intValue();
                    invalidate();
                }
            }
        });

        //Add animator cleanup listener
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                //If there is already a running expand/collapse animation, end it
                if (currentlyRunningAnimation != null && currentlyRunningAnimation.isRunning()) {
                    // Only one enter or exit animation runs at a time. Starting a new one cancels
                    // the one already running.
                    currentlyRunningAnimation.cancel();
                }

                //Update the current running animation
                currentlyRunningAnimation = va;

                //Make the gauge visible
                setShowGauge(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //Show that the gauge is done animating
                setAnimationComplete(true);
                mProgressSweep = mInternalProgressSweep;
                // Until this runs, drawProgress() skips the progress ring when animation is
                // enabled.
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        return va;
    }

    /**
     * Creates a more complex animation that will collapse the progress first and then shrink the sweep angle
     *
     * @return an AnimatorSet that will contain animator to play one after the other.
     */
    public AnimatorSet getExitAnimation() {
        //Set up the animation set
        final AnimatorSet set = new AnimatorSet();

        //Set up the transition animator to be used with the set.
        final ValueAnimator va = ValueAnimator.ofFloat(mInternalSweepAngle, 0);
        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(250);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();
                if (val != null) {
                    mSweepAngle = val.intValue();
                    invalidate();
                }
            }
        });
        va.setStartDelay(0);

        //Create the progress collapse animation
        final ValueAnimator clear = ValueAnimator.ofFloat(mInternalProgressSweep, 0);
        clear.setDuration(175);
        clear.setStartDelay(0);
        clear.setInterpolator(new DecelerateInterpolator());
        clear.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();
                if (val != null) {
                    // Only the drawn sweep shrinks. mInternalProgressSweep keeps the last set
                    // progress.
                    mProgressSweep = val.intValue();
                    invalidate();
                }
            }
        });

        //Attach an animation listener laslty to handle cleanup
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                //If there is already a running expand/collapse animation, end it
                if (currentlyRunningAnimation != null && currentlyRunningAnimation.isRunning()) {
                    currentlyRunningAnimation.cancel();
                }
                // The set is stored, not its child animators, so cancel() stops both steps.
                currentlyRunningAnimation = set;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //Once the whole animation has completed, hide the gauge.
                setShowGauge(false);
                // Hides the gauge and marks it incomplete. When animation is enabled, progress
                // stays hidden until an enter animation ends again.
                setAnimationComplete(false);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        //Configure the animator set we will return
        set.playSequentially(clear, va);
        return set;
    }
}
