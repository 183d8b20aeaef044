/*
 * Draws a stroked ring around the inherited dial centre, with a 50-degree gap at the top. It
 * starts GONE at zero alpha so DialRotatingBitmap can fade it in. The ring's geometry is
 * recomputed on each size change from the inherited dial radius.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MagnifyingGlassOverlay extends AbsBetterDialView {

    public static final float ALPHA = 0.88f;
    private final float SPAN = 50.0f;
    private Paint mOverlayPaint;
    private final RectF mOverlayRect = new RectF();

    public MagnifyingGlassOverlay(Context context) {
        super(context);
    }

    public MagnifyingGlassOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagnifyingGlassOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();

        // Skip paint setup in edit mode.
        if(isInEditMode()) return;

        mOverlayPaint = new Paint();
        mOverlayPaint.setColor(Color.parseColor("#F1F0F0"));
        mOverlayPaint.setStyle(Paint.Style.STROKE);
        mOverlayPaint.setAntiAlias(true);

        setVisibility(View.GONE);
        setAlpha(0.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final float STROKE_SCALE = 0.51f, RADIUS_SCALE = 0.45f;
        float r = (STROKE_SCALE * mDialRadius);
        // The stroke is centred on this radius. With a dial radius of 100 the stroke is 51 wide
        // and the ring spans radii 45 to 96.
        float innerCircleRadius = r / 2 + RADIUS_SCALE * mDialRadius;

        mOverlayPaint.setStrokeWidth(r);
        mOverlayRect.set(mCenterX - innerCircleRadius, mCenterY - innerCircleRadius, mCenterX + innerCircleRadius, mCenterY + innerCircleRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starting at 295 degrees and sweeping 310 ends the arc at 245, so the gap spans 245 to
        // 295 degrees, centred on the top of the circle.
        canvas.drawArc(mOverlayRect, 295, 360 - SPAN, false, mOverlayPaint);
    }
}
