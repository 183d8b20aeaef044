/*
 * Draws a usage comparison chart on top of a seek bar. The chart has a three-colour bar whose
 * segment ends come from the ratings caps, a translucent white overlay from the user's usage to
 * the right edge, and labelled markers with white dots for the user's usage and the average. Every
 * size is a fraction of the measured width, and the height follows from the width. Axis, markers,
 * bar and dots are painted once into a cached bitmap that later frames reuse; in blur mode the
 * thumb flag and the base seek bar are baked in too before the bitmap is blurred. Drawing reads
 * mRatings, mProgressRect and the usage fields, so setRatings and setupProgressRect must run
 * before the first draw, and resetView rebuilds the cache after they change.
 */
package com.dordavio.widget.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import com.dordavio.commonbits.model.UsageType;
import com.dordavio.commonbits.util.BitmapUtils;
import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.util.AlphaUtils;
import com.dordavio.widget.R;

/**
 * Subclasses supply the axis and thumb flag drawing; this class supplies the bar, static markers,
 * measuring and touch handling.
 */
public abstract class ComparisonSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final String LOG_TAG = "ComparisonSeekBar";
    /**
     * Size constants below are percentages of the view width, because mScaleFactor is width / 100;
     * DIMEN_RATIO is width divided by height.
     */
    private static final float DIMEN_RATIO = 1.87f;
    private static final float UNDER_CHART_LABELS_FONT_SIZE = 2.9f;
    private static final float COMPARISON_LABELS_FONT_SIZE = 3.3f;
    private static final float INDICATOR_RADIUS = 1.1f;
    private static final float BAR_HEIGHT = 3.6f;
    private static final float FLAG_WIDTH = 23.3f;
    private static final float FLAG_HEIGHT = 8f;
    private static final float FLAG_LINE_HEIGHT = 6.75f;
    private static final float LINE_STROKE_DIP = 1.5f;
    private static final float Y_LABEL_OFFSET_DIP = 5f;
    private static final int BLUR_RADIUS = 3;

    /**
     * Holds the good, fair and high caps; drawBar and setupProgressRect read them, so it must be
     * set before drawing.
     */
    protected ComparisonRatings mRatings;

    protected Paint mAxisPaint,
            mAxisTextPaint,
            mCurrentLinePaint,
            mAverageHomeLinePaint,
            mFlagLinePaint,
            mFlagBgPaint,
            mCurrentTextPaint,
            mAverageHomeTextPaint,
            mFlagUsageTextPaint,
            mFlagCostTextPaint;

    private Paint mWhiteIndicatorPaint,
            mBitmapPaint,
            mLowPaint,
            mFairPaint,
            mHighPaint,
            mOverlayPaint;

    protected UsageType mFuelType;

    /**
     * Cache of the static chart; null means the next onDraw rebuilds it.
     */
    private Bitmap mSliderBg;
    /**
     * Pixels per percent of width, set in onMeasure; a 1000 px wide view gives 10.
     */
    private float mScaleFactor,
            mIndicatorRadius;

    protected Rating mRating;
    protected double mCostPerKwh;
    protected float mBarHeight,
            mFlagWidth,
            mFlagHeight,
            mFlagLineHeight,
            mLeftLabelOffset;
    private Drawable mThumb;
    protected boolean mShowThumbFlag;
    private OnInteractionListener mListener;
    protected Rect mAxisTextBounds,
            mFlagTextUsageBounds,
            mProgressRect;
    /**
     * Scratch rectangles reused on each draw; mButt squares off one rounded end of a segment.
     */
    private RectF mLowRectF,
            mFairRectF,
            mHighRectF,
            mAxisRectF,
            mButt;
    /**
     * Usage of this home and of the average home, in the same units as the seek bar max;
     * getXForUsage maps them to x.
     */
    protected int mAverageUsage,
            mUsage;
    private RectF mOverlayCap;
    /**
     * Shared by both static flags; each overwrites it before reading its centre.
     */
    protected RectF mFlagRectF;
    private Path mOverlayPath;

    /**
     * Chooses which onDraw branch builds and shows the cache.
     */
    private boolean mBlur;

    /**
     * Created by the first setProgress and reused afterwards.
     */
    private ValueAnimator mAnimator;

    private Typeface mGraphikLightTypeface,
            mGraphikRegularTypeface;

    private int mHeight,
            mWidth;

    public ComparisonSeekBar(final Context context) {
        this(context, null);
    }

    public ComparisonSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComparisonSeekBar(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setOnInteractionListener(final OnInteractionListener listener) {
        mListener = listener;
    }

    protected void init(AttributeSet attrs, int defStyle) {

        mGraphikRegularTypeface = AlphaUtils.getTypeface(getContext(), "graphik_regular.ttf");
        mGraphikLightTypeface = AlphaUtils.getTypeface(getContext(), "graphik_regular.ttf");

        mLowPaint = new Paint();
        mLowPaint.setAntiAlias(true);
        mLowPaint.setStyle(Paint.Style.FILL);
        mLowPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_usage_low));

        mFairPaint = new Paint();
        mFairPaint.setAntiAlias(true);
        mFairPaint.setStyle(Paint.Style.FILL);
        mFairPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_usage_medium));

        mHighPaint = new Paint();
        mHighPaint.setAntiAlias(true);
        mHighPaint.setStyle(Paint.Style.FILL);
        mHighPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_usage_high));

        mOverlayPaint = new Paint();
        mOverlayPaint.setAntiAlias(true);
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mOverlayPaint.setColor(Color.WHITE);
        mOverlayPaint.setAlpha(AlphaUtils.toAlpha(0.60f));

        mAxisPaint = new Paint();
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setColor(Color.WHITE);
        mAxisPaint.setStyle(Paint.Style.FILL);

        mAxisTextPaint = new Paint();
        mAxisTextPaint.setAntiAlias(true);
        mAxisTextPaint.setColor(Color.BLACK);
        mAxisTextPaint.setAlpha(AlphaUtils.toAlpha(0.38f));
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisTextPaint.setTypeface(mGraphikLightTypeface);

        mAverageHomeTextPaint = new Paint();
        mAverageHomeTextPaint.setAntiAlias(true);
        mAverageHomeTextPaint.setTextAlign(Paint.Align.CENTER);
        mAverageHomeTextPaint.setTypeface(mGraphikLightTypeface);

        mCurrentTextPaint = new Paint();
        mCurrentTextPaint.setAntiAlias(true);
        mCurrentTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentTextPaint.setTypeface(mGraphikLightTypeface);

        mFlagBgPaint = new Paint();
        mFlagBgPaint.setAntiAlias(true);
        mFlagBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.thumb_flag_color));
        mFlagBgPaint.setStyle(Paint.Style.FILL);

        // The line paints copy colour and antialiasing from the flag background paint and switch
        // to stroke; the two marker lines are then thinned to 1.2dp.
        mFlagLinePaint = new Paint(mFlagBgPaint);
        mFlagLinePaint.setStyle(Paint.Style.STROKE);
        mFlagLinePaint.setStrokeWidth(DisplayUtils.dpToPx(LINE_STROKE_DIP, getContext()));

        mCurrentLinePaint = new Paint(mFlagLinePaint);
        mCurrentLinePaint.setStrokeWidth(DisplayUtils.dpToPx(1.2f, getContext()));

        mAverageHomeLinePaint = new Paint(mFlagLinePaint);
        mAverageHomeLinePaint.setStrokeWidth(DisplayUtils.dpToPx(1.2f, getContext()));

        mFlagUsageTextPaint = new Paint();
        mFlagUsageTextPaint.setAntiAlias(true);
        mFlagUsageTextPaint.setColor(Color.BLACK);
        mFlagUsageTextPaint.setAlpha(AlphaUtils.toAlpha(0.54f));
        mFlagUsageTextPaint.setTypeface(mGraphikRegularTypeface);
        mFlagUsageTextPaint.setTextAlign(Paint.Align.CENTER);

        mFlagCostTextPaint = new Paint();
        mFlagCostTextPaint.setAntiAlias(true);
        mFlagCostTextPaint.setColor(Color.BLACK);
        mFlagCostTextPaint.setAlpha(AlphaUtils.toAlpha(0.87f));
        mFlagCostTextPaint.setTypeface(mGraphikRegularTypeface);
        mFlagCostTextPaint.setTextAlign(Paint.Align.CENTER);

        mWhiteIndicatorPaint = new Paint();
        mWhiteIndicatorPaint.setAntiAlias(true);
        mWhiteIndicatorPaint.setColor(Color.WHITE);
        mWhiteIndicatorPaint.setStyle(Paint.Style.FILL);

        mFlagTextUsageBounds = new Rect();
        mFlagRectF = new RectF();
        mOverlayPath = new Path();
        mAxisTextBounds = new Rect();
        mLowRectF = new RectF();
        mFairRectF = new RectF();
        mHighRectF = new RectF();
        mAxisRectF = new RectF();
        mOverlayCap = new RectF();
        mFlagRectF = new RectF();
        mProgressRect = new Rect();
        mButt = new RectF();
        mSliderBg = null;
        mBitmapPaint = new Paint();
        mThumb = ContextCompat.getDrawable(getContext(), R.drawable.slider_thumb);
        setThumb(mThumb);
        // A transparent progress drawable leaves the base class painting only the thumb; the
        // coloured bar comes from drawBar.
        setProgressDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));

        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ComparisonSeekBar, defStyle, 0);
        // The flag is hidden unless the layout sets showFlag.
        mShowThumbFlag = array.getBoolean(R.styleable.ComparisonSeekBar_showFlag, false);
        array.recycle();

        // Listening to itself lets onStopTrackingTouch send the thumb back to mUsage.
        setOnSeekBarChangeListener(this);
    }

    /**
     * Keeps the measured width and replaces the height with width / DIMEN_RATIO rounded, so 1000
     * px wide gives 535 px high; scaled sizes are then recomputed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mScaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / DIMEN_RATIO);
        setMeasuredDimension(mWidth, mHeight);
        calcDimensions();
    }

    /**
     * Converts the percentage constants to pixels; with mScaleFactor 10 the bar is 36 px high, a
     * flag 233 px wide and the label offset 50 px.
     */
    private void calcDimensions() {
        mLeftLabelOffset = Y_LABEL_OFFSET_DIP * mScaleFactor;

        mAxisTextPaint.setTextSize(UNDER_CHART_LABELS_FONT_SIZE * mScaleFactor);
        // Leaves the height of one glyph at the axis text size in mAxisTextBounds for axis
        // drawing.
        mAxisTextPaint.getTextBounds("X", 0, 1, mAxisTextBounds);

        mAverageHomeTextPaint.setTextSize(COMPARISON_LABELS_FONT_SIZE * mScaleFactor);
        mCurrentTextPaint.setTextSize(COMPARISON_LABELS_FONT_SIZE * mScaleFactor);

        mBarHeight = BAR_HEIGHT * mScaleFactor;
        mFlagWidth = FLAG_WIDTH * mScaleFactor;
        mFlagHeight = FLAG_HEIGHT * mScaleFactor;
        mFlagLineHeight = FLAG_LINE_HEIGHT * mScaleFactor;
        mIndicatorRadius = INDICATOR_RADIUS * mScaleFactor;

        mFlagUsageTextPaint.setTextSize(COMPARISON_LABELS_FONT_SIZE * mScaleFactor * 0.9f);
        mFlagCostTextPaint.setTextSize(COMPARISON_LABELS_FONT_SIZE * mScaleFactor);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // The static parts are rendered once into a cached bitmap
        if (mBlur) {
            if (mSliderBg == null) {
                mSliderBg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas bgCanvas = new Canvas(mSliderBg);

                drawAxis(bgCanvas);
                drawStaticFlags(bgCanvas);
                drawBar(bgCanvas);
                drawIndicatorDots(bgCanvas);
                // In blur mode the thumb flag and the base class's thumb are baked into the
                // bitmap, so they stay fixed on screen while dragging.
                drawThumbFlag(bgCanvas);
                super.onDraw(bgCanvas);

                // The blurred result replaces the cache and is drawn at half opacity on this and
                // every later frame, including the first, since drawBitmap follows the build.
                mSliderBg = BitmapUtils.blur(getContext(), mSliderBg, BLUR_RADIUS);
                mBitmapPaint.setAlpha(AlphaUtils.toAlpha(0.5f));
                invalidate();
            }
            canvas.drawBitmap(mSliderBg, 0, 0, mBitmapPaint);
        } else {
            // The first frame only builds the cache and shows nothing from it; the invalidate
            // schedules the frame that draws it.
            if (mSliderBg == null) {
                mSliderBg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas bgCanvas = new Canvas(mSliderBg);

                drawAxis(bgCanvas);
                drawStaticFlags(bgCanvas);
                drawBar(bgCanvas);
                drawIndicatorDots(bgCanvas);
                invalidate();
            } else {
                canvas.drawBitmap(mSliderBg, 0, 0, mBitmapPaint);
            }
            // Drawn live over the cache each frame, so the flag and thumb follow the progress.
            drawThumbFlag(canvas);
            super.onDraw(canvas);
        }
    }

    /**
     * Places the bar from usage 0 to the high cap with its bottom 10dp above 0.8 of mHeight / 1.4.
     * With mHeight 535, mBarHeight 36 and 10dp as 20 px: padding 382.1, bounds top 305, bar bottom
     * 285 and top 249.
     */
    protected void setupProgressRect() {
        float padding = mHeight / 1.4f;
        Rect bounds = new Rect();
        bounds.set((int) getXForUsage(0), (int) (padding * 0.8f), (int) getXForUsage(mRatings.getHigh().getCap()), (int) (padding * 0.9f));

        final float pointerRectTop = bounds.top - DisplayUtils.dpToPx(10, getContext());
        mProgressRect.set(bounds.left, (int) (pointerRectTop - mBarHeight), bounds.right, (int) pointerRectTop);
        getProgressDrawable().setBounds(mProgressRect);
        // The thumb keeps its left and right, gets its top half the thumb offset above the bar
        // top, and is then set on the seek bar again.
        int top = mProgressRect.top - (getThumbOffset() / 2);
        int bottom = top + mThumb.getIntrinsicHeight();
        mThumb.setBounds(mThumb.getBounds().left, top, mThumb.getBounds().right, bottom);
        setThumb(mThumb);
    }

    /**
     * Draws the low, fair and high segments with rounded outer ends and square joins, then dims
     * the bar from the user's usage to the right edge.
     */
    private void drawBar(final Canvas canvas) {
        final float bottom = mProgressRect.bottom;
        final float top = bottom - mBarHeight;
        final float thumbX = getXForUsage(mUsage);
        mLowRectF.set(getXForUsage(0), top, getXForUsage(mRatings.getGood().getCap()) - (mBarHeight / 2), bottom);
        canvas.drawRoundRect(mLowRectF, mBarHeight / 2, mBarHeight / 2, mLowPaint);

        // Worked join with mBarHeight 36 and mLeftLabelOffset 50: the butt adds 25 px, so the low
        // segment ends 18 px short of the good cap but its butt reaches 7 px past it. The fair
        // segment starts there, and the high butt reaches 7 px back into fair, so no gap shows
        // between colours.
        setButtForRect(Side.RIGHT, mLowRectF);
        canvas.drawRect(mButt, mLowPaint);

        mFairRectF.set(mButt.right, top, getXForUsage(mRatings.getFair().getCap()), bottom);
        canvas.drawRect(mFairRectF, mFairPaint);

        mHighRectF.set(mFairRectF.right + (mBarHeight / 2), top, getXForUsage(mRatings.getHigh().getCap()), bottom);
        canvas.drawRoundRect(mHighRectF, mBarHeight / 2, mBarHeight / 2, mHighPaint);

        setButtForRect(Side.LEFT, mHighRectF);
        canvas.drawRect(mButt, mHighPaint);

        // The half-oval arc from the top round to the bottom bulges right, so the uncovered bar
        // ends in a rounded tip reaching mBarHeight / 2 past thumbX at mid-height.
        mOverlayCap.set(thumbX, top, thumbX + (mBarHeight / 2), bottom);
        // The path is appended to without being cleared; drawBar runs only while the cache is
        // built, and resetView clears the path first.
        mOverlayPath.moveTo(getWidth(), bottom);
        mOverlayPath.lineTo(getWidth(), top);
        mOverlayPath.lineTo(thumbX, top);
        mOverlayPath.arcTo(mOverlayCap, 270, 180);
        mOverlayPath.lineTo(thumbX, bottom);
        mOverlayPath.close();
        canvas.drawPath(mOverlayPath, mOverlayPaint);
    }


    private void drawStaticFlags(final Canvas canvas) {
        drawHomeFlag(canvas);
        drawAvgHomeFlag(canvas);
    }

    protected void drawHomeFlag(final Canvas canvas) {
        // Past the max the marker sits at the max position.
        final int usage = (mUsage > getMax()) ? getMax() : mUsage;

        final float pointerRectCenterXCoordinate = getXForUsage(usage);
        final float pointerRectLeft = pointerRectCenterXCoordinate - (mFlagWidth / 2);
        float pointerRectRight = pointerRectLeft + mFlagWidth;
        // The flag bottom lies halfway between the view top and half a bar above the bar: bar top
        // 249 and height 36 give bottom 115.5 and, with mFlagHeight 80, top 35.5.
        float pointerRectTop = (mProgressRect.top - (mBarHeight / 2)) / 2;
        pointerRectTop -= mFlagHeight;
        float pointerRectBottom = (mProgressRect.top - (mBarHeight / 2)) / 2;
        float finalLeft = pointerRectLeft;
        float finalRight = pointerRectRight;

        // Keep the flag inside the view horizontally
        if (pointerRectRight > getWidth()) {
            // Overflow pins the right edge 2dp inside the view.
            final int offset = DisplayUtils.dpToPx(2, getContext());
            finalRight = getWidth() - offset;
            finalLeft = finalRight - mFlagWidth;
        } else if (pointerRectLeft < 0) {
            // Adding its absolute value brings a negative left to zero, so the flag starts exactly
            // 2dp in.
            finalLeft = pointerRectLeft + (Math.abs(pointerRectLeft) + DisplayUtils.dpToPx(2, getContext()));
            finalRight = finalLeft + mFlagWidth;
        }

        mFlagRectF.set(finalLeft, pointerRectTop, finalRight, pointerRectBottom);

        // The connector starts 3dp below the flag and runs to the bar top at the unshifted centre,
        // so it points at the value even when the flag box moved.
        pointerRectBottom += DisplayUtils.dpToPx(3, getContext());
        canvas.drawLine(pointerRectCenterXCoordinate, pointerRectBottom, pointerRectCenterXCoordinate, mProgressRect.top, mCurrentLinePaint);
        mCurrentTextPaint.getTextBounds("YOU", 0, "YOU".length(), mFlagTextUsageBounds);

        // Over the max the text sits 4dp left of the pointer; otherwise it follows the possibly
        // shifted flag centre.
        float x = (mUsage > getMax()) ? pointerRectCenterXCoordinate - DisplayUtils.dpToPx(4, getContext()) : mFlagRectF.centerX();
        // Baselines are fixed offsets from the view top, mFlagLineHeight and 1.5 times it, not
        // from mFlagRectF.
        canvas.drawText("YOU", x, mFlagLineHeight, mCurrentTextPaint);

        // With max 200, usage 250 shows "200+", usage 0 or -5 shows "0" and usage 120 shows "120".
        final String costString = String.valueOf((mUsage > getMax()) ? getMax() + "+" : (mUsage <= 0 ? 0 : mUsage));
        float costTextY = mFlagLineHeight * 1.5f;
        mCurrentTextPaint.getTextBounds(costString, 0, costString.length(), mFlagTextUsageBounds);
        canvas.drawText(costString, x, costTextY, mCurrentTextPaint);
    }

    /**
     * Unlike drawHomeFlag, the average is neither clamped to the max nor kept inside the view. The
     * label baseline is 2.2 line heights and the value 1.2 times that, 148.5 and 178.2 px at
     * mFlagLineHeight 67.5; the connector starts 3dp below the value.
     */
    protected void drawAvgHomeFlag(final Canvas canvas) {
        final float pointerRectCenterXCoordinate = getXForUsage(mAverageUsage);
        final float pointerRectLeft = pointerRectCenterXCoordinate - (mFlagWidth / 2);
        final float pointerRectRight = pointerRectLeft + mFlagWidth;
        float pointerRectTop = (mProgressRect.top - (mBarHeight / 2)) / 2;
        pointerRectTop -= mFlagHeight;
        final float pointerRectBottom = (mProgressRect.top - (mBarHeight / 2)) / 2;
        mFlagRectF.set(pointerRectLeft, pointerRectTop, pointerRectRight, pointerRectBottom);

        float costTextY = mFlagLineHeight * 2.2f;
        mAverageHomeTextPaint.getTextBounds("AVG. HOMES", 0, "AVG. HOMES".length(), mFlagTextUsageBounds);
        canvas.drawText("AVG. HOMES", mFlagRectF.centerX(), costTextY, mAverageHomeTextPaint);

        final String avgUsageString = String.valueOf(mAverageUsage);
        costTextY *= 1.2f;
        canvas.drawLine(pointerRectCenterXCoordinate, costTextY + DisplayUtils.dpToPx(3, getContext()), pointerRectCenterXCoordinate, mProgressRect.top, mAverageHomeLinePaint);
        mCurrentTextPaint.getTextBounds(avgUsageString, 0, avgUsageString.length(), mFlagTextUsageBounds);

        canvas.drawText(avgUsageString, mFlagRectF.centerX(), costTextY, mAverageHomeTextPaint);
    }

    /**
     * Both dots sit 1dp above the bar's vertical centre; only the user's usage is clamped to the
     * max.
     */
    private void drawIndicatorDots(final Canvas canvas) {
        final int usage = (mUsage > getMax()) ? getMax() : mUsage;
        canvas.drawCircle(getXForUsage(usage), mProgressRect.centerY() - DisplayUtils.dpToPx(1, getContext()), mIndicatorRadius, mWhiteIndicatorPaint);
        canvas.drawCircle(getXForUsage(mAverageUsage), mProgressRect.centerY() - DisplayUtils.dpToPx(1, getContext()), mIndicatorRadius, mWhiteIndicatorPaint);
    }

    public void setFuelType(final UsageType fuelType) {
        mFuelType = fuelType;
    }

    /**
     * An existing cache is reused regardless of this flag until resetView drops it.
     */
    public void setBlur(final boolean blur) {
        mBlur = blur;
    }

    public void setShowThumbFlag(final boolean showThumbFlag) {
        mShowThumbFlag = showThumbFlag;
        invalidate();
    }

    /**
     * Only invalidates; a built cache keeps the old segments until resetView.
     */
    public void setRatings(final ComparisonRatings ratings) {
        mRatings = ratings;
        invalidate();
    }

    /**
     * Covers one half of rectF and extends it outward by mLeftLabelOffset / 2, hiding that side's
     * rounded corners so the segment meets its neighbour with a straight edge.
     */
    private void setButtForRect(final Side side, final RectF rectF) {
        final float height = mLeftLabelOffset / 2;

        switch (side) {
            case LEFT:
                mButt.set(rectF.left - height, rectF.top, rectF.centerX(), rectF.bottom);
                break;

            case RIGHT:
                mButt.set(rectF.centerX(), rectF.top, rectF.right + height, rectF.bottom);
                break;

            default:

                break;
        }
    }

    /**
     * Maps usage linearly across the padded width; width 1000, paddings 20 and max 200 put usage
     * 50 at 50 / 200 * 960 + 20 = 260. getMax must be positive for a finite x.
     */
    protected float getXForUsage(final float usageValue) {
        final float drawingWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        return (usageValue / getMax()) * drawingWidth + getPaddingStart();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Stopping a running animation makes the new one start from the current progress.
        if (mAnimator != null)
            mAnimator.cancel();

        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(getProgress(), progress);
            // Returning to mUsage decelerates over 500 ms; other targets move linearly at the
            // default duration.
            if (progress == mUsage) {
                mAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                mAnimator.setDuration(500);
            } else {
                mAnimator.setInterpolator(new LinearInterpolator());
            }
            mAnimator.addUpdateListener(animation -> {
                // Calls the base setProgress so animation frames don't re-enter this override.
                ComparisonSeekBar.super.setProgress((int) animation.getAnimatedValue());
                invalidate();
            });
        } else {
            // A reused animator gets the interpolator and duration for the new target.
            mAnimator.setIntValues(getProgress(), progress);
            if (progress == mUsage) {
                mAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                mAnimator.setDuration(500);
            } else {
                mAnimator.setInterpolator(new LinearInterpolator());
                // Restores the default duration, since an earlier return to mUsage may have left
                // 500 ms.
                mAnimator.setDuration(new ValueAnimator().getDuration());
            }
        }
        mAnimator.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb always animates it back to the user's own usage.
        setProgress(mUsage);
    }

    /**
     * Drops the cache so the next onDraw rebuilds it from current state; the paint reset clears
     * blur mode's half alpha, and the path reset keeps drawBar from adding a second overlay
     * outline.
     */
    public void resetView() {
        if (mSliderBg != null) {
            mSliderBg.recycle();
            mSliderBg = null;
        }
        mBitmapPaint.reset();
        mOverlayPath.reset();
        invalidate();
    }

    /**
     * Every event except a down off the thumb reaches the base class. A down is accepted only on the thumb bounds. Returning
     * false for it means the rest of that gesture is not delivered to this view. The listener
     * fires once per accepted press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((MotionEventCompat.getActionMasked(event) != MotionEvent.ACTION_DOWN)) {
            return super.onTouchEvent(event);
        }

        final float x = event.getX();
        final float y = event.getY();

        // A press only counts when it starts on the thumb
        boolean isTouched = mThumb.getBounds().contains((int) x, (int) y) && super.onTouchEvent(event);
        // The listener fires only when the base class also accepted the press.
        if (isTouched && mListener != null) {
            mListener.onSliderMoved();
        }
        return isTouched;
    }

    /**
     * Drawn over the cache each frame normally, but only once into the cache in blur mode.
     */
    protected abstract void drawThumbFlag(final Canvas canvas);

    /**
     * Called only while the cache is built, before the flags and bar, so they paint over it.
     */
    protected abstract void drawAxis(final Canvas canvas);

    /**
     * Told when a press on the thumb is accepted.
     */
    public interface OnInteractionListener {

        void onSliderMoved();

    }
}
