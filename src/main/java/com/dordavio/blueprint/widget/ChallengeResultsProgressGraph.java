/*
 * Draws a horizontal points bar between two circular nodes, with a labelled marker over the span
 * of newly gained points. setValues stores the totals and triggers a redraw. onMeasure places the
 * nodes at 10% and 90% of the width. onDraw turns the point ratios into x positions and paints in
 * layers: grey track, filled line, dashed overlay, divider tick, nodes, then marker. Paints, paths
 * and rects are built once in init and reused on every draw.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Progress graph for challenge results
 */
public class ChallengeResultsProgressGraph extends View {
    /**
     * Marker fill colours, cached in init; drawMarker picks one by whether the value is positive.
     */
    private int mOrangeColor;
    private int mGreyColor;

    private Typeface mGraphikRegularTypeface;
    private Typeface mGraphikLightTypeface;

    private Paint mPreviousLinePaint;
    private Paint mInActiveLinePaint;
    private Paint mOrangeLinePaint;

    private Paint mOuterDotPaint;
    private Paint mInnerDotPaint;

    private Paint mOuterLockedDotPaint;
    private Paint mInnerLockedDotPaint;

    private Paint mWhitePaint;

    /**
     * A quarter of the line stroke width; all node radii and the inset of the bar's scale are
     * multiples of it.
     */
    private float mWhiteDotRadius;

    private Paint mShadowPaint;

    private Paint mDashedPathPaint;

    private Paint mMarkerBackgroundPaint;
    private Paint mMarkerTextPaint;

    /**
     * Vertical centre of the bar, 40 dp from the top, which leaves room for the marker above it.
     */
    private float mLineCenter;

    private int mTopOffset;
    private float mLineHeightPixels;
    private float mLineWidthPixels;
    private int mMarkerWidth;

    private Path mDashedPaintPath;

    private Path mTrianglePath;

    private float mMarkerRectWidth;
    private float mMarkerRectHeight;
    private Rect mMarkerTextBounds;
    private RectF mRectf;

    /**
     * Points at which the bar is full; start and gained points are divided by it to get fractions
     * of the usable width.
     */
    private float mTotalPointsOnBar;

    /**
     * Points gained on the bar
     */
    private float mGainedPoints;

    /**
     * Points which user had before starting the challenge
     */
    private float mStartPoints;

    /**
     * Recomputed on every onDraw from the point values and node positions; not meaningful before
     * the first draw.
     */
    private float mDashedLineXStart;
    private float mActiveLineXEnd;
    private float mNodeOneXValue;
    private float mNodeTwoXValue;

    public ChallengeResultsProgressGraph(Context context) {
        super(context);

        init();
    }

