/*
 * Loading placeholder that fills the view with light grey and draws a darker grey right triangle
 * over it. The triangle's corners are the bottom-left, top-right and bottom-right of the view,
 * using the size captured in onMeasure.
 */
package com.dordavio.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LoadingStateUsageTargetGraph extends View {

    private Path areaPath;
    private Paint paint, areaPaint;
    private float width, height;

    public LoadingStateUsageTargetGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPath = new Path();
        areaPaint = new Paint();
        paint = new Paint();
        init(context);
    }

    private void init(Context context) {
        paint.setColor(android.graphics.Color.TRANSPARENT);
        areaPaint.setStyle(Paint.Style.FILL);
        areaPaint.setColor(Color.parseColor("#e0e0e0"));
        areaPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Repainting the background each frame covers whatever was drawn before.
        canvas.drawColor(Color.parseColor("#eeeeee"));
        areaPath.reset();
        // The path is rebuilt every draw from the current size, so the wedge follows any
        // remeasure.
        areaPath.moveTo(0, height);
        areaPath.lineTo(width, 0);
        areaPath.lineTo(width, height);
        areaPath.lineTo(0, height);
        canvas.drawPath(areaPath, areaPaint);
    }
}
