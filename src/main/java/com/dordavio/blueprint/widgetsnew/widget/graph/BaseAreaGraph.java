/*
 * Abstract area graph view whose size is derived from its measured width: height is half the
 * width, and one scale unit is one hundredth of the width. onMeasure sets these and calcDimensions
 * places the x-axis band and the label text size. Each onDraw clears the shared paths and calls
 * the subclass hooks drawGraph then drawAxis. Helpers map a 1-based index to x and a usage value
 * to y above the axis band, stroke or fill paths without changing the paint's style, and sample
 * evenly spaced points along the graph path.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.utils.ArrayUtil;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The generic Area Chart View. Subclasses should provide additional specifics.</p>
 * x-axis - index/number (1, 2, 3)
 * y-axis - number
 */
public abstract class BaseAreaGraph extends View {
    /**
     * Width-to-height ratio used in onMeasure, so a 400 px wide view is 200 px tall.
     */
    static final float DIMEN_RATIO = 2.0f;
    static final int GRID_LINE_THICKNESS = 2;
    static final int DEFAULT_GRAPH_MAX_ELECTRICITY_VALUE = 600;
    static final int DEFAULT_GRAPH_MAX_GAS_VALUE = 250;

    static final float LABELS_FONT_SIZE = 4f;
    private static final float Y_LABEL_OFFSET_DIP = 5f;           // The text from the line should be offset on the left side
    private static final float UNDER_CHART_LABELS_FONT_SIZE = 3.18f;

    static final int HORIZONTAL_GRID_LINE_COUNT = 9;

    Path mGraphPath;
    private Path mAreaPath;
    Path mTargetPath;
    Bitmap mSavedImage = null;

    Paint mAxisTextPaint;
    Paint mAxisSquarePaint;
    Paint mBitmapPaint;

    Rect mAxisTextBounds;
    RectF mAxisRectF;

    Typeface mGraphikLightTypeface;
    Typeface mGraphikRegularTypeface;

    int mVerticalGridLines;
    int mHeight;
    int mWidth;
    int mAxisHeight;
    float widthBetweenIndex;
    int lastNonNullIndex = 0;

    FuelType mUsageType;
    float mUsageScaleInterval;
    float mLeftLabelOffset;

    protected float scaleFactor;

