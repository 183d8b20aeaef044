/*
 * Draws a magnifying-glass marker: a black line rising from a point inside the dial, ending in a
 * white dot with a shadow. The dot's distance from that point follows the latest usage radius.
 * Callers size the view to the screen with attach, then drive it through the
 * MagnifyingGlassListener from getListener, whose update stores the value and radius and repaints.
 * Line width and dot size are recomputed in onSizeChanged from the view width and a
 * density-dependent ratio.
 */
package com.dordavio.widget.energydial;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.dordavio.commonbits.util.DisplayUtils;
import com.dordavio.util.AlphaUtils;

public class MagnifyingGlass extends AbsBetterDialView {

    private static final String TAG = "MagnifyingGlass";
    
    private static final float BLACK_LINE_STROKE_SCALE = 0.75f;
    private static final float DOT_RADIUS_SCALE = 1.65f;
    
    private Paint blackLine;
    private Paint whiteCircle;
    private Paint circleShadow;

    /**
     * Distance in pixels from lineStartY up to the dot centre, set in setUsageValue.
     */
    private float usageRadius; 
    /**
     * Nothing is drawn while this is zero or negative.
     */
    private float usageValue;
    private float lineStartY;
    private int dotRadius;

    private MagnifyingGlassListener listener;

    public MagnifyingGlass(Context context) {
        super(context);
        init();
    }

    public MagnifyingGlass(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagnifyingGlass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MagnifyingGlassListener getListener() {
        return listener;
    }

    @Override
    protected void init() {
        super.init();

        blackLine = new Paint();
        blackLine.setStyle(Paint.Style.STROKE);
        blackLine.setColor(Color.BLACK);

        whiteCircle = new Paint();
        whiteCircle.setColor(Color.WHITE);
        whiteCircle.setStyle(Paint.Style.FILL);

        circleShadow = new Paint();
        circleShadow.setColor(Color.BLACK);
        circleShadow.setStyle(Paint.Style.FILL);
        circleShadow.setAlpha(AlphaUtils.toAlpha(.1f));

        listener = new MagnifyingGlassListener() {
            @Override
            public void update(float magGlassValue, float magGlassRadius) {
                setUsageValue(magGlassValue, magGlassRadius);
                // refresh also makes the view visible, so an update after hide shows it again.
                refresh();
            }

            @Override
            public void show() {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * Attempts to attach the magnifying glass to a given fragment's parent activity. This includes sizing.
     *
     * @param fragment Fragment for which the parent activity will be attached against
     */
    public void attach(Fragment fragment) {

        // Throws instead of sizing when the fragment has no activity.
        if(fragment.getActivity() == null) throw new RuntimeException("Unable to attach - Parent activity is null");

        attach(fragment.getActivity());
    }

    /**
     * Attempts to attach the magnifying glass to a given fragment's parent activity. This includes sizing.
     *
     * @param fragment Fragment for which the parent activity will be attached against
     */
    public void attach(android.support.v4.app.Fragment fragment) {

        if(fragment.getActivity() == null) throw new RuntimeException("Unable to attach - Parent activity is null");

        attach(fragment.getActivity());
    }

    /**
     * Attaches the magnifying glass to a given activity. This includes sizing.
     *
     * @param activity The activity to attach
     */
    public void attach(Activity activity) {

        // Size magnifying glass based on the display width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The view becomes a square whose side is about five ninths of the display width, rounded.
        // A 1080-pixel-wide display gives 600 by 600.
        float scaledHeightSize = Math.round((float) size.x * 0.55555555f);

        getLayoutParams().width = (int) scaledHeightSize;
        getLayoutParams().height = (int) scaledHeightSize;
        requestLayout();
    }

    private void refresh() {
        if(getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float KEY_Y = 0.45f;

        //calculate y coordinate to start drawing line
        lineStartY = (mDialCenterY - (mDialRadius * KEY_Y));

        //scale lineWidth based off view width
        blackLine.setStrokeWidth(getRelativeScaleRatio() * 0.65f * DisplayUtils.toPixels(BLACK_LINE_STROKE_SCALE, getContext()) * (float) w);

        dotRadius = Math.round(getRelativeScaleRatio() * DisplayUtils.toPixels(DOT_RADIUS_SCALE, getContext()) * (float) w);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shadow is 10% larger than the dot and is drawn first, leaving a thin dark ring
        // around the white dot.
        float dotShadowRadius = dotRadius * 1.1f;

        if(getWidth() == 0 || getHeight() == 0)
            return;

    		if(usageValue > 0){
	    		// The line is centred horizontally and runs upward, because subtracting
	    		// usageRadius lowers y on the canvas.
	    		canvas.drawLine((getWidth()/2), (lineStartY), (getWidth()/2), (lineStartY - usageRadius), blackLine);
	    		canvas.drawCircle((getWidth()/2), (lineStartY - usageRadius), dotShadowRadius, circleShadow);
	    		canvas.drawCircle((getWidth()/2), (lineStartY - usageRadius), dotRadius, whiteCircle);
    	  }
    }

    private void setUsageValue(float magGlassValue, float magGlassRadius) {
        this.usageValue = magGlassValue;
        // One extra unit, converted to pixels by DisplayUtils.toPixels, is added to the given
        // radius.
        this.usageRadius = magGlassRadius + DisplayUtils.toPixels(1, getContext());
    }

    /**
     * Returns one of two fixed factors. The larger one applies to the listed buckets from medium
     * through 300 dpi; the smaller one applies to any other density, including low and everything
     * above 300.
     */
    float getRelativeScaleRatio() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float scale;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_260:
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_300:
                scale = 0.014777778f;
                break;
            default:
                scale = 0.0037777778f;
                break;
        }
        return scale;
    }
}
