/*
 * Abstract base view for usage area graphs that keeps a 2:1 width-to-height shape and maps data
 * values to pixel coordinates. Measuring derives a scale factor from the width, and calcDimensions
 * then sizes the axis band, label offset and label text from it. Each draw clears the shared graph
 * and area paths, then lets the subclass draw the graph before the axis, so axis elements land on
 * top. Subclasses turn data into points with getXValueFromIndex and getYValueFromUsage. They
 * stroke or fill the result with the helper methods and can sample mGraphPath to locate points
 * along the plotted line.
 */
package com.dordavio.widget.graph;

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
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dordavio.commonbits.model.UsageType;
import com.dordavio.commonbits.util.ArrayUtils;
import com.dordavio.util.AlphaUtils;
import com.dordavio.widget.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAreaGraph extends View {
    // graph styling
    static final int DEFAULT_GRAPH_MAX_ELECTRICITY_VALUE = 600;
    static final int DEFAULT_GRAPH_MAX_GAS_VALUE = 250;
    // helps in determining the dimension ratios of the scaled graph
    protected float scaleFactor;
    // view dimensions
    int mWidth;
    int mHeight;
    // saved bitmap of the graph
    Bitmap mSavedImage;
    Path mGraphPath;
    private Path mAreaPath;
    Path mTargetPath;
    // last non-null member in data set
    int lastNonNullIndex = 0;
    UsageType mUsageType;
    // usage units
    float mUsageScaleInterval;
    // variables for calculation & handle grid elements
    int mVerticalGridLines;
    int mAxisHeight;
    // axis specs
    Paint mAxisTextPaint;
    Paint mAxisSquarePaint;
    Rect mAxisTextBounds;
    RectF mAxisRectF;
    Paint mBitmapPaint;
    float mLeftLabelOffset;
    float widthBetweenIndex;
    Typeface mGraphikRegularTypeface;
    Typeface mGraphikLightTypeface;
    // graph specs
    static final int GRID_LINE_THICKNESS = 2;
    static final int HORIZONTAL_GRID_LINE_COUNT = 9;
    static final float DIMEN_RATIO = 2f;
    static final float LABELS_FONT_SIZE = 4f;
    private static final float UNDER_CHART_LABELS_FONT_SIZE = 3.180f;
    private static final float Y_LABEL_OFFSET_DIP = 5f;

    public BaseAreaGraph(Context context) {
        this(context, null);
    }

    public BaseAreaGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAreaGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // Height is forced to half the width, ignoring the parent's height spec; for 1000px wide,
        // scaleFactor is 10 and height 500.
        scaleFactor = mWidth / 100f;
        mHeight = Math.round(mWidth / DIMEN_RATIO);
        setMeasuredDimension(mWidth, mHeight);
        // Must run after the width and height are set, since every derived size depends on them.
        calcDimensions();
    }

    void calcDimensions() {
        mLeftLabelOffset = Y_LABEL_OFFSET_DIP * scaleFactor;
        // Each axis band is a tenth of the height; at height 500 it is 50, and the axis rect spans
        // y 400 to 455, giving usage a baseline at 400.
        mAxisHeight = mHeight / 10;
        mAxisRectF.set(0, mAxisHeight * 8f, mWidth, mAxisHeight * 9.1f);
        mAxisTextPaint.setTextSize(UNDER_CHART_LABELS_FONT_SIZE * scaleFactor);
        // Measuring a single capital letter gives a text height the subclasses can use to place
        // axis labels.
        mAxisTextPaint.getTextBounds("X", 0, 1, mAxisTextBounds);
    }

    protected void init() {
        mGraphikRegularTypeface = AlphaUtils.loadTypeface(getContext(), "graphik_regular.ttf");
        mGraphikLightTypeface = AlphaUtils.loadTypeface(getContext(), "graphik_regular.ttf");
        // Usage units covered by one axis band; together with mAxisHeight this sets the vertical
        // scale.
        mUsageScaleInterval = 3f;
        mAxisTextBounds = new Rect();
        mAxisRectF = new RectF();
        mGraphPath = new Path();
        mAreaPath = new Path();
        mSavedImage = null;
        mAxisTextPaint = new Paint();
        mAxisTextPaint.setAntiAlias(true);
        mAxisTextPaint.setColor(Color.BLACK);
        mAxisTextPaint.setAlpha(AlphaUtils.toAlpha(0.38f));
        mAxisTextPaint.setTypeface(mGraphikLightTypeface);
        mAxisSquarePaint = new Paint();
        mAxisSquarePaint.setColor(ContextCompat.getColor(getContext(), R.color.usage_target_hint_text_bg));
        mAxisSquarePaint.setAntiAlias(true);
        mAxisSquarePaint.setStyle(Paint.Style.FILL);
        mBitmapPaint = new Paint();
    }

    public void setUsageType(UsageType usageType) {
        mUsageType = usageType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paths are rebuilt on every frame, so subclasses must add to them fresh inside drawGraph.
        mGraphPath.reset();
        mAreaPath.reset();
        drawGraph(canvas);
        drawAxis(canvas);
    }

    abstract void drawGraph(Canvas canvas);

    abstract void drawAxis(Canvas canvas);

    void drawStrokeLine(Canvas canvas, Path path, Paint paint) {
        // The paint's original style is restored afterwards so callers can share one paint for
        // fills and strokes.
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setStyle(oldStyle);
    }

    void closePath(Canvas canvas, Path path, float x1, float y1, float y2, int alpha, Paint paint) {
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        // Closes the shape by running down to the baseline y2 and back along it, then fills it
        // with the given alpha. Alpha goes back to 255 and the path is reset, so both can be
        // reused.
        path.lineTo(x1, y2);
        path.lineTo(y1, y2);
        path.close();
        paint.setAlpha(alpha);
        canvas.drawPath(path, paint);
        paint.setAlpha(255);
        paint.setStyle(oldStyle);
        path.reset();
    }

    // based on index of data
    protected float getXValueFromIndex(float index) {
        // Index 1 maps to x 0; with widthBetweenIndex 20, index 3 maps to x 40.
        return (index - 1) * widthBetweenIndex;
    }

    // based on usage values
    float getYValueFromUsage(Double usage) {
        // A missing value is plotted as zero, at the axis baseline.
        if (usage == null) {
            usage = 0d;
        }
        int intervals = (int) (usage / mUsageScaleInterval);
        float floatVal = (float) ((usage % mUsageScaleInterval) / mUsageScaleInterval);
        // Whole bands plus the fractional part, which equals top minus usage/interval bands; with
        // interval 3, usage 7.5 gives 2 bands plus 0.5, so y is top minus 2.5 × mAxisHeight.
        return (mAxisRectF.top - (mAxisHeight * intervals)) - (floatVal * mAxisHeight);
    }

    // calculate last non null member that can be inserted on the graph
    int findLastNonNullMember(List<Double> listData) {
        int index = listData.size(); // zero based indexing
        Double result = null;
        // Walks back from the end; an empty or all-null list returns 0, the same as a list whose
        // only non-null value is first.
        while (index > 0 && result == null) {
            index--;
            result = listData.get(index);
        }
        return index;
    }

    public void resetView() {
        if (mSavedImage != null) {
            // Freeing the cached bitmap before invalidate lets the next draw start without the
            // saved image.
            mSavedImage.recycle();
            mSavedImage = null;
            mBitmapPaint.reset();
        }
        invalidate();
    }

    List<FloatPoint> getPoints(int length) {
        List<FloatPoint> result = new ArrayList<>();
        PathMeasure pm = new PathMeasure(mGraphPath, false);
        float distance = pm.getLength();
        // Samples up to length points spaced evenly by arc length along mGraphPath; an empty path
        // yields an empty list.
        float delta = distance / length; // the distance between sampled points
        float cumDistance = 0;
        float[] coordinates = new float[2];
        int i = 0;
        while (cumDistance < distance && i < length) {
            pm.getPosTan(cumDistance, coordinates, null);
            result.add(new FloatPoint(coordinates[0], coordinates[1]));
            i++;
            cumDistance += delta;
        }
        return result;
    }

    FloatPoint getLastPoint(int length, float lastX, float lastY) {
        List<FloatPoint> points = getPoints(length);
        // Passes the sampled points and the target point to ArrayUtils.findClosest, so the result
        // can only be one of the samples.
        return ArrayUtils.findClosest(points, length, new FloatPoint(lastX, lastY));
    }
}
