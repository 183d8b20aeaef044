/*
 * Draws a vertical level track running from 0 at the bottom to MAX_LEVEL at the top. A labelled
 * marker dot sits at every LEVEL_INCREMENT and a small dot at every other level. The stretch of
 * track and the dots above the current level use the gray locked paints. init builds the paints
 * and typefaces once. onSizeChanged stores the view size and recomputes the text offsets and
 * per-level spacing that onDraw needs, so drawing before the first size change works from zeroed
 * offsets. getYLevelIndexes lets callers place text beside the labelled marks for a given height.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class VerticalBarGraph extends View {

    private static final String TAG = "VerticalBarGraph";
    public static final int MAX_LEVEL = 100;
    public static final int NUM_OF_LEVELS = 21;
    /**
     * With 100 and 21 this gives 5, so labels fall on 0, 5, ..., 100.
     */
    public static final int LEVEL_INCREMENT = MAX_LEVEL / (NUM_OF_LEVELS - 1);

    private Typeface mGraphikLightTypeface;
    private Typeface mGraphikRegularTypeface;

    private float mBottomOffset;
    private float mWhiteDotInterval;
    private float mWhiteDotRadius;
    private float mRelativeOneDipBuffer;
    private float mScreenWidth;

    private Paint mLineLevelNumber;
    private Paint mLineLevelText;
    private Paint mLinePaint;
    private Paint mLockedLinePaint;
    private Paint mWhitePaint;
    private Paint mLockedDotPaint;
    private Paint mOuterDotPaint;
    private Paint mOuterLockedDotPaint;
    private Paint mShadowPaint;

    private String mLineLevelTitle;

    private int mHeight;
    private int mWidth;
    private int mLevel;

    private float mTopOffset;
    private float mOffsetHeight;

    private int mLineOffset;

    public VerticalBarGraph(Context context) {
        super(context);
        init();
    }

    public VerticalBarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalBarGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        // Only stores the value that the next onDraw reads.
        mLevel = level;
    }

    public float getXOffset() {
        // Returns the x of the track plus 5dp.
        return mLineOffset + ScreenUtil.getPixelsFromDP(5, getContext());
    }

    public float getCircleTextOffset() {
        // Stays 0 until initialCalculations has run from onSizeChanged.
        return mTopOffset;
    }

    /**
     * @param height The total height of the View.
     * @return The y coordinates for each tick's text.
     */
    public float[] getYLevelIndexes(float height) {
        // Unlike initialCalculations, this top offset adds an extra 10dp below the title and
        // number text.
        final float topOffset = ScreenUtil.getTextHeight(mLineLevelTitle, mLineLevelText)
                + ScreenUtil.getTextHeight(String.valueOf(MAX_LEVEL), mLineLevelNumber)
                + ScreenUtil.getPixelsFromDP(10, getContext());
        final float bottomOffset = ScreenUtil.getTextHeight(String.valueOf(0), mLineLevelNumber);
        final float offsetHeight = height - topOffset - bottomOffset;
        // Gives the pixels per level unit between the top and bottom text areas.
        final float intervalSize = offsetHeight / (float) MAX_LEVEL;
        final float[] intervals = new float[NUM_OF_LEVELS];
        for (int i = 0; i <= MAX_LEVEL; i++) {
            if (i % LEVEL_INCREMENT == 0) {
                // Stores level 5k at index k, so index 0 is the bottom mark and index 20 the top.
                // For example, with height 600, topOffset 100 and bottomOffset 20, intervalSize is
                // 4.8. Then i = 50 is stored at index 10 with y = 340.
                intervals[(NUM_OF_LEVELS - 1) - (i / (MAX_LEVEL / (NUM_OF_LEVELS - 1)))] = (i * intervalSize) + topOffset;
            }
        }
        return intervals;
    }

    private void init() {
        mGraphikRegularTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
        mGraphikLightTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");

        setScreenWidth();
        // A 1080 px wide screen gives 3.0.
        mRelativeOneDipBuffer = (mScreenWidth) * 0.0027777778f; // 1dp / 360
        mLineOffset = ScreenUtil.getPixelsFromDP(64, getContext());

        mLineLevelText = new Paint();
        mLineLevelText.setAntiAlias(true);
        mLineLevelText.setTypeface(mGraphikLightTypeface);
        mLineLevelText.setTextAlign(Paint.Align.CENTER);
        mLineLevelText.setTextSize(ScreenUtil.getPixelsFromDP(8, getContext()));

        mLineLevelNumber = new Paint();
        mLineLevelNumber.setAntiAlias(true);
        mLineLevelNumber.setTypeface(mGraphikLightTypeface);
        mLineLevelNumber.setTextAlign(Paint.Align.CENTER);
        mLineLevelNumber.setTextSize(ScreenUtil.getPixelsFromDP(25, getContext()));

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(getResources().getColor(R.color.primary));
        mLinePaint.setStrokeWidth((ScreenUtil.getPixelsFromDP(7, getContext())));
        mLinePaint.setAlpha(235);

        mLockedLinePaint = new Paint();
        mLockedLinePaint.setAntiAlias(true);
        mLockedLinePaint.setColor(getResources().getColor(android.R.color.darker_gray));
        mLockedLinePaint.setStrokeWidth((ScreenUtil.getPixelsFromDP(7, getContext())));
        mLockedLinePaint.setAlpha(100);

        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setColor(Color.WHITE);

        mLockedDotPaint = new Paint();
        mLockedDotPaint.setAntiAlias(true);
        mLockedDotPaint.setColor(getResources().getColor(R.color.text_contrasts_with_app_background));
        mLockedDotPaint.setAlpha(100);

        mOuterDotPaint = new Paint();
        mOuterDotPaint.setAntiAlias(true);
        mOuterDotPaint.setColor(getResources().getColor(R.color.accent));
        mOuterDotPaint.setAlpha(235);

        mOuterLockedDotPaint = new Paint();
        mOuterLockedDotPaint.setAntiAlias(true);
        mOuterLockedDotPaint.setColor(getResources().getColor(android.R.color.darker_gray));
        mOuterLockedDotPaint.setAlpha(100);

        // Every dot size in onDraw is a multiple of this. A 7dp stroke gives 1.75dp, and the
        // labelled outer dot (5.0x) becomes 8.75dp.
        mWhiteDotRadius = (mLinePaint.getStrokeWidth() * 0.25f);

        mShadowPaint = new Paint();
        mShadowPaint.setDither(true);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setColor(Color.BLACK);
        mShadowPaint.setAlpha(75);

        mLineLevelTitle = getResources().getString(R.string.level).toUpperCase();
    }

    private void setScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width of the default display in pixels.
        mScreenWidth = size.x;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        initialCalculations();
    }

    private void initialCalculations() {
        // Refreshes the screen-derived buffer on each size change along with the offsets.
        setScreenWidth();
        mRelativeOneDipBuffer = (mScreenWidth) * 0.0027777778f; // 1dp / 360
        mTopOffset = ScreenUtil.getTextHeight(mLineLevelTitle, mLineLevelText);
        mTopOffset += ScreenUtil.getTextHeight(String.valueOf(MAX_LEVEL), mLineLevelNumber);
        mBottomOffset = ScreenUtil.getTextHeight(String.valueOf(0), mLineLevelNumber);
        mOffsetHeight = mHeight - mTopOffset - mBottomOffset;
        // For example, an offsetHeight of 500 gives 5px per level, so labelled dots sit 25px
        // apart.
        mWhiteDotInterval = mOffsetHeight / MAX_LEVEL;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The split point is topOffset + offsetHeight * (1 - level/100), raised by twice the small
        // dot radius. The locked gray line runs from the top down to that point. For example, with
        // level 40, topOffset 80, offsetHeight 500 and radius 1.75, the split is at 80 + 300 - 3.5
        // = 376.5.
        canvas.drawLine(mLineOffset, mTopOffset,
                mLineOffset, (mTopOffset + mOffsetHeight * (1 - (mLevel / (float) MAX_LEVEL))) - (mWhiteDotRadius * 2),
                mLockedLinePaint);
        // The primary-colored line covers the unlocked part, from the split down to the bottom
        // text area.
        canvas.drawLine(mLineOffset, (mTopOffset + mOffsetHeight * (1 - (mLevel / (float) MAX_LEVEL))) - (mWhiteDotRadius * 2),
                mLineOffset, mHeight - mBottomOffset,
                mLinePaint);

        // i is the distance in levels from the top, so the dot at i stands for level MAX_LEVEL -
        // i. A dot is locked when that level is above mLevel. For example, with level 40, i = 55
        // (level 45) is locked and i = 60 (level 40) is not.
        for (int i = 0; i <= MAX_LEVEL; i++) { // Go from top down. 100 to 0
            if (i % LEVEL_INCREMENT == 0) {
                // The shadow is drawn first, shifted 1dp right and down and slightly larger than
                // the white ring, so only its edge shows.
                canvas.drawCircle(mLineOffset + ScreenUtil.getPixelsFromDP(1, getContext()), mTopOffset + mWhiteDotInterval * i + ScreenUtil.getPixelsFromDP(1, getContext()), (mWhiteDotRadius * 5.65f), mShadowPaint);
                // Layers are drawn from largest to smallest (white ring, colored ring, center) so
                // each smaller circle covers the previous one.
                canvas.drawCircle(mLineOffset, mTopOffset + mWhiteDotInterval * i, (mWhiteDotRadius * 5.5f), mWhitePaint);
                canvas.drawCircle(mLineOffset, mTopOffset + mWhiteDotInterval * i, (mWhiteDotRadius * 5.0f), (MAX_LEVEL - i) > mLevel ? mOuterLockedDotPaint : mOuterDotPaint);
                canvas.drawCircle(mLineOffset, mTopOffset + mWhiteDotInterval * i, (mWhiteDotRadius * 2), (MAX_LEVEL - i) > mLevel ? mLockedDotPaint : mWhitePaint);
                // The title sits above the number, raised by half the number's text height plus
                // 4dp. mLineOffset / 2 is integer division.
                canvas.drawText(mLineLevelTitle, mLineOffset / 2, mTopOffset + mWhiteDotInterval * i - ScreenUtil.getTextHeight(String.valueOf(MAX_LEVEL - i), mLineLevelNumber) / 2.0f - ScreenUtil.getPixelsFromDP(4, getContext()), mLineLevelText);
                // The baseline is lowered by half the text height so the number is vertically
                // centered on its dot.
                canvas.drawText(String.valueOf(MAX_LEVEL - i), mLineOffset / 2, mTopOffset + mWhiteDotInterval * i + ScreenUtil.getTextHeight(String.valueOf(MAX_LEVEL - i), mLineLevelNumber) / 2.0f, mLineLevelNumber);
            } else {
                // Levels between labels get only a single small dot, in white or in the locked
                // color.
                canvas.drawCircle(mLineOffset, mTopOffset + mWhiteDotInterval * i, mWhiteDotRadius, (MAX_LEVEL - i) > mLevel ? mLockedDotPaint : mWhitePaint);
            }
        }
    }

}
