/*
 * Draws an interactive return-on-investment chart. A sloped line splits a gray negative region
 * from a green positive region at the break-even point, with a years strip, a legend and a
 * draggable cursor that shows savings at the chosen year. setData reads break-even, initial cost
 * and yearly savings from a Bundle. onSizeChanged turns the view size into paints, rectangles and
 * graph paths, moveCursor rebuilds the cursor geometry and texts, and onDraw only paints the
 * stored shapes. Touch events move the cursor directly or through a short ValueAnimator, and
 * releasing animates it back to break-even.
 */
package com.dordavio.blueprint.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.widgetsnew.widget.AbsView;

import java.math.BigDecimal;

/**
 * Custom chart view whose geometry lives in reusable fields, rebuilt when data or size changes, so
 * drawing allocates no shapes. Its width decides its size and its height follows.
 */
public class ReturnOnInvestmentGraph extends AbsView {
    /**
     * Layout ratios, each multiplied by the visible rect's width or height (or by the view size
     * for the bubble), so the chart scales with the view.
     */
    final float REL_HEIGHT = 0.55f;
    final float REL_BORDER_WIDTH = 5f / 1800f;
    final float REL_CURSOR_BOTTOM_LABEL_H = 38f / 30f;
    final float REL_CURSOR_BUBBLE_W = 0.25f;
    final float REL_GRAPH_HEIGHT = 0.725f;
    final float REL_LABEL_HEIGHT = 0.1f;
    final float REL_TEXT_SIZE = 0.075f;
    final float REL_POS_TOP_PADDING = 0.06f;
    final float REL_CURSOR_BUBBLE_H = 0.31f;
    final float REL_CURSOR_BUBBLE_Y = 0.11f;
    final float REL_BUBBLE_CORNER_RADIUS = 0.05f;

    final Path mPositiveGraphPath = new Path();
    final Path mNegativeGraphPath = new Path();

    final RectF mBorderRectF = new RectF();
    final RectF mLabelBackgroundRect = new RectF();
    final RectF mNegLabelRect = new RectF();
    final RectF mPosLabelRect = new RectF();
    /**
     * Format patterns for the years strip and the bubble's amount; "%1.0f" prints no decimals, so
     * a savings value of 1499.6 shows as "$1500".
     */
    final String YEARS = "%1.0f Years";
    final String YEAR = "%1.0f Year";
    final String NEGATIVE_ROI = "Negative ROI";
    final String POSITIVE_ROI = "Positive ROI";
    final String COST = "$%1.0f";
    final RectF mCursorLabelRect = new RectF();
    final RectF mCursorBubbleRect = new RectF();
    final RectF mCursorBubbleOutlineRect = new RectF();
    final Path mCursorLinePath = new Path();
    final Path mCursorTrianglePath = new Path();
    final Path mCursorTriangleOutlinePath = new Path();
    Paint mBlackPaint, mFadedBlackPaint, mGreenPaint, mGrayPaint, mLightGrayPaint, mBlackTextPaint, mWhiteTextPaint, mDottedLinePaint, mBubbleROIPaint, mBubbleOutlinePaint, mAccentPaint;


    /**
     * Cursor year text: a year of exactly 1.0 uses the fixed singular, any other value gets one
     * decimal, e.g. 2.3 gives "2.3 Years".
     */
    private final String CURSOR_YEAR = "1.0 Year";
    private final String CURSOR_YEARS = "%1.1f Years";
    /**
     * State shared by setData, onSizeChanged and moveCursor: input values in years and dollars,
     * pixel ends of the graph line, break-even and label positions, and the clamped cursor x with
     * its derived year and ROI.
     */
    float mYearsX, mYearsY, mBreakEvenYear, mBreakEvenX, mBreakEvenY, mInitialCost, mYears, mSavingsPerYear, mBubbleCenterX, mBubbleLabelWidth,
            mNegLabelX, mNegLabelY, mPosLabelX, mPosLabelY, mGraphLeftX, mGraphLeftY, mGraphRightX, mGraphRightY, mSlope, mCursorX, mCursorYear, mCursorROI, mMaxSavings, mMinSavings;
    String mYearsLabel = "## Years";
    String mCursorYearString, mCursorROITitle, mCursorROIString;
    boolean graphBeingTouched = false;
    private ValueAnimator moveCursorBackAnimation; //reference to the animation that moves the cursor, e.g. back to the crossing point.

