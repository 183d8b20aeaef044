/*
 * Draws a fixed placeholder for the usage target graph: a light grey background with a slightly
 * darker right triangle rising from the bottom-left corner to the top-right corner. No data is
 * involved; the shape depends only on the measured size kept by onMeasure.
 */
package com.dordavio.blueprint.widgetsnew.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LoadingStateUsageTargetGraph extends View {
    private Path areaPath = new Path();
    private Paint areaPaint;
    private float width;
    private float height;
    private Paint paint;

    public LoadingStateUsageTargetGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        areaPaint = new Paint();
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(Color.parseColor("#e0e0e0"));
        areaPaint.setAntiAlias(true);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the measured size for onDraw; until the first measure both values are 0 and the
        // triangle collapses to a point.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#eeeeee"));
        // The path is rebuilt on every draw so a change in size is reflected at once.
        areaPath.reset();
        // Bottom-left, top-right, bottom-right, back to bottom-left: the filled triangle lies
        // below the diagonal.
        areaPath.moveTo(0, height);
        areaPath.lineTo(width, 0);
        areaPath.lineTo(width, height);
        areaPath.lineTo(0, height);
        canvas.drawPath(areaPath, areaPaint);
    }
}
