/*
 * Draws a read-only horizontal gauge. A rounded track is filled from the left to the used amount,
 * in green when at or under the target and dark red when over. A faded segment runs from a fixed
 * target marker to the right end, with a usage label above and target and zero labels below.
 * Values arrive through setData and become pixels in two steps: calcInitialUsageGraphVars works
 * out the scale and marker, then calcDrawingVars works out the bar end. Both rerun on each size
 * change and on setData once the view has a width. onDraw reads those fields, but drawUsageBar may
 * clamp mUsageBarRightSide and the text drawers blank a label when its value is missing or zero.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Static horizontal bar comparing the used amount against a fixed target.
 * The user cannot interact with it.
 **/
public class ChallengeStaticTargetSliderView extends View {

    private static final int HEIGHT_OFFSET_DP = 5;
    /**
     * Height as a percentage of width; onMeasure adds HEIGHT_OFFSET_DP on top of it.
     */
    private static final float PERCENT_HEIGHT = 15.5f;
    /**
     * For any non-zero target the marker lands at this percentage of the width, whatever the
     * target value, and the usage bar is scaled relative to it.
     */
    private static final int PERCENT_INITIAL_TARGET_BAR = 87;
    private static final int POINTER_LINE_STROKE_WIDTH = 8;
    private static final double TARGET_TEXT_Y_MULTIPLIER = 0.15;
    /**
     * Half the track thickness as a fraction of view height, also used as corner radius, cap
     * radius and end inset; at 170 px height it is 12.75 px.
     */
    private static final float PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER = 0.075f;
    /**
     * Despite the name it scales a radius: the white dot radius is the half-thickness times this.
     */
    private static final float USAGE_DOT_DIAMETER_MULTIPLIER = 0.68f;
    private static final double USAGE_TEXT_Y_MULTIPLIER = 0.35;
    private static final double USAGE_LINE_HEIGHT_MULTIPLIER = 0.23;
    private static final double TARGET_LINE_HEIGHT_MULTIPLIER = 0.06;
    private static final float LINE_OFFSET_FROM_RIGHT = 3f;

    /**
     * Boxed so null means not yet computed; it is where the faded segment starts and where the
     * target label and line are centred.
     */
    private Float mTargetBarLeft;
    private Float mCurrentDisplayedTarget, mCurrentDisplayedUsed;
    private Paint mCurrentLinePaint, mBackgroundCanvasBarPaint, mGrayBarPaint, mWhiteBarBorderPaint, mTargetPaint, mGreenBarPaint, mDarkRedPaint,
            mTargetLinePaint, mUsageTextPaint, mTargetTextPaint;
    private Rect mUsageTextBounds, mTargetTextBounds;
    /**
     * Pixels per unit of value: 87% of the width divided by the target, so a value equal to the
     * target lands exactly on the marker.
     */
    private float mInitialUsageValueWidth;
    private float mInitialMarkerPosition;
    /**
     * End of the used portion; drawUsageBar may lower it, and the dot, label and usage line all
     * follow it.
     */
    private float mUsageBarRightSide;
    private float mTargetMarkerPosition;
    private RectF mBackgroundCanvasBarRect;
    private String mTargetText;
    private String mUsageText;
    private Typeface mGraphikRegular;
    private FuelType mUsageType;
    /**
     * True only when used is strictly greater than target; it picks dark red in getUsageBarPaint
     * and turns on the green overlay.
     */
    private boolean mOverTarget;
    private final static String TAG = ChallengeStaticTargetSliderView.class.getSimpleName();
    private boolean mChallengeCompleted;
    /**
     * Rounded outline of the whole view, rebuilt on each size change and used as the clip in
     * drawUsageGraph.
     */
    private Path mClipPath;
    private RectF mClipRoundRect;
    private int mCornerRoundRadius;

    public ChallengeStaticTargetSliderView(Context context) {
        super(context);
        init();
    }