    /**
     * True while the rounded cursor year is before break-even; it picks the fill of the bubble and
     * its triangle.
     */
    boolean mIsCursorNegative = false;

    public ReturnOnInvestmentGraph(Context context) {
        super(context);
    }

    public ReturnOnInvestmentGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnOnInvestmentGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a BigDecimal from the exact binary value of src and applies setScale with the given
     * mode, e.g. round(2.34, 1, ROUND_HALF_UP) returns 2.3.
     */
    public static double round(double src, int pointsAfterComma, int roundingMode) {
        BigDecimal bd = new BigDecimal(src);
        bd = bd.setScale(pointsAfterComma, roundingMode);
        return bd.doubleValue();
    }

    /**
     * A null bundle leaves all previous values and geometry untouched.
     */
    public void setData(Bundle data) {
        if (data == null)
            return;

        // Break-even is rounded to one decimal, just as moveCursor rounds the cursor year, so the
        // two can compare equal and show the break-even title.
        mBreakEvenYear = (float) round(data.getFloat(EXTRA_BREAK_EVEN), 1, BigDecimal.ROUND_HALF_UP);
        mInitialCost = data.getFloat(EXTRA_INITIAL_COST);
        mSavingsPerYear = data.getFloat(EXTRA_YEARLY_SAVINGS);

        //The graph spans five times the break even year, rounded up to a whole year.
        mYears = (int) Math.round(Math.ceil(5f * mBreakEvenYear));
        // Example: break-even 2.0, cost 1000, savings 500 a year gives mYears 10, max savings
        // round(10 * 500 - 1000) = 4000 and min savings -1000, the ROI at the graph's right and
        // left ends.
        mMaxSavings = Math.round(mYears * mSavingsPerYear - mInitialCost);
        mMinSavings = -mInitialCost;
        // mYears is a float, so it is printed through the no-decimal pattern; only exactly one
        // year uses the singular.
        if (mYears == 1)
            mYearsLabel = String.format(YEAR, mYears);
        else
            mYearsLabel = String.format(YEARS, mYears);

        // Geometry is rebuilt only once the view has a size; before that, onSizeChanged does the
        // same work later from the stored values.
        if (mVisibleRect.width() > 0 && mVisibleRect.height() > 0) {
            mYearsY = mLabelBackgroundRect.centerY() + ScreenUtil.getHalfTextHeight(mYearsLabel, mWhiteTextPaint);
            // Break-even x is its share of the year span, e.g. 2.0 of 10 years on a graph from 0
            // to 500 px gives x = 100.
            mBreakEvenX = mGraphLeftX + mBreakEvenYear / mYears * (mGraphRightX - mGraphLeftX);
            mBreakEvenY = yValueForX(mBreakEvenX);
            // Gray region: from the baseline's left end up the line to break-even, across to the
            // right at that height, then down to the baseline.
            mNegativeGraphPath.reset();
            mNegativeGraphPath.moveTo(mGraphLeftX, mGraphLeftY);
            mNegativeGraphPath.lineTo(mBreakEvenX, mBreakEvenY);
            mNegativeGraphPath.lineTo(mBorderRectF.right, mBreakEvenY);
            mNegativeGraphPath.lineTo(mBorderRectF.right, mGraphLeftY);
            mNegativeGraphPath.close();
            // Green triangle from the break-even point across to the right edge at the same
            // height, then up to the top-right corner.
            mPositiveGraphPath.reset();
            mPositiveGraphPath.moveTo(mBreakEvenX, mBreakEvenY);
            mPositiveGraphPath.lineTo(mVisibleRect.right, mBreakEvenY);
            mPositiveGraphPath.lineTo(mVisibleRect.right, mVisibleRect.top);
            mPositiveGraphPath.close();
            // The text paint is center-aligned, so x sits half the label's width in from the right
            // edge, minus a 7.5dp margin.
            mYearsX = mVisibleRect.right - ScreenUtil.getTextWidth(mYearsLabel, mWhiteTextPaint) / 2f - ScreenUtil.getPixelsFromDP(7.5f, getContext());
            // The cursor's bottom label is 1.5 times the years label's text width.
            mBubbleLabelWidth = ScreenUtil.getTextWidth(mYearsLabel, mWhiteTextPaint) * 1.5f;
            // New data puts the cursor back at the break-even x.
            moveCursor(null);
            invalidate();
        }
    }