    @SuppressWarnings("unused")
    public ChallengeResultsProgressGraph(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @SuppressWarnings("unused")
    public ChallengeResultsProgressGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Builds one dash stamp: a rectangle width/2.5 wide and 2*depth tall, centred on the x axis
     * and rotated 45 degrees. With width 8 it is 3.2 px wide.
     */
    private static Path makePathDash(int width, int depth) {
        Path p = new Path();

        p.moveTo(0, -depth);
        p.lineTo(width / 2.5f, -depth);
        p.lineTo(width / 2.5f, depth);
        p.lineTo(0, depth);

        p.close();

        Matrix matrix = new Matrix();
        matrix.setRotate(45f);

        p.transform(matrix);

        return p;
    }

    private void init() {
        mGraphikRegularTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
        mGraphikLightTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");

        // Line width and line height share one value; width feeds stroke widths, height feeds
        // vertical extents such as clip bands and the measured height.
        mLineWidthPixels = mLineHeightPixels = ScreenUtil.getPixelsFromDP(7, getContext());
        mLineCenter = mTopOffset = ScreenUtil.getPixelsFromDP(40, getContext());
        mMarkerWidth = ScreenUtil.getPixelsFromDP(2, getContext());

        mDashedPaintPath = new Path();

        mTrianglePath = new Path();

        mMarkerTextBounds = new Rect();
        mRectf = new RectF();

        mActiveLineXEnd = 0f;
        mDashedLineXStart = 0f;

        mTotalPointsOnBar = 0f;
        mGainedPoints = 0f;
        mStartPoints = 0f;

        // Latest points line paint
        mPreviousLinePaint = new Paint();
        mPreviousLinePaint.setAntiAlias(true);
        mPreviousLinePaint.setColor(getResources().getColor(R.color.primary));
        mPreviousLinePaint.setStrokeWidth(mLineWidthPixels);
        mPreviousLinePaint.setAlpha(235);

        // Challenge Points line paint
        mOrangeLinePaint = new Paint();
        mOrangeLinePaint.setAntiAlias(true);
        mOrangeLinePaint.setColor(getResources().getColor(R.color.accent));
        mOrangeLinePaint.setStrokeWidth(mLineWidthPixels);
        mOrangeLinePaint.setAlpha(235);

        // Inactive line paint
        mInActiveLinePaint = new Paint();
        mInActiveLinePaint.setAntiAlias(true);
        mInActiveLinePaint.setColor(getResources().getColor(android.R.color.darker_gray));
        mInActiveLinePaint.setStrokeWidth(mLineWidthPixels);
        mInActiveLinePaint.setAlpha(100);

        // White paint
        mWhitePaint = new Paint();
        mWhitePaint.setStrokeWidth(mMarkerWidth);
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setColor(Color.WHITE);

        // Inner dot paint
        mInnerDotPaint = new Paint();
        mInnerDotPaint.setAntiAlias(true);
        mInnerDotPaint.setColor(getResources().getColor(android.R.color.white));

        // Inner locked dot paint
        mInnerLockedDotPaint = new Paint();
        mInnerLockedDotPaint.setAntiAlias(true);
        mInnerLockedDotPaint.setColor(getResources().getColor(R.color.text_contrasts_with_app_background));
        mInnerLockedDotPaint.setAlpha(100);

        // Outer dot paint
        mOuterDotPaint = new Paint();
        mOuterDotPaint.setAntiAlias(true);
        mOuterDotPaint.setColor(getResources().getColor(R.color.accent));
        mOuterDotPaint.setAlpha(235);

        // Outer locked dot paint
        mOuterLockedDotPaint = new Paint();
        mOuterLockedDotPaint.setAntiAlias(true);
        mOuterLockedDotPaint.setColor(getResources().getColor(android.R.color.darker_gray));
        mOuterLockedDotPaint.setAlpha(100);

        // With a 20 px stroke this gives 5 px, so node rings have radii 27.5, 25 and 10 px.
        mWhiteDotRadius = mPreviousLinePaint.getStrokeWidth() * .25f;

        // Shadow paint
        mShadowPaint = new Paint();
        mShadowPaint.setDither(true);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(Color.BLACK);
        mShadowPaint.setAlpha(75);

        // Dashed paint
        mDashedPathPaint = new Paint();
        mDashedPathPaint.setAntiAlias(true);
        mDashedPathPaint.setColor(Color.WHITE);
        mDashedPathPaint.setStrokeWidth(mLineWidthPixels);
        mDashedPathPaint.setStyle(Paint.Style.STROKE);

        // TRANSLATE keeps every stamp at its fixed 45 degree tilt instead of turning it with the
        // path. Stamps repeat every 16 px from phase 0.
        Path stroke = makePathDash(8, (int) (mLineHeightPixels * 2));
        mDashedPathPaint.setPathEffect(new PathDashPathEffect(stroke, 16, 0f, PathDashPathEffect.Style.TRANSLATE));

        // Marker text paint
        mMarkerTextPaint = new Paint();
        mMarkerTextPaint.setColor(Color.WHITE);
        mMarkerTextPaint.setTextAlign(Paint.Align.CENTER);
        mMarkerTextPaint.setAntiAlias(true);
        mMarkerTextPaint.setTypeface(mGraphikRegularTypeface);
        mMarkerTextPaint.setTextSize(mLineHeightPixels * 1.75f);

        // Marker background paint
        mMarkerBackgroundPaint = new Paint();
        mMarkerBackgroundPaint.setAntiAlias(true);
        mMarkerBackgroundPaint.setStyle(Paint.Style.FILL);

        mOrangeColor = getResources().getColor(R.color.accent);
        mGreyColor = getResources().getColor(android.R.color.darker_gray);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();

        // Height is fixed at eight line heights whatever the parent's height spec; the width keeps
        // the value super measured.
        int desiredHeight = Math.round(mLineHeightPixels * 8f);

        setMeasuredDimension(width, desiredHeight);

        // Node positions depend on the measured width, so onDraw relies on a measure pass having
        // run first.
        mNodeOneXValue = width / 10f;
        mNodeTwoXValue = (width * 9) / 10f;
    }

    /**
     * Points arrive as ints but are stored as floats so the ratios in onDraw use float division.
     */
    public void setValues(int gpTotal, int gainedPoints, int startPoints) {
        mTotalPointsOnBar = gpTotal;
        mGainedPoints = gainedPoints;
        mStartPoints = startPoints;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The scale starts and ends one white-ring radius (5.5 dot radii) inside each node centre.
        // With nodes at 100 and 900 and a 27.5 px ring, 745 px remain.
        float availableWidth = mNodeTwoXValue - mNodeOneXValue -
                (mWhiteDotRadius * 5.5f) * 2;

        float gpTotal = mStartPoints;
        float progressPercentage = gpTotal / mTotalPointsOnBar;

        // Continuing that example with 40 of 100 start points: 100 + 27.5 + 0.4*745 = 425.5, where
        // the gained span begins.
        mDashedLineXStart = mNodeOneXValue + (mWhiteDotRadius * 5.5f) +
                (availableWidth * progressPercentage);

        // With 20 gained points the ratio becomes 0.6, so the span ends at 100 + 27.5 + 447 =
        // 574.5.
        progressPercentage = (mStartPoints + mGainedPoints) / mTotalPointsOnBar;
        float pointInBetween = mNodeOneXValue + (mWhiteDotRadius * 5.5f) +
                (availableWidth * progressPercentage);

        // Clamps the filled line so it stops at node two when start plus gained points exceed the
        // total.
        mActiveLineXEnd = Math.min(pointInBetween, mNodeTwoXValue);

        canvas.drawLine(mNodeOneXValue, mLineCenter, mNodeTwoXValue,
                mLineCenter, mInActiveLinePaint);

        canvas.drawLine(mNodeOneXValue, mLineCenter, mActiveLineXEnd,
                mLineCenter, mPreviousLinePaint);

        // The clip is scoped by save/restore so only the dashed path is affected; without the
        // restore, the nodes and marker would also lose the clipped band.
        canvas.save();

        // Both branches cut the band between the gained-span start and end, one line height tall.
        // The dashes are then hidden inside that band and show across the rest of the track up to
        // node two.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            canvas.clipOutRect(mDashedLineXStart, (mLineCenter - mLineHeightPixels / 2),
                    mActiveLineXEnd, (mLineCenter + mLineHeightPixels / 2));
        } else {
            canvas.clipRect(mDashedLineXStart, (mLineCenter - mLineHeightPixels / 2),
                    mActiveLineXEnd, (mLineCenter + mLineHeightPixels / 2), Region.Op.DIFFERENCE);
        }