    public ChallengeStaticTargetSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChallengeStaticTargetSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only the width spec's size is read; e.g. width 1000 gives round(1000 * 0.155) = 155 px
        // plus the pixel size of HEIGHT_OFFSET_DP.
        int height = Math.round(width * (PERCENT_HEIGHT / 100f)) + ScreenUtil.getPixelsFromDP(HEIGHT_OFFSET_DP, getContext());

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Order matters: text sizes and clip first, then scale and marker, then the bar end, which
        // reads the scale.
        calcInitialDimensions();
        calcInitialUsageGraphVars();
        calcDrawingVars();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawUsageGraph(canvas);
    }

    private void init() {
        this.mGraphikRegular = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");
        this.mTargetMarkerPosition = 0;
        this.mUsageTextBounds = new Rect();
        this.mBackgroundCanvasBarRect = new RectF();
        this.mTargetTextBounds = new Rect();
        this.mClipPath = new Path();
        this.mClipRoundRect = new RectF();
        this.mCornerRoundRadius = ScreenUtil.getPixelsFromDP(3, getContext());

        this.mBackgroundCanvasBarPaint = new Paint();
        mBackgroundCanvasBarPaint.setColor(Color.WHITE);
        mBackgroundCanvasBarPaint.setStyle(Paint.Style.FILL);
        mBackgroundCanvasBarPaint.setAntiAlias(true);

        mGrayBarPaint = new Paint();
        mGrayBarPaint.setColor(getResources().getColor(R.color.level_progress_background));
        mGrayBarPaint.setStyle(Paint.Style.FILL);
        mGrayBarPaint.setAntiAlias(true);

        mWhiteBarBorderPaint = new Paint();
        mWhiteBarBorderPaint.setColor(Color.WHITE);
        mWhiteBarBorderPaint.setStyle(Paint.Style.STROKE);
        mWhiteBarBorderPaint.setStrokeWidth(9);
        mWhiteBarBorderPaint.setAntiAlias(true);

        mGreenBarPaint = new Paint();
        mGreenBarPaint.setColor(getResources().getColor(R.color.usage_under_default));
        mGreenBarPaint.setStyle(Paint.Style.FILL);
        mGreenBarPaint.setAntiAlias(true);

        mDarkRedPaint = new Paint();
        mDarkRedPaint.setColor(getResources().getColor(R.color.usage_over_dark));
        mDarkRedPaint.setAntiAlias(true);

        mUsageTextPaint = new Paint();
        mUsageTextPaint.setColor(Color.WHITE);
        mUsageTextPaint.setAntiAlias(true);
        mUsageTextPaint.setTypeface(mGraphikRegular);
        mUsageTextPaint.setTextAlign(Paint.Align.LEFT);

        mTargetPaint = new Paint();
        mTargetPaint.setColor(getResources().getColor(R.color.usage_over_default_faded));
        mTargetPaint.setAntiAlias(true);

        mTargetTextPaint = new Paint();
        mTargetTextPaint.setAntiAlias(true);
        mTargetTextPaint.setTextAlign(Paint.Align.LEFT);
        mTargetTextPaint.setTypeface(mGraphikRegular);
        mTargetTextPaint.setColor(getResources().getColor(R.color.usage_grey_dark));
        mTargetTextPaint.setAlpha(160);

        // Both labels start as empty strings so later getTextBounds calls never see null.
        setTargetText("");

        setUsageText("");

        mCurrentLinePaint = new Paint();
        mCurrentLinePaint.setAntiAlias(true);
        mCurrentLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.thumb_flag_color));
        mCurrentLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCurrentLinePaint.setStrokeWidth(ScreenUtil.getDPfromPixels(POINTER_LINE_STROKE_WIDTH, getContext()));


        mTargetLinePaint = new Paint();
        mTargetLinePaint.setAntiAlias(true);
        // Paint.getColor returns the colour with the alpha of 160 set above, so the target line is
        // as faded as its label.
        mTargetLinePaint.setColor(mTargetTextPaint.getColor());
        mTargetLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTargetLinePaint.setStrokeWidth(ScreenUtil.getDPfromPixels(POINTER_LINE_STROKE_WIDTH, getContext()));
    }

    public void setFuelType(FuelType fuelType){
        this.mUsageType = fuelType;
    }

    public void setCompleted(boolean completed){
        this.mChallengeCompleted = completed;
    }

    /**
     * Stores the values and requests a redraw; once the view has its size the pixel positions are
     * recomputed here as well, so setFuelType must be in place before the view gets its size.
     */
    public void setData(Double usedValue, Double targetValue){
        updateData(usedValue, targetValue);
        if (getWidth() > 0) {
            calcInitialUsageGraphVars();
            calcDrawingVars();
        }
    }

    private void updateData(Double usedValue, Double targetValue) {
        if (usedValue != null) {
            mCurrentDisplayedUsed = usedValue.floatValue();
        }
        else{
            mCurrentDisplayedUsed = null;
        }
        if (targetValue != null) {
            mCurrentDisplayedTarget = targetValue.floatValue();
        }
        else{
            mCurrentDisplayedTarget = null;
        }
        invalidate();
    }


    private void setUsageText(String usageText) {
        this.mUsageText = usageText;
    }

    private void setTargetText(String targetText) {
        this.mTargetText = targetText;
    }

    private void calcInitialDimensions() {
        mBackgroundCanvasBarRect.set(0, 0, getWidth(), getHeight() - ScreenUtil.getPixelsFromDP(HEIGHT_OFFSET_DP, getContext()));
        // Default Paint text size scaled by display density, so labels keep their physical size
        // across screens.
        mUsageTextPaint.setTextSize(new Paint().getTextSize() * getContext().getResources().getDisplayMetrics().density);
        mTargetTextPaint.setTextSize(new Paint().getTextSize() * getContext().getResources().getDisplayMetrics().density);
        // Measuring a zero-value label gives mUsageTextBounds a height before the first draw;
        // mUsageType must already be non-null here.
        setUsageText(NumberUtil.formatForTargetSlider(0.f) + " " + mUsageType.getUnitAbbreviation());
        mUsageTextPaint.getTextBounds(mUsageText, 0, mUsageText.length(), mUsageTextBounds);
        mClipRoundRect.set(0,0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRoundRect,mCornerRoundRadius,mCornerRoundRadius, Path.Direction.CW);
    }

    private void calcInitialUsageGraphVars() {
        // Without a width or both values there is nothing to scale, and the earlier fields are
        // kept.
        if (getWidth() == 0 || mCurrentDisplayedUsed == null || mCurrentDisplayedTarget == null)
            return;

        setUsageText(NumberUtil.formatForTargetSlider(0.0f) + " " + mUsageType.getUnitAbbreviation());
        mUsageTextPaint.getTextBounds(mUsageText, 0, mUsageText.length(), mUsageTextBounds);
        // e.g. width 1000 and target 50 give 870 / 50 = 17.4 px per unit; float division by a zero
        // target gives infinity.
        this.mInitialUsageValueWidth = getWidth() * (PERCENT_INITIAL_TARGET_BAR / 100f) / mCurrentDisplayedTarget;
        // Target times scale gives 87% of the width again, 50 * 17.4 = 870; a zero target gives 0
        // * infinity = NaN.
        this.mTargetMarkerPosition = this.mInitialMarkerPosition = this.mCurrentDisplayedTarget * this.mInitialUsageValueWidth;

        setTargetText(NumberUtil.formatForTargetSlider(mCurrentDisplayedTarget) + " " + mUsageType.getUnitAbbreviation());

        this.mTargetBarLeft = this.mTargetMarkerPosition;
        // An equal value is not over target, so it is drawn green.
        this.mOverTarget = this.mCurrentDisplayedUsed > this.mCurrentDisplayedTarget;

    }

    private void calcDrawingVars() {
        if (mCurrentDisplayedUsed == null)
            return;

        // Reuses the marker from calcInitialUsageGraphVars; if that returned early, the previous
        // or zero position stays.
        this.mTargetBarLeft = this.mTargetMarkerPosition = this.mInitialMarkerPosition;

        setUsageText(NumberUtil.formatForTargetSlider(mCurrentDisplayedUsed) + " " + mUsageType.getUnitAbbreviation());
        // e.g. used 30 at 17.4 px per unit gives 522 px.
        this.mUsageBarRightSide = this.mCurrentDisplayedUsed * this.mInitialUsageValueWidth;

        // A bar no longer than its own rounded cap is pushed out by one half-thickness so the cap
        // fits; a zero value ends at exactly the half-thickness.
        if (this.mUsageBarRightSide <= getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER) {
            this.mUsageBarRightSide += getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER;
        }
        // Each non-zero value gets 8 more pixels, so 522 becomes 530; a zero value does not, and
        // drawUsageBar then draws nothing for it.
        if (this.mUsageBarRightSide > 0f && !this.mCurrentDisplayedUsed.equals(0f))
            this.mUsageBarRightSide = this.mUsageBarRightSide + 8;
    }


    private void drawBackgroundCanvasBar(Canvas canvas){
        canvas.drawRect(0,0,getWidth(),getHeight(),mBackgroundCanvasBarPaint);
    }

    private void drawGrayBar(Canvas canvas){
        // Full-width track centred vertically, with corners of the half-thickness so both ends are
        // semicircles; at 170 px height it spans y 72.25 to 97.75.
        canvas.drawRoundRect(new RectF(0, canvas.getHeight() / 2 - (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER), getWidth(), canvas.getHeight() / 2 + getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER), getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER, getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER, mGrayBarPaint);
    }

    private void drawWhiteBorder(Canvas canvas){
        canvas.drawRect(0,0,getWidth(),getHeight(),mWhiteBarBorderPaint);
    }

    private void drawDataUnavailableText(Canvas canvas) {
        // Baseline sits above the bottom edge by 15% of the last measured target text height, the
        // same line as the target labels.
        canvas.drawText(getResources().getString(R.string.challenge_data_unavailable), 2, (float)getHeight() - (float)(this.mTargetTextBounds.height() * TARGET_TEXT_Y_MULTIPLIER), mTargetTextPaint);
    }

    private void drawGreenBarOverlay(Canvas canvas) {
        // Only when over target: repaints the track up to the marker in green on top of the red
        // usage bar, so red shows only beyond the target.
        if (mOverTarget && this.mTargetBarLeft > 0) {
            final Paint greenOutlinePaint = new Paint();
            greenOutlinePaint.setAntiAlias(true);
            greenOutlinePaint.setColor(getResources().getColor(R.color.usage_under_default));
            canvas.drawRect(11,
                    canvas.getHeight() / 2 - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    this.mTargetBarLeft,
                    canvas.getHeight() / 2 + getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    greenOutlinePaint);
            // Left cap drawn over the red one from drawUsageBar so the rounded start is green as
            // well.
            canvas.drawCircle(getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getHeight() / 2,
                    (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER) - 0.5f,
                    greenOutlinePaint);
        }
    }

    private void drawUsageBarWhiteDot(Canvas canvas){
        // Skipped for null, zero or negative usage.
        if(mCurrentDisplayedUsed == null || !(mCurrentDisplayedUsed > 0f)) return;
        final Paint whiteDot = new Paint();
        whiteDot.setAntiAlias(true);
        whiteDot.setColor(Color.WHITE);
        // Centred on the same x as the usage line, with radius 0.68 of the half-thickness.
        canvas.drawCircle(this.mUsageBarRightSide - LINE_OFFSET_FROM_RIGHT, getHeight() / 2, (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER) * USAGE_DOT_DIAMETER_MULTIPLIER, whiteDot);

    }

    private void drawUsageBar(Canvas canvas){
        if(!(this.mUsageBarRightSide > 0f)) return;
        final Paint currentDisplayPaint = new Paint();
        currentDisplayPaint.setAntiAlias(true);
        // Null or zero usage picks the gray colour but draws nothing; only the else branch draws.
        if (this.mCurrentDisplayedUsed == null || this.mCurrentDisplayedUsed.equals(0f)) {
            currentDisplayPaint.setColor(this.mGrayBarPaint.getColor());
        } else {
            currentDisplayPaint.setColor(getUsageBarPaint().getColor());
            // The clamped value is kept, so the dot, label and line drawn later in this frame, and
            // later frames, use it until calcDrawingVars recomputes it.
            if (this.mUsageBarRightSide >= getWidth())
                this.mUsageBarRightSide = getWidth() - (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER);
            // Starts at the half-thickness so the left cap circle covers the rounded start.
            canvas.drawRect(getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    canvas.getHeight() / 2 - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    this.mUsageBarRightSide - LINE_OFFSET_FROM_RIGHT,
                    canvas.getHeight() / 2 + getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getUsageBarPaint());
            // Right cap one pixel right of the rect end, radius half-thickness minus 0.5 so it
            // stays within the track edge.
            canvas.drawCircle(this.mUsageBarRightSide - (LINE_OFFSET_FROM_RIGHT - 1),
                    getHeight() / 2,
                    (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER) - 0.5f,
                    currentDisplayPaint);
            // draw left out border
            canvas.drawCircle(getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getHeight() / 2,
                    (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER) - 0.5f,
                    currentDisplayPaint);
        }
    }

    private void drawTargetBar(Canvas canvas){
        Paint targetBorderPaint = new Paint();
        targetBorderPaint.setAntiAlias(true);
        targetBorderPaint.setColor(this.mTargetPaint.getColor());
        // With the marker at x 0 or less, no target segment is drawn.
        if ( this.mTargetBarLeft > 0f) {
            canvas.drawRect(this.mTargetBarLeft,
                    canvas.getHeight() / 2 - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getWidth() - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    canvas.getHeight() / 2 + getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    this.mTargetPaint);

            // Semicircular right end; the rect above stops at its centre.
            canvas.drawCircle(getWidth() - (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER),
                    getHeight() / 2,
                    (getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER) - 0.5f,
                    targetBorderPaint);
        }
    }

    private void drawUsageText(Canvas canvas){
        // Null or zero usage blanks the label and draws neither text nor line.
        if (this.mCurrentDisplayedUsed == null || this.mCurrentDisplayedUsed.equals(0f)) {
            setUsageText("");
        } else {
            this.mUsageTextPaint.getTextBounds(mUsageText, 0, mUsageText.length(), mUsageTextBounds);
            this.mUsageTextPaint.setColor(getUsageBarPaint().getColor());

            float textStartX;
            // Keeps the label on screen: a bar end under 60 px starts it at 7 px, one near the
            // right edge right-aligns it 7 px from the edge, otherwise it is centred on the bar
            // end.
            if (this.mUsageBarRightSide < 60) {
                textStartX = 7;
            } else if (this.mUsageBarRightSide >= getWidth() - (this.mUsageTextBounds.centerX())) {
                textStartX = getWidth() - (this.mUsageTextBounds.width() + 7);
            } else {
                // Half of bounds.right serves as half the label width; e.g. bar end 530 and right
                // 100 give 530 - 3 - 50 = 477.
                textStartX = this.mUsageBarRightSide - LINE_OFFSET_FROM_RIGHT - (this.mUsageTextBounds.right / 2);
            }

            // Baseline at 1.35 times the text height from the top.
            canvas.drawText(this.mUsageText, textStartX, (float) this.mUsageTextBounds.height() + (float) (this.mUsageTextBounds.height() * USAGE_TEXT_Y_MULTIPLIER), this.mUsageTextPaint);

            //Draw usage line
            mCurrentLinePaint.setStrokeWidth(ScreenUtil.getDPfromPixels(POINTER_LINE_STROKE_WIDTH, getContext()));
            mCurrentLinePaint.setColor(getUsageBarPaint().getColor());
            // Vertical pointer from below the label to the top of the track; at 170 px height it
            // runs from text height + 56 - 39.1 down to 85 - 12.75 = 72.25.
            canvas.drawLine(this.mUsageBarRightSide - LINE_OFFSET_FROM_RIGHT,
                    this.mUsageTextBounds.height() + ((float) (getHeight() / 3) - (float) (getHeight() * USAGE_LINE_HEIGHT_MULTIPLIER)),
                    this.mUsageBarRightSide - LINE_OFFSET_FROM_RIGHT,
                    getHeight() / 2 - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    mCurrentLinePaint);
        }
    }

    private void drawTargetText(Canvas canvas){
        // A missing or zero target blanks the label and adds a marker line at the track's left
        // end; drawing then goes on.
        if (this.mCurrentDisplayedTarget == null || this.mCurrentDisplayedTarget.equals(0f)) {
            setTargetText("");
            canvas.drawLine(getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getHeight() / 2 - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                    getHeight() / 2 + ((getHeight() / 3) - (float) (getHeight() * TARGET_LINE_HEIGHT_MULTIPLIER)),
                    mTargetLinePaint);
        }
        // Measured after any blanking, so an empty label gives zero-height bounds.
        this.mTargetTextPaint.getTextBounds(mTargetText, 0, mTargetText.length(), mTargetTextBounds);
        // Centred on the marker using half of bounds.right; baseline 15% of the text height above
        // the bottom edge.
        canvas.drawText(this.mTargetText, this.mTargetBarLeft - (this.mTargetTextBounds.right / 2), (float) getHeight() - (float) (this.mTargetTextBounds.height() * TARGET_TEXT_Y_MULTIPLIER), this.mTargetTextPaint);

        // Zero label for the left end of the scale, drawn whatever the target is.
        canvas.drawText(String.valueOf(0) + " " + mUsageType.getUnitAbbreviation(), 2, (float) getHeight() - (float) (this.mTargetTextBounds.height() * TARGET_TEXT_Y_MULTIPLIER), this.mTargetTextPaint);

        //Draw target line
        canvas.drawLine(mTargetBarLeft,
                getHeight() / 2 - getHeight() * PROGRESS_BAR_HALF_HEIGHT_MULTIPLIER,
                mTargetBarLeft,
                getHeight() / 2 + ((getHeight() / 3) - (float) (getHeight() * TARGET_LINE_HEIGHT_MULTIPLIER)),
                mTargetLinePaint);
    }

    private void drawUsageGraph(Canvas canvas) {

        // Everything between save and restore is cut to the rounded outline.
        canvas.save();
        canvas.clipPath(mClipPath);

        // A NaN marker comes from a zero target; a null marker means the values are not set yet.
        if (mTargetBarLeft == null || mTargetBarLeft.equals(0) || mTargetBarLeft.isNaN()) {
            drawWhiteBorder(canvas);
            drawDataUnavailableText(canvas);
        } else {
            // Later calls cover earlier ones, so the green overlay must follow the usage bar and
            // the texts and lines come last.
            drawBackgroundCanvasBar(canvas);
            drawGrayBar(canvas);
            drawTargetBar(canvas);
            drawUsageBar(canvas);
            drawGreenBarOverlay(canvas);
            drawUsageBarWhiteDot(canvas);
            drawTargetText(canvas);
            drawUsageText(canvas);
        }
        canvas.restore();
    }
    private Paint getUsageBarPaint() {
        // The usage label and pointer line also take their colour from here.
        return this.mOverTarget ? this.mDarkRedPaint : this.mGreenBarPaint;
    }


}