    public BaseAreaGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAreaGraph(Context context) {
        this(context, null);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // One scale unit per percent of width; a width of 400 gives 4, so the label offset of 5
        // units becomes 20 px.
        scaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / DIMEN_RATIO);
        // Overrides any height the parent requested, since the height always follows the width.
        setMeasuredDimension(mWidth, mHeight);
        calcDimensions();
    }

    void calcDimensions() {
        mLeftLabelOffset = scaleFactor * Y_LABEL_OFFSET_DIP;
        // Integer division: a height of 200 gives 20, and a height of 9 or less gives 0, which
        // flattens every usage value onto the axis top.
        mAxisHeight = mHeight / 10;
        // With a 20 px step the axis band runs from y 160 to y 182, and every graph point is
        // plotted upward from its top edge.
        mAxisRectF.set(0, mAxisHeight * 8f, mWidth, mAxisHeight * 9.1f);
        mAxisTextPaint.setTextSize(scaleFactor * UNDER_CHART_LABELS_FONT_SIZE);
        // Height of a single capital letter at the current size, kept so subclasses can position
        // axis labels vertically.
        mAxisTextPaint.getTextBounds("X", 0, 1, mAxisTextBounds);
    }

    protected void init() {
        mGraphikRegularTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");
        mGraphikLightTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");
        // Usage units per grid step, which getYValueFromUsage divides by.
        mUsageScaleInterval = 3f;
        mAxisTextBounds = new Rect();
        mAxisRectF = new RectF();

        mGraphPath = new Path();
        mAreaPath = new Path();
        mSavedImage = null;

        mAxisTextPaint = new Paint();
        mAxisTextPaint.setAntiAlias(true);
        mAxisTextPaint.setColor(Color.BLACK);
        mAxisTextPaint.setAlpha(TypefaceAdapter.getAlphaForPaint(0.38f));
        mAxisTextPaint.setTypeface(mGraphikLightTypeface);

        mAxisSquarePaint = new Paint();
        mAxisSquarePaint.setColor(ContextCompat.getColor(getContext(), R.color.usage_target_hint_text_bg));
        mAxisSquarePaint.setAntiAlias(true);
        mAxisSquarePaint.setStyle(Paint.Style.FILL);

        mBitmapPaint = new Paint();
    }

    public void setUsageType(FuelType fuelType) {
        mUsageType = fuelType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both paths are cleared before the subclass rebuilds them, so no segments carry over from
        // the previous frame.
        mGraphPath.reset();
        mAreaPath.reset();
        drawGraph(canvas);
        drawAxis(canvas);
    }

    void drawStrokeLine(Canvas canvas, Path path, Paint paint) {
        // Saves and restores the style so a paint shared with fill drawing keeps its previous
        // style after the stroke.
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setStyle(oldStyle);
    }

    void closePath(Canvas canvas, Path path, float leftX, float rightX, float y, int alpha, Paint paint) {
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);

        // Drops to the baseline y at the right end, runs back to the left end and closes, turning
        // the open curve into a fillable area.
        path.lineTo(leftX, y);
        path.lineTo(rightX, y);
        path.close();

        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
        // Alpha is forced back to fully opaque rather than to its earlier value, and the path is
        // emptied, so a caller must rebuild it before drawing again.
        paint.setAlpha(255);
        paint.setStyle(oldStyle);
        path.reset();
    }

    protected float getXValueFromIndex(float index) {
        // Index is 1-based: index 1 maps to x 0, and index 3 with 50 px between indexes maps to x
        // 100.
        return (index - 1) * widthBetweenIndex;
    }

    /**
     * Null usage is drawn as zero, i.e. on the axis top.
     */
    float getYValueFromUsage(Double usage) {
        if (usage == null) {
            usage = 0.0;
        }
        // Whole grid steps plus the fractional step: usage 7.5 with interval 3 gives units 2 and
        // remainder 0.5, so with a 20 px step y = 160 - 40 - 10 = 110.
        int units = (int) (usage / mUsageScaleInterval);
        float remainder = (float) ((usage % mUsageScaleInterval) / mUsageScaleInterval);

        return (mAxisRectF.top - units * mAxisHeight) - remainder * mAxisHeight;
    }

    /**
     * Walks backward from the end and returns the index of the last non-null entry; an empty list
     * or one whose entries are all null returns 0, the same as when only the first entry is
     * non-null.
     */
    int findLastNonNullMember(List<Double> data) {
        int usageSize = data.size();

        Double usage = null;
        while (usageSize > 0 && usage == null) {
            usageSize--;
            usage = data.get(usageSize);
        }
        return usageSize;
    }

    public void resetView() {
        // Frees the cached bitmap's native memory before dropping the reference, so the next draw
        // starts without it.
        if (mSavedImage != null) {
            mSavedImage.recycle();
            mSavedImage = null;
            mBitmapPaint.reset();
        }
        invalidate();
    }

    List<FloatPoint> getPoints(int pointsCount) {
        List<FloatPoint> points = new ArrayList<>();
        // Samples the current graph path at equal arc-length steps: a length of 100 with 4 points
        // gives distances 0, 25, 50 and 75.
        final PathMeasure measure = new PathMeasure(mGraphPath, false);
        final float length = measure.getLength();
        final float step = length / pointsCount;
        float distance = 0f;
        int count = 0;
        float[] pos = new float[2];
        // An empty path has length 0 and yields no points; float accumulation can stop the loop
        // one sample short of pointsCount.
        while (distance < length && count < pointsCount) {
            measure.getPosTan(distance, pos, null);
            points.add(new FloatPoint(pos[0], pos[1]));
            count++;
            distance += step;
        }
        return points;
    }

    abstract void drawGraph(Canvas canvas);

    abstract void drawAxis(Canvas canvas);

    FloatPoint getLastPoint(int index, float defaultX, float defaultY) {
        // Samples index points and asks ArrayUtil.opt for the entry at position index, supplying a
        // point built from the defaults as the fallback.
        return ArrayUtil.opt(getPoints(index), index, new FloatPoint(defaultX, defaultY));
    }
}
