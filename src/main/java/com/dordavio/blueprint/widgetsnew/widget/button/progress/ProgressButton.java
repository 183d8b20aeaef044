/*
 * An ActionProgressButton preset to a 0..100 bottom bar in PROGRESS mode, tinted with the
 * progress_change colour and not clickable. Its normal drawable is a StateListDrawable wrapping a
 * base_progress-tinted rounded_button. In the layout editor progress is set to 20 so the bar is
 * visible in previews.
 */
package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;

public class ProgressButton extends ActionProgressButton {
    public ProgressButton(Context context) {
        super(context);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxProgress(100);
        setMinProgress(0);
        if (isInEditMode()) {
            // 20 lies strictly inside 0..100, so the base onDraw paints the preview bar.
            setProgress(20);
        }
        setMode(Mode.PROGRESS);
        setProgressColor(ContextCompat.getColor(getContext(), R.color.progress_change));
        setClickable(false);
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable normal = createNormalDrawable();
        // An empty state set matches every state, so the normal drawable is used whatever the
        // button's state.
        stateListDrawable.addState(new int[]{}, normal);
        setNormalDrawable(stateListDrawable);
    }

    @Override
    Drawable createNormalDrawable() {
        // The cast requires the rounded_button resource to load as a StateListDrawable and throws
        // ClassCastException if it does not.
        final StateListDrawable res = (StateListDrawable) getDrawable(R.drawable.rounded_button);
        GraphicsUtil.tintDrawable(res, getColor(R.color.base_progress));
        return res;
    }
}