        mDashedPaintPath.reset();
        mDashedPaintPath.moveTo(mDashedLineXStart, mLineCenter);
        mDashedPaintPath.lineTo(mNodeTwoXValue, mLineCenter);
        canvas.drawPath(mDashedPaintPath, mDashedPathPaint);

        canvas.restore();

        // The white tick separates earlier points from gained points; with nothing gained both x
        // values match and the tick is skipped.
        if (mGainedPoints > 0) {
            canvas.drawLine(mDashedLineXStart, mLineCenter -
                            (mLineHeightPixels / 2), mDashedLineXStart,
                            mLineCenter + (mLineHeightPixels / 2), mWhitePaint);
        }

        // Node one is always drawn active. Node two turns active only once start plus gained
        // points reach the total.
        drawNode(canvas, mNodeOneXValue, true);
        drawNode(canvas, mNodeTwoXValue, (mGainedPoints + mStartPoints) >= mTotalPointsOnBar);

        // The marker is centred over the gained span. When nothing was gained it sits at the start
        // point and shows a grey "+0 pts".
        drawMarker(canvas, (mDashedLineXStart + mActiveLineXEnd) / 2, mGainedPoints);
    }

    /**
     * Draws from largest to smallest radius so each circle stays visible as a ring. The shadow is
     * offset 1 dp right and down.
     */
    private void drawNode(Canvas canvas, float x, boolean isActive) {
        canvas.drawCircle(x + ScreenUtil.getPixelsFromDP(1, getContext()),
                          mLineCenter + ScreenUtil.getPixelsFromDP(1, getContext()),
                          mWhiteDotRadius * 5.65f, mShadowPaint);

        canvas.drawCircle(x, mLineCenter, mWhiteDotRadius * 5.5f, mWhitePaint);

        canvas.drawCircle(x, mLineCenter, mWhiteDotRadius * 5, (isActive ? mOuterDotPaint : mOuterLockedDotPaint));
        canvas.drawCircle(x, mLineCenter, mWhiteDotRadius * 2,
                (isActive ? mInnerDotPaint : mInnerLockedDotPaint));
    }

    protected void drawMarker(Canvas canvas, float x, float value) {
        // The value is rounded for display, and "+" is prefixed regardless of sign.
        String label = "+" + Math.round(value) + " pts";

        if (value > 0) {
            mMarkerBackgroundPaint.setColor(mOrangeColor);
        } else {
            mMarkerBackgroundPaint.setColor(mGreyColor);
        }

        mMarkerTextPaint.getTextBounds(label, 0, label.length(), mMarkerTextBounds);

        // The box is sized from the measured text: 16% wider and 85% taller than the glyph bounds.
        mMarkerRectWidth = mMarkerTextBounds.width() * 1.16f;
        mMarkerRectHeight = mMarkerTextBounds.height() * 1.85f;

        float trianglePointWidth = mMarkerRectWidth / 1.5f;

        mRectf.left = x - mMarkerRectWidth / 2f;
        // Clamps the box to the left edge first, then the right. If the box is wider than the
        // view, the right clamp wins and the left edge goes negative.
        if (mRectf.left < 0) {
            mRectf.left = 0;
        }

        mRectf.top = 0;
        mRectf.right = mRectf.left + mMarkerRectWidth;

        if (mRectf.right > getWidth()) {
            mRectf.right = getWidth();
            mRectf.left = mRectf.right - mMarkerRectWidth;
        }

        mRectf.bottom = mRectf.top + mMarkerRectHeight;

        mTrianglePath.reset();
        // The pointer starts at the box's vertical centre and ends 1.5 line heights above the bar.
        // Its base is two thirds of the box width, centred on the unclamped x, so it still points
        // at the span after the box shifts.
        mTrianglePath.moveTo(x - trianglePointWidth / 2, mRectf.centerY());
        mTrianglePath.lineTo(x, mLineCenter - (mLineHeightPixels * 1.5f));
        mTrianglePath.lineTo(x + trianglePointWidth / 2, mRectf.centerY());


        // The triangle is painted before the rect, so its upper half is covered by the box and
        // only the lower half shows as a pointer.
        canvas.drawPath(mTrianglePath, mMarkerBackgroundPaint);
        canvas.drawRect(mRectf, mMarkerBackgroundPaint);

        // Text bounds are measured from the baseline, so subtracting their centre from the box
        // centre centres the glyphs vertically. The extra 1 dp nudges the text down.
        canvas.drawText(label, 0, label.length(), mRectf.centerX(),
                        mRectf.centerY() - mMarkerTextBounds.centerY() +
                        ScreenUtil.getPixelsFromDP(1, getContext()), mMarkerTextPaint);
    }

}
