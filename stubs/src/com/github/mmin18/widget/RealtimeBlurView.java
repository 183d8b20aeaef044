// A stand-in for RealtimeBlurView (com.github.mmin18.widget), not served by the registry: instead of
// blurring what lies behind it, it covers it with a translucent white overlay.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    private static final int OVERLAY_COLOR = 0xAAFFFFFF;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY_COLOR);
    }
}