    @Override
    protected void init() {
        super.init();
        mBlackPaint = new Paint();
        mBlackPaint.setColor(Color.BLACK);
        mBlackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFadedBlackPaint = new Paint();
        mFadedBlackPaint.setColor(getResources().getColor(R.color.primary));
        mFadedBlackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mGreenPaint = new Paint();
        mGreenPaint.setColor(getResources().getColor(Section.TIPSANDPROJECTS.getColorResource()));
        mGreenPaint.setStyle(Paint.Style.FILL);
        mGrayPaint = new Paint();
        mGrayPaint.setColor(getResources().getColor(R.color.grey1));
        mGrayPaint.setStyle(Paint.Style.FILL);
        mLightGrayPaint = new Paint();
        mLightGrayPaint.setColor(getResources().getColor(R.color.grey4));
        mLightGrayPaint.setStyle(Paint.Style.STROKE);
        mBlackTextPaint = new Paint();
        mBlackTextPaint.setColor(this.getResources().getColor(R.color.text_contrasts_with_app_background));
        mBlackTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBlackTextPaint.setTextAlign(Paint.Align.CENTER);
        mWhiteTextPaint = new Paint();
        mWhiteTextPaint.setColor(Color.WHITE);
        mWhiteTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mWhiteTextPaint.setTextAlign(Paint.Align.CENTER);
        mWhiteTextPaint.setTypeface(mGraphikRegularTypeface);
        mDottedLinePaint = new Paint();
        mDottedLinePaint.setColor(Color.BLACK);
        mDottedLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBubbleROIPaint = new Paint();
        mBubbleROIPaint.setColor(Color.WHITE);
        mBubbleROIPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBubbleROIPaint.setTextAlign(Paint.Align.CENTER);
        mBubbleROIPaint.setTypeface(mGraphikRegularTypeface);
        mBubbleOutlinePaint = new Paint();
        mBubbleOutlinePaint.setColor(Color.WHITE);
        mBubbleOutlinePaint.setStyle(Paint.Style.STROKE);
        mBubbleOutlinePaint.setStrokeWidth(ScreenUtil.getPixelsFromDP(1f, getContext()));
        mAccentPaint = new Paint();
        mAccentPaint.setColor(getResources().getColor(R.color.accent));
        mAccentPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDottedLinePaint.setStrokeWidth(mVisibleRect.width() * 0.004166667f);
        // Dashes are as long as the stroke is wide, with gaps twice that.
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{mDottedLinePaint.getStrokeWidth(), mDottedLinePaint.getStrokeWidth() * 2}, 0));
        mFadedBlackPaint.setStrokeWidth(mVisibleRect.width() * 0.004166667f);
        mLightGrayPaint.setStrokeWidth(mVisibleRect.width() * REL_BORDER_WIDTH);
        mBlackTextPaint.setTextSize(mVisibleRect.height() * REL_TEXT_SIZE);
        mWhiteTextPaint.setTextSize(mVisibleRect.height() * REL_LABEL_HEIGHT * 0.7f);
        mBubbleROIPaint.setTextSize(mVisibleRect.height() * REL_LABEL_HEIGHT);

        float graphHeight = mVisibleRect.height() * REL_GRAPH_HEIGHT;
        float labelHeight = mVisibleRect.height() * REL_LABEL_HEIGHT;
        float squareEdgeLength = mVisibleRect.height() * REL_TEXT_SIZE;

        // The border is inset by half its stroke width so the stroke stays inside the visible
        // rect.
        float borderRectLeft = mVisibleRect.left + mLightGrayPaint.getStrokeWidth() / 2f;
        float borderRectTop = mVisibleRect.top + mLightGrayPaint.getStrokeWidth() / 2f;
        float borderRectRight = mVisibleRect.right - mLightGrayPaint.getStrokeWidth() / 2f;
        // The border's bottom edge runs through the middle of the label strip.
        float borderRectBottom = borderRectTop + graphHeight + labelHeight / 2f;
        mBorderRectF.set(borderRectLeft, borderRectTop, borderRectRight, borderRectBottom);

        float labelRectTop = mVisibleRect.top + graphHeight;
        float labelRectBottom = labelRectTop + labelHeight;
        mLabelBackgroundRect.set(borderRectLeft, labelRectTop, borderRectRight, labelRectBottom);

        //Determine label text's positioning
        float textOffset = (mWhiteTextPaint.descent() + mWhiteTextPaint.ascent()) / 2f;
        mYearsX = mVisibleRect.right - ScreenUtil.getTextWidth(mYearsLabel, mWhiteTextPaint) / 2f - ScreenUtil.getPixelsFromDP(7.5f, getContext());
        // Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
        // down until the text is centered on the strip.
        mYearsY = mLabelBackgroundRect.centerY() - textOffset;

        //Build drawing rectangles for legend
        float negLeft = mVisibleRect.left + ScreenUtil.getPixelsFromDP(7.5f, getContext());
        // Legend squares sit 2dp above the bottom, with a side equal to the legend text size.
        float negTop = mVisibleRect.bottom - squareEdgeLength - ScreenUtil.getPixelsFromDP(2f, getContext());
        float negRight = negLeft + squareEdgeLength;
        float negBottom = negTop + squareEdgeLength;
        mNegLabelRect.set(negLeft, negTop, negRight, negBottom);

        //Determine where the legend text should be positioned
        textOffset = (mBlackTextPaint.descent() + mBlackTextPaint.ascent()) / 2f;
        // Center of the legend text: a 5dp gap after the square plus half the text width.
        mNegLabelX = negRight + ScreenUtil.getPixelsFromDP(5f, getContext()) + ScreenUtil.getTextWidth(NEGATIVE_ROI, mBlackTextPaint) / 2f;
        mNegLabelY = mNegLabelRect.centerY() - textOffset;

        //Build drawing rectangles for legend
        float posLeft = mNegLabelX + ScreenUtil.getTextWidth(NEGATIVE_ROI, mBlackTextPaint) / 2f + ScreenUtil.getPixelsFromDP(30f, getContext());
        float posTop = negTop;
        float posRight = posLeft + squareEdgeLength;
        float posBottom = negBottom;
        mPosLabelRect.set(posLeft, posTop, posRight, posBottom);

        //Determine where the legend text should be positioned
        mPosLabelX = posRight + ScreenUtil.getPixelsFromDP(5f, getContext()) + ScreenUtil.getTextWidth(POSITIVE_ROI, mBlackTextPaint) / 2f;
        mPosLabelY = mNegLabelY;

        //Build ROI graph
        mGraphLeftX = mBorderRectF.left;
        mGraphLeftY = mVisibleRect.top + graphHeight;
        mGraphRightX = mBorderRectF.right;
        mGraphRightY = mVisibleRect.top + mVisibleRect.height() * REL_POS_TOP_PADDING;
        mSlope = (mGraphLeftY - mGraphRightY) / (mGraphRightX - mGraphLeftX);
        mBreakEvenX = mGraphLeftX + mBreakEvenYear / mYears * (mGraphRightX - mGraphLeftX);
        mBreakEvenY = yValueForX(mBreakEvenX);
        mNegativeGraphPath.reset();
        mNegativeGraphPath.moveTo(mGraphLeftX, mGraphLeftY);
        mNegativeGraphPath.lineTo(mBreakEvenX, mBreakEvenY);
        mNegativeGraphPath.lineTo(mVisibleRect.right, mBreakEvenY);
        mNegativeGraphPath.lineTo(mVisibleRect.right, mGraphLeftY);
        mNegativeGraphPath.close();
        mPositiveGraphPath.reset();
        mPositiveGraphPath.moveTo(mBreakEvenX, mBreakEvenY);
        mPositiveGraphPath.lineTo(mVisibleRect.right, mBreakEvenY);
        mPositiveGraphPath.lineTo(mVisibleRect.right, mVisibleRect.top);
        mPositiveGraphPath.close();

        //Set bubble rectangle
        float width = mWidth * REL_CURSOR_BUBBLE_W;
        float height = mHeight * REL_CURSOR_BUBBLE_H;
        float top = mHeight * REL_CURSOR_BUBBLE_Y;
        float bottom = top + height;
        mCursorBubbleRect.set(0, top, width, bottom);

        float halfStrokeWidth = mBubbleOutlinePaint.getStrokeWidth() / 2f;
        // The outline rect grows by half the stroke on every side, so the white stroke lies just
        // outside the fill.
        mCursorBubbleOutlineRect.set(mCursorBubbleRect.left - halfStrokeWidth, mCursorBubbleRect.top - halfStrokeWidth, mCursorBubbleRect.right + halfStrokeWidth, mCursorBubbleRect.bottom + halfStrokeWidth);

        mBubbleLabelWidth = ScreenUtil.getTextWidth(mYearsLabel, mWhiteTextPaint) * 1.5f;

        moveCursor(null);
    }

    /**
     * Fills the label band and prints the total span right-aligned in it.
     */
    private void drawLabel(Canvas canvas) {
        canvas.drawRect(mLabelBackgroundRect, mFadedBlackPaint);
        canvas.drawText(mYearsLabel, mYearsX, mYearsY, mWhiteTextPaint);
    }

    private void drawBorder(Canvas canvas) {
        canvas.drawRect(mBorderRectF, mLightGrayPaint);
    }

    private void drawLegend(Canvas canvas) {
        canvas.drawRect(mNegLabelRect, mGrayPaint);
        canvas.drawText(NEGATIVE_ROI, mNegLabelX, mNegLabelY, mBlackTextPaint);
        canvas.drawRect(mPosLabelRect, mGreenPaint);
        canvas.drawText(POSITIVE_ROI, mPosLabelX, mPosLabelY, mBlackTextPaint);
    }

    /**
     * Green is drawn before gray, so gray wins wherever the two paths overlap.
     */
    private void drawGraph(Canvas canvas) {
        canvas.drawPath(mPositiveGraphPath, mGreenPaint);
        canvas.drawPath(mNegativeGraphPath, mGrayPaint);
    }

    /**
     * Order matters: the triangle outline goes down before the bubble, so only its 1dp-lower edge
     * stays visible, and the triangle fill comes after the bubble outline, hiding the outline
     * where the triangle joins the bubble.
     */
    private void drawCursor(Canvas canvas) {

        canvas.drawPath(mCursorLinePath, mDottedLinePaint);
        canvas.drawRoundRect(mCursorLabelRect, mCursorLabelRect.width() * REL_BUBBLE_CORNER_RADIUS, mCursorLabelRect.width() * REL_BUBBLE_CORNER_RADIUS, mAccentPaint);
        canvas.drawText(mCursorYearString, mCursorLabelRect.centerX(), mCursorLabelRect.centerY() - (mWhiteTextPaint.ascent() + mWhiteTextPaint.descent()) / 2, mWhiteTextPaint);
        canvas.drawPath(mCursorTriangleOutlinePath, mBubbleOutlinePaint);
        canvas.drawRoundRect(mCursorBubbleRect, mCursorBubbleRect.width() * REL_BUBBLE_CORNER_RADIUS, mCursorBubbleRect.width() * REL_BUBBLE_CORNER_RADIUS, mIsCursorNegative ? mFadedBlackPaint: mGreenPaint);
        canvas.drawRoundRect(mCursorBubbleOutlineRect, mCursorBubbleOutlineRect.width() * REL_BUBBLE_CORNER_RADIUS, mCursorBubbleOutlineRect.width() * REL_BUBBLE_CORNER_RADIUS, mBubbleOutlinePaint);
        canvas.drawPath(mCursorTrianglePath, mIsCursorNegative ? mFadedBlackPaint : mGreenPaint);
        // The title is drawn three quarters of its text height above the bubble's center and the
        // amount the same distance below it.
        canvas.drawText(mCursorROITitle, mBubbleCenterX, mCursorBubbleRect.centerY() - ScreenUtil.getTextHeight(mCursorROITitle, mWhiteTextPaint) * 3 / 4f, mWhiteTextPaint);
        canvas.drawText(mCursorROIString, mBubbleCenterX, mCursorBubbleRect.centerY() + ScreenUtil.getTextHeight(mCursorROIString, mBubbleROIPaint) * 3 / 4f, mBubbleROIPaint);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLegend(canvas);
        drawGraph(canvas);
        drawBorder(canvas);
        drawLabel(canvas);
        drawCursor(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so multi-touch actions match the plain constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            //User pressed down.  Move the cursor to the event's x coordinate.
            case MotionEvent.ACTION_DOWN:
                // Animates from the current cursor x to the touch point over 150 ms instead of
                // jumping.
                startMoveAnimation(mCursorX, event.getX());
                graphBeingTouched = true;
                return true;
            //User moved finger.  Move cursor with user's finger's x coordinate.
            case MotionEvent.ACTION_MOVE:
                //Cancel any running cursor animation.
                if (moveCursorBackAnimation != null)
                    moveCursorBackAnimation.cancel();
                moveCursor(event);
                //Don't let ScrollViews steal our touch events once we're moving.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            //User lifted finger.  Go back to the break even point.
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is handled like lifting the finger.
            case MotionEvent.ACTION_CANCEL:
                startMoveAnimation(mCursorX, mBreakEvenX);
                graphBeingTouched = false;
                invalidate();
                return true;
        }

        // Other actions fall through to the default view handling.
        return super.onTouchEvent(event);
    }

    /**
     * Cancels any running animation first, so only one animator ever drives mCursorX; each frame
     * goes through moveCursor, which clamps the value.
     */
    private void startMoveAnimation(float start, float end) {
        //Cancel any running cursor animation.
        if (moveCursorBackAnimation != null)
            moveCursorBackAnimation.cancel();
        moveCursorBackAnimation = ValueAnimator.ofFloat(start, end);
        moveCursorBackAnimation.setDuration(150);
        moveCursorBackAnimation.setInterpolator(new DecelerateInterpolator());
        moveCursorBackAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCursorX = (float) animation.getAnimatedValue();
                moveCursor(mCursorX);
                invalidate();
            }
        });
        moveCursorBackAnimation.start();
    }

    /**
     * A null event means reset to break-even; setData and onSizeChanged rely on this.
     */
    private void moveCursor(MotionEvent event) {
        if (event != null)
            moveCursor(event.getX());
        else
            moveCursor(mBreakEvenX);
    }

    /**
     * Recomputes all cursor state, texts and paths from one x, then requests a redraw.
     */
    private void moveCursor(float x) {
        //Keep the cursor within the graph's horizontal bounds.
        mCursorX = x;
        mCursorX = Math.min(mGraphRightX, mCursorX);
        mCursorX = Math.max(mGraphLeftX, mCursorX);
        // Example: a graph from 0 to 500 px spanning 10 years maps x = 115 to 2.3 years.
        mCursorYear = yearsForX(mCursorX);

        mCursorYear = (float) round(mCursorYear, 1, BigDecimal.ROUND_HALF_UP);
        // Both values are rounded to one decimal, so a year equal to break-even is neither
        // negative nor positive here.
        mIsCursorNegative = mCursorYear < mBreakEvenYear;
        mCursorYearString = mCursorYear == 1d ? CURSOR_YEAR : String.format(CURSOR_YEARS, mCursorYear);

        // The amount, title and text are all derived from the rounded year and the clamped x.
        mCursorROI = getROI(mCursorYear, mCursorX);
        mCursorROITitle = getROITitle(mCursorYear);
        mCursorROIString = getROIString(mCursorROI);
        // The bubble follows the cursor but stays half the cursor label's width inside the visible
        // edges, so near an edge the bubble and label stop while the line and tip keep tracking
        // the finger.
        mBubbleCenterX = Math.min(mCursorX, mVisibleRect.right - mCursorLabelRect.width() / 2f);
        mBubbleCenterX = Math.max(mBubbleCenterX, mVisibleRect.left + mCursorLabelRect.width() / 2f);

        // The bottom label is centered on the label strip and made taller than it by
        // REL_CURSOR_BOTTOM_LABEL_H.
        makeRect(mCursorLabelRect, mBubbleCenterX, mLabelBackgroundRect.centerY(), mBubbleLabelWidth, mLabelBackgroundRect.height() * REL_CURSOR_BOTTOM_LABEL_H);
        mCursorBubbleRect.offsetTo(mBubbleCenterX - mCursorBubbleRect.width() / 2f, mCursorBubbleRect.top);
        mCursorBubbleOutlineRect.offsetTo(mBubbleCenterX - mCursorBubbleOutlineRect.width() / 2f, mCursorBubbleOutlineRect.top);

        mCursorLinePath.reset();
        // The line starts at the triangle tip's height and ends at the top of the bottom label.
        mCursorLinePath.moveTo(mCursorX, mCursorBubbleRect.bottom + mCursorBubbleRect.height() * 0.275f);
        mCursorLinePath.lineTo(mCursorX, mCursorLabelRect.top);

        //Triangle is made up of three points.
        //1. the right corner, at the bubble's bottom edge
        float trianglePointX = Math.min(mCursorBubbleRect.right - mCursorBubbleRect.width() * REL_BUBBLE_CORNER_RADIUS - ScreenUtil.getPixelsFromDP(2f, getContext()), Math.max(mCursorBubbleRect.left + mCursorBubbleRect.width() * 0.25f + mCursorBubbleRect.width() * REL_BUBBLE_CORNER_RADIUS + ScreenUtil.getPixelsFromDP(2f, getContext()), mCursorX + mCursorBubbleRect.width() * 0.125f));
        // The base is 3dp above the bubble's bottom, so the fill overlaps the bubble and covers
        // its outline there.
        float trianglePointY = mCursorBubbleRect.bottom - ScreenUtil.getPixelsFromDP(3f, getContext());
        mCursorTrianglePath.reset();
        mCursorTrianglePath.moveTo(trianglePointX, trianglePointY);

        //2. the tip, pointing down at the cursor line
        float rightY = mCursorBubbleRect.bottom + mCursorBubbleRect.height() * 0.275f;
        mCursorTrianglePath.lineTo(mCursorX, rightY);

        //3. the left corner, at the bubble's bottom edge
        float leftX = trianglePointX - mCursorBubbleRect.width() * 0.25f;
        float leftY = trianglePointY;
        mCursorTrianglePath.lineTo(leftX, leftY);

        mCursorTrianglePath.close();

        // The outline copy is shifted down 1dp and left open, so the stroke draws only the two
        // slanted edges.
        float pixelsShift = ScreenUtil.getPixelsFromDP(1f, getContext());
        mCursorTriangleOutlinePath.reset();
        mCursorTriangleOutlinePath.moveTo(trianglePointX, trianglePointY + pixelsShift);
        mCursorTriangleOutlinePath.lineTo(mCursorX, rightY + pixelsShift);
        mCursorTriangleOutlinePath.lineTo(leftX, leftY + pixelsShift);

        invalidate();

    }

    /**
     * Linear map: x at the visible rect's left gives mGraphLeftY and x at mGraphRightX gives
     * mGraphRightY.
     */
    private float yValueForX(float x) {
        float deltaY = mGraphLeftY - mGraphRightY;
        float relPos = (x - mVisibleRect.left) / (mGraphRightX - mVisibleRect.left);
        return mGraphRightY + (1 - relPos) * deltaY;
    }

    /**
     * Inverse of the break-even mapping: mGraphLeftX gives 0 years and mGraphRightX gives mYears.
     */
    private float yearsForX(float x) {
        return (x - mGraphLeftX) / (mGraphRightX - mGraphLeftX) * mYears;
    }

    /**
     * Interpolates linearly from min savings at the left to max savings at the right; with the
     * earlier example, 5 of 10 years gives -1000 + 0.5 * 5000 = 1500.
     */
    private float getROI(float year, float x) {
        //We're breaking even, return 0 savings.
        if (year == mBreakEvenYear)
            return 0;
        else {
            float percentOfTotalTime = yearsForX(x) / mYears;
            return mMinSavings + percentOfTotalTime * (mMaxSavings - mMinSavings);
        }
    }

    /**
     * Compared against the rounded break-even, so the title switches at exactly that one-decimal
     * year.
     */
    private String getROITitle(float cursorYear) {
        if (cursorYear < mBreakEvenYear)
            return NEGATIVE_ROI;
        else if (cursorYear == mBreakEvenYear)
            return "Break-Even!";
        else
            return POSITIVE_ROI;
    }

    /**
     * The amount is printed with no decimals behind a dollar sign, e.g. -250.4 gives "$-250".
     */
    private String getROIString(float cursorROI) {
        return String.format(COST, cursorROI);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * REL_HEIGHT);
        setMeasuredDimension(width, height);
    }

    /**
     * Sets rect to the given size centered on the point; a null rect is ignored.
     */
    public void makeRect(RectF rect, float centerX, float centerY, float width, float height) {
        if (rect == null)
            return;
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    /**
     * Bundle keys read by setData; each value is read as a float.
     */
    public static final String EXTRA_BREAK_EVEN = "break_even";
    public static final String EXTRA_INITIAL_COST = "initial_cost";
    public static final String EXTRA_YEARLY_SAVINGS = "yearly_savings";

}
