/*
 * Declares the drag-state and touch-fade hooks that concrete usage views must implement; it adds
 * no fields or drawing of its own, only the three View constructors passed straight through.
 */
package com.dordavio.blueprint.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base class for usage views that can be dragged.
 */
public abstract class DraggableUsageView extends View {

    public DraggableUsageView(Context context) {
        super(context);
    }

    public DraggableUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableUsageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setViewDragged(boolean isDragged);
    public abstract void startOnTouchFadeOutAnimation();
    public abstract RectF getTempSwitchRect();
    public abstract boolean isViewDragged();
}
