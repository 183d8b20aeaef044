/*
 * Draws a usage comparison chart as a seek bar. The chart has a rating bar split into low, fair
 * and high segments at the caps from ComparisonRatings, labelled markers for the user's usage and
 * the average, white dots on the bar, and a draggable thumb that animates back to the recorded
 * usage when released. The height comes from the width, and every size is a fraction of the width.
 * onDraw renders the static layers once into a cached bitmap (blurred in blur mode) and reuses it
 * until resetView. The drawing code reads mRatings and mProgressRect, so ratings must be set and
 * setupProgressRect run before the first draw.
 */
package com.dordavio.blueprint.widget.seekbar;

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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ComparisonSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final String LOG_TAG = ComparisonSeekBar.class.getSimpleName();

    /**
     * Width-to-height ratio used by onMeasure: a 1080 px wide view gets a height of round(1080 /
     * 1.87) = 578 px.
     */
    private static final float DIMEN_RATIO = 1.87f;
    /**
     * These sizes are percentages of the view width, because calcDimensions multiplies each by
     * mScaleFactor (width / 100).
     */
    private static final float BAR_HEIGHT = 3.6f;
    private static final float FLAG_WIDTH = 23.3f;
    private static final float FLAG_HEIGHT = 8f;
    private static final float FLAG_LINE_HEIGHT = 6.75f;
    private static final float INDICATOR_RADIUS = 1.1f;
    private static final float UNDER_CHART_LABELS_FONT_SIZE = 2.9f;
    private static final float COMPARISON_LABELS_FONT_SIZE = 3.3f;
    private static final float Y_LABEL_OFFSET_DIP = 5.0f;
    private static final float LINE_STROKE_DIP = 1.5f;

    /**
     * Passed to GraphicsUtil.blurBitmap when the cached layers are blurred in blur mode.
     */
    private static final int BLUR_RADIUS = 3;

    private int mWidth, mHeight;

    private float mScaleFactor;

    private OnInteractionListener mListener;

    private Paint mLowPaint, mFairPaint, mHighPaint, mOverlayPaint, mWhiteIndicatorPaint;

    private RectF mLowRectF, mFairRectF, mHighRectF, mOverlayCap;

    protected RectF mAxisRectF;

    protected Paint mCurrentLinePaint, mFlagBgPaint, mFlagLinePaint, mFlagUsageTextPaint,
            mFlagCostTextPaint, mAxisPaint, mAxisTextPaint, mCurrentTextPaint, mAverageHomeTextPaint,
            mAverageHomeLinePaint;

    protected Rect mFlagTextUsageBounds, mProgressRect, mAxisTextBounds;

    protected RectF mFlagRectF;

    protected float mLeftLabelOffset, mBarHeight, mFlagWidth, mFlagHeight,
            mFlagLineHeight;

    private float mIndicatorRadius;

    protected boolean mShowThumbFlag;

    private RectF mButt;

    private Path mOverlayPath;

    /**
     * Cache of the static layers drawn by onDraw. It stays in use until resetView recycles it and
     * sets it to null, so later changes to ratings, usage or blur mode show only after that.
     */
    private Bitmap mSliderBg;

    private Drawable mThumb;

    private Paint mBitmapPaint;

    private boolean mBlur;

    private Typeface mGraphikRegularTypeface, mGraphikLightTypeface;

    protected FuelType mFuelType;
    protected Rating mRating;
    /**
     * Usage values share the seek bar's progress scale, so getXForUsage maps them with getMax().
     */
    protected int mUsage, mAverageUsage;
    protected ComparisonRatings mRatings;
    private ValueAnimator mAnimator;

    protected double mCostPerKwh;

    public interface OnInteractionListener {
        void onSliderMoved();
    }

    public ComparisonSeekBar(Context context) {
        this(context, null);
    }

    public ComparisonSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComparisonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public void setOnInteractionListener(OnInteractionListener listener) {
        mListener = listener;
    }

    protected void init(AttributeSet attrs, int defStyle) {

        mGraphikRegularTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");
        mGraphikLightTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");

        // Graph colors
        mLowPaint = new Paint();
        mLowPaint.setAntiAlias(true);
        mLowPaint.setStyle(Paint.Style.FILL);
        // Each segment paint takes its colour from a rating resource, and drawBar fills one bar
        // segment with it.
        mLowPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_usage_low));

        mFairPaint = new Paint();
        mFairPaint.setAntiAlias(true);
        mFairPaint.setStyle(Paint.Style.FILL);
        mFairPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_usage_medium));

        mHighPaint = new Paint();
        mHighPaint.setAntiAlias(true);
        mHighPaint.setStyle(Paint.Style.FILL);
        mHighPaint.setColor(ContextCompat.getColor(getContext(), R.color.current_usage_high));

        // Bar & Cap
        mOverlayPaint = new Paint();
        mOverlayPaint.setAntiAlias(true);
        mOverlayPaint.setStyle(Paint.Style.FILL);
        mOverlayPaint.setColor(Color.WHITE);
        mOverlayPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.6f));

        // Axis
        mAxisPaint = new Paint();
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setColor(Color.WHITE);
        mAxisPaint.setStyle(Paint.Style.FILL);

        // Axis Text
        mAxisTextPaint = new Paint();
        mAxisTextPaint.setAntiAlias(true);
        mAxisTextPaint.setColor(Color.BLACK);
        mAxisTextPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.38f));
        mAxisTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisTextPaint.setTypeface(mGraphikLightTypeface);

        mAverageHomeTextPaint = new Paint();
        mAverageHomeTextPaint.setAntiAlias(true);
        mAverageHomeTextPaint.setTextAlign(Paint.Align.CENTER);
        mAverageHomeTextPaint.setTypeface(mGraphikLightTypeface);

        // Current
        mCurrentTextPaint = new Paint();
        mCurrentTextPaint.setAntiAlias(true);
        mCurrentTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentTextPaint.setTypeface(mGraphikLightTypeface);

        mFlagBgPaint = new Paint();
        mFlagBgPaint.setAntiAlias(true);
        mFlagBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.thumb_flag_color));
        mFlagBgPaint.setStyle(Paint.Style.FILL);

        // The line paints are copies of the flag background paint, so they share its colour and
        // differ only in style and stroke width.
        mFlagLinePaint = new Paint(mFlagBgPaint);
        mFlagLinePaint.setStyle(Paint.Style.STROKE);
        mFlagLinePaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(LINE_STROKE_DIP, getContext()));

        mCurrentLinePaint = new Paint(mFlagLinePaint);
        mCurrentLinePaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(1.2f, getContext()));

        mAverageHomeLinePaint = new Paint(mFlagLinePaint);
        mAverageHomeLinePaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(1.2f, getContext()));

        // Usage Text
        mFlagUsageTextPaint = new Paint();
        mFlagUsageTextPaint.setAntiAlias(true);
        mFlagUsageTextPaint.setColor(Color.BLACK);
        mFlagUsageTextPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.54f));
        mFlagUsageTextPaint.setTypeface(mGraphikRegularTypeface);
        mFlagUsageTextPaint.setTextAlign(Paint.Align.CENTER);

        // Cost Text
        mFlagCostTextPaint = new Paint();
        mFlagCostTextPaint.setAntiAlias(true);
        mFlagCostTextPaint.setColor(Color.BLACK);
        mFlagCostTextPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.87f));
        mFlagCostTextPaint.setTypeface(mGraphikRegularTypeface);
        mFlagCostTextPaint.setTextAlign(Paint.Align.CENTER);

        // Indicator WHITE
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
        // A transparent progress drawable hides the seek bar's own track, because drawBar paints
        // the visible bar itself.
        setProgressDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), android.R.color.transparent)));

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ComparisonSeekBar,
                defStyle, 0);

        // First attribute of the ComparisonSeekBar styleable: whether to show the thumb flag
        mShowThumbFlag = a.getBoolean(R.styleable.ComparisonSeekBar_showFlag, false);

        a.recycle();

        // The view listens to its own seek bar events so that onStopTrackingTouch can snap the
        // thumb back. An outside call to setOnSeekBarChangeListener would replace this listener
        // and lose that behaviour.
        setOnSeekBarChangeListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the measured width is kept; the height is derived from it, so any height the layout
        // requests is overridden.
        mWidth = this.getMeasuredWidth();
        // Scale factor turns percentage constants into pixels: width 1080 gives 10.8, so the bar
        // height is 3.6 × 10.8 = 38.88 px.
        mScaleFactor = (float) mWidth / 100.0f;
        mHeight = Math.round((float) mWidth / DIMEN_RATIO);

        this.setMeasuredDimension(mWidth, mHeight);

        // Text sizes and bar and flag sizes are recalculated on each measure so that they follow
        // the new width.
        calcDimensions();
    }

    private void calcDimensions() {

        mLeftLabelOffset = mScaleFactor * Y_LABEL_OFFSET_DIP;

        mAxisTextPaint.setTextSize(mScaleFactor * UNDER_CHART_LABELS_FONT_SIZE);
        // Measures one capital letter so that mAxisTextBounds holds a text height for subclasses
        // laying out axis labels.
        mAxisTextPaint.getTextBounds("X", 0, 1, mAxisTextBounds);

        mAverageHomeTextPaint.setTextSize(mScaleFactor * COMPARISON_LABELS_FONT_SIZE);

        // Current Text
        mCurrentTextPaint.setTextSize(mScaleFactor * COMPARISON_LABELS_FONT_SIZE);

        mBarHeight = mScaleFactor * BAR_HEIGHT;
        mFlagWidth = mScaleFactor * FLAG_WIDTH;
        mFlagHeight = mScaleFactor * FLAG_HEIGHT;
        mFlagLineHeight = mScaleFactor * FLAG_LINE_HEIGHT;
        mIndicatorRadius = mScaleFactor * INDICATOR_RADIUS;

        mFlagUsageTextPaint.setTextSize(mScaleFactor * COMPARISON_LABELS_FONT_SIZE * 0.9f);
        mFlagCostTextPaint.setTextSize(mScaleFactor * COMPARISON_LABELS_FONT_SIZE);
    }


    @Override
    synchronized protected void onDraw(Canvas canvas) {

        // Draw on bitmap..
        if (mBlur) {
            if (mSliderBg == null) {

                mSliderBg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas tempCanvas = new Canvas(mSliderBg);

                drawAxis(tempCanvas);
                drawStaticFlags(tempCanvas);
                drawBar(tempCanvas);
                drawIndicatorDots(tempCanvas);
                drawThumbFlag(tempCanvas);

                super.onDraw(tempCanvas);

                mSliderBg = GraphicsUtil.blurBitmap(getContext(), mSliderBg, BLUR_RADIUS);

                mBitmapPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.5f));

                // The first blurred frame is drawn in the same pass. invalidate then requests one
                // more frame.
                invalidate();

            }
            canvas.drawBitmap(mSliderBg, 0, 0, mBitmapPaint);

        } else {
            if (mSliderBg == null) {

                // In normal mode the first pass only fills the cache and draws no layers to the
                // screen. invalidate schedules the next frame, which takes the else branch and
                // draws the bitmap.
                mSliderBg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas tmpCanvas = new Canvas(mSliderBg);

                drawAxis(tmpCanvas);
                drawStaticFlags(tmpCanvas);
                drawBar(tmpCanvas);
                drawIndicatorDots(tmpCanvas);
                invalidate();

            } else {
                canvas.drawBitmap(mSliderBg, 0, 0, mBitmapPaint);
            }

            // The thumb flag and the seek bar thumb are drawn live each frame, above the cached
            // layers, so they follow the progress.
            drawThumbFlag(canvas);
            super.onDraw(canvas);
        }

    }

    protected abstract void drawAxis(Canvas canvas);

    protected void setupProgressRect() {

        // Places the bar relative to the view height. Example with height 578: maxHeight ≈ 412.9,
        // rect top is 330, and the bar's bottom edge is 330 minus 10 dp.
        float maxHeight = mHeight / 1.4f;

        Rect rect = new Rect();
        // The horizontal extent runs from usage 0 to the high cap, so mRatings must be set before
        // this is called.
        rect.set((int) getXForUsage(0),
                (int) (maxHeight * 0.8f),
                (int) getXForUsage(mRatings.getHigh().getCap()),
                (int) (maxHeight * 0.9f));

        // Place the progress bar just above the drawables
        float offset = rect.top - ScreenUtil.getPixelsFromDP(10, getContext());

        // The progress rect is one bar height tall and ends at that offset. drawBar and both
        // markers position themselves from it.
        mProgressRect.set(rect.left,
                (int) (offset - mBarHeight),
                rect.right,
                (int) offset);

        this.getProgressDrawable().setBounds(mProgressRect);

        // Setup the thumb left, top, right, bottom

        int top = mProgressRect.top - (getThumbOffset() / 2);
        // Only the vertical bounds of the thumb are changed; left and right are kept because the
        // seek bar sets them from the progress.
        int bottom = top + mThumb.getIntrinsicHeight();

        mThumb.setBounds(mThumb.getBounds().left,
                top,
                mThumb.getBounds().right,
                bottom);

        setThumb(mThumb);

    }

    protected abstract void drawThumbFlag(Canvas canvas);

    private void drawBar(Canvas canvas) {

        // The bar fills the progress rect vertically, and getXForUsage maps each rating cap to x.
        final float top = mProgressRect.bottom - mBarHeight;
        final float bottom = mProgressRect.bottom;
        final float progressX = getXForUsage(mUsage);

        // LOW
        mLowRectF.set(getXForUsage(0),
                top,
                getXForUsage(mRatings.getGood().getCap()) - (mBarHeight / 2),
                bottom);
        canvas.drawRoundRect(mLowRectF,
                mBarHeight / 2,
                mBarHeight / 2,
                mLowPaint);

        // MEDIUM
        setButtForRect(Side.RIGHT, mLowRectF);
        canvas.drawRect(mButt, mLowPaint);

        mFairRectF.set(mButt.right,
                top,
                getXForUsage(mRatings.getFair().getCap()),
                bottom);
        canvas.drawRect(mFairRectF, mFairPaint);
        // HIGH
        mHighRectF.set(mFairRectF.right + (mBarHeight / 2),
                top,
                getXForUsage(mRatings.getHigh().getCap()),
                bottom);
        canvas.drawRoundRect(mHighRectF,
                mBarHeight / 2,
                mBarHeight / 2,
                mHighPaint);

        setButtForRect(Side.LEFT, mHighRectF);
        canvas.drawRect(mButt, mHighPaint);

        // OVERLAY
        mOverlayCap.set(progressX,
                top,
                progressX + (mBarHeight / 2),
                bottom);

        mOverlayPath.moveTo(getWidth(), bottom);
        mOverlayPath.lineTo(getWidth(), top);
        mOverlayPath.lineTo(progressX, top);
        mOverlayPath.arcTo(mOverlayCap, 270, 180, false);
        mOverlayPath.lineTo(progressX, bottom);

        mOverlayPath.close();

        canvas.drawPath(mOverlayPath, mOverlayPaint);
    }

    private void drawStaticFlags(Canvas canvas) {
        drawHomeFlag(canvas);
        drawAvgHomeFlag(canvas);
    }

    protected void drawHomeFlag(Canvas canvas) {

        // Usage above the maximum is drawn at the maximum and labelled with a plus sign: usage 130
        // with max 100 draws at 100 and reads "100+".
        boolean overflowing = mUsage > getMax();

        float progressX = getXForUsage(overflowing ? (float) getMax() : (float) mUsage);

        // Flag bounds, centered on the usage position
        float l = progressX - (mFlagWidth / 2);
        float r = l + mFlagWidth;
        // The marker bottom sits halfway between the view top and half a bar height above the bar.
        float b = (mProgressRect.top - (mBarHeight / 2)) / 2;
        float t = b - mFlagHeight;

        // The marker box is kept 2 dp inside the view. Example: usage x 50 and marker width 251.6
        // give l = -75.8, which is moved to l = 2 dp with r = l + width.
        if (l + mFlagWidth > getWidth()) {
            int offset = ScreenUtil.getPixelsFromDP(2, getContext());

            r = getWidth() - offset;
            l = r - mFlagWidth;
        } else if (l < 0) {
            float border = Math.abs(l);
            int offset = ScreenUtil.getPixelsFromDP(2, getContext());
            l += border + offset;
            r = l + mFlagWidth;
        }

        mFlagRectF.set(l, t / 1.0f, r, b);

        // Draw the YOU line and text
        float offset = ScreenUtil.getPixelsFromDP(3, getContext());

        // The connector runs from 3 dp below the marker box down to the top of the bar.
        canvas.drawLine(progressX, b + offset, progressX, mProgressRect.top, mCurrentLinePaint);

        mCurrentTextPaint.getTextBounds("YOU", 0, "YOU".length(), mFlagTextUsageBounds);

        String currentText = "YOU";

        float textX;
        // When usage overflows, the text is centred 4 dp left of the usage line instead of on the
        // clamped box.
        if (overflowing) {
            textX = progressX - ScreenUtil.getPixelsFromDP(4, getContext());
        } else {
            textX = mFlagRectF.centerX();
        }

        // The text baselines are fixed multiples of mFlagLineHeight from the view top, independent
        // of the marker box: 1.0 for the label and 1.5 for the value.
        canvas.drawText(currentText,
                textX,
                mFlagLineHeight,
                mCurrentTextPaint);

        // Non-positive usage is shown as 0.
        String usage = String.valueOf(overflowing ? getMax() + "+" : (mUsage <= 0 ? 0 : mUsage));
        float textY = mFlagLineHeight * 1.5f;

        mCurrentTextPaint.getTextBounds(usage, 0, usage.length(), mFlagTextUsageBounds);

        canvas.drawText(usage, textX, textY, mCurrentTextPaint);

    }

    protected void drawAvgHomeFlag(Canvas canvas) {

        // The average is not clamped to the maximum, and its box is not kept inside the view,
        // unlike the user's marker.
        float progressX = getXForUsage(mAverageUsage);

        // Flag bounds, centered on the average usage position
        float l = progressX - (mFlagWidth / 2);
        float r = l + mFlagWidth;
        float b = (mProgressRect.top - (mBarHeight / 2)) / 2;
        float t = b - mFlagHeight;

        // mFlagRectF is shared with drawHomeFlag, so after drawStaticFlags it holds the average
        // marker's bounds.
        mFlagRectF.set(l, t / 1.0f, r, b);

        // Draw the average homes line and text
        String text = "AVG. HOMES";

        mAverageHomeTextPaint.getTextBounds(text, 0, text.length(), mFlagTextUsageBounds);

        float textX = mFlagRectF.centerX();
        float textY = mFlagLineHeight * 2.2f;
        float offset = ScreenUtil.getPixelsFromDP(3, getContext());

        canvas.drawText(text,
                textX,
                textY,
                mAverageHomeTextPaint);

        String usage = String.valueOf(mAverageUsage);
        // The value baseline is 1.2 × 2.2 = 2.64 flag-line heights, below the label, and the
        // connector starts 3 dp under it.
        float usageLineY = textY * 1.2f;

        canvas.drawLine(progressX, usageLineY + offset, progressX, mProgressRect.top, mAverageHomeLinePaint);

        mCurrentTextPaint.getTextBounds(usage, 0, usage.length(), mFlagTextUsageBounds);

        canvas.drawText(usage, textX, usageLineY, mAverageHomeTextPaint);

    }

    private void drawIndicatorDots(Canvas canvas) {

        // Indicator
        float xOffset = ScreenUtil.getPixelsFromDP(1, getContext());

        // The dots sit 1 dp above the bar's vertical centre, at the same clamped usage x as the
        // user's marker and at the average x.
        canvas.drawCircle(getXForUsage(mUsage > getMax() ? (float) getMax() : (float) mUsage), mProgressRect.centerY() - xOffset, mIndicatorRadius, mWhiteIndicatorPaint);
        canvas.drawCircle(getXForUsage((float) mAverageUsage), mProgressRect.centerY() - xOffset, mIndicatorRadius, mWhiteIndicatorPaint);
    }

    public void setFuelType(FuelType fuelType) {
        mFuelType = fuelType;
    }

    /**
     * Only a flag is stored here. The cached bitmap from the current mode remains until resetView
     * clears it.
     */
    public void setBlur(boolean blur) {
        mBlur = blur;
    }

    public void setShowThumbFlag(boolean showThumbFlag) {
        this.mShowThumbFlag = showThumbFlag;

        invalidate();
    }

    public void setRatings(ComparisonRatings ratings) {
        // invalidate redraws, but the cached static layers remain until resetView.
        mRatings = ratings;
        invalidate();
    }

    private void setButtForRect(Side side, RectF rectF) {

        // The butt extends half of mLeftLabelOffset (2.5% of width, so 27 px at width 1080) past
        // the segment's outer edge.
        float offset = mLeftLabelOffset / 2;

        switch (side) {
            case LEFT:
                mButt.set(rectF.left - offset, rectF.top, rectF.centerX(), rectF.bottom);
                break;
            case RIGHT:
                mButt.set(rectF.centerX(), rectF.top, rectF.right + offset, rectF.bottom);
                break;
        }

    }

    protected float getXForUsage(float usage) {

        // Maps usage linearly across the content width between the start and end padding. With
        // width 1080, no padding and max 100, usage 25 gives x = 270.
        int width = this.getWidth() - this.getPaddingStart() - this.getPaddingEnd();

        return (usage / (float) getMax()) * (float) width + this.getPaddingStart();
    }

    @Override
    synchronized public void setProgress(int progress) {

        // A running animation is cancelled so that a new target restarts from the current progress
        // rather than competing with the old one.
        if (mAnimator != null) {
            mAnimator.cancel();
        }

        if (mAnimator == null) {
            // The animator is created once and reused. Its listener calls super.setProgress, so
            // animation frames do not re-enter this override.
            mAnimator = ValueAnimator.ofInt(getProgress(), progress);

            mAnimator.addUpdateListener(animation -> {
                super.setProgress((Integer) animation.getAnimatedValue());
                invalidate();
            });
        } else {
            mAnimator.setIntValues(getProgress(), progress);
        }

        // A target equal to mUsage gets a 500 ms eased return; any other target a linear
        // animation at the animator's default duration.
        if (progress == mUsage) {
            mAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            mAnimator.setDuration(500);
        } else {
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.setDuration(new ValueAnimator().getDuration());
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
        // Releasing the thumb animates it back to the recorded usage, using the eased 500 ms
        // branch of setProgress.
        setProgress(mUsage);
    }

    public void resetView() {
        if (mSliderBg != null) {
            mSliderBg.recycle();
            mSliderBg = null;
        }

        // Resetting the paint also clears the 50% alpha set in blur mode, and resetting the path
        // stops overlay outlines from adding up. The next onDraw then rebuilds the cache.
        mBitmapPaint.reset();
        mOverlayPath.reset();

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {

                // A touch down outside the thumb's bounds is refused without reaching the seek
                // bar. Returning false on down makes the view receive no more events from that
                // gesture, so tapping the track cannot move the thumb.
                boolean handled = mThumb.getBounds().contains((int) event.getX(), (int) event.getY()) && super.onTouchEvent(event);

                if (handled && mListener != null) {
                    // The listener is notified only once per accepted gesture, at touch down, not
                    // for each move.
                    mListener.onSliderMoved();
                }

                return handled;
            }
            default: {
                // Moves and releases of an accepted gesture go to the seek bar, which drags the
                // thumb and calls onStopTrackingTouch on release.
                return super.onTouchEvent(event);
            }
        }

    }

}
