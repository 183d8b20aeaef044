/*
 * A progress-mode ActionProgressButton with a 0–100 range, the progress_change bar color and
 * normal clicks disabled. Its normal background is the drop-shadow selector, tinted with
 * base_progress and wrapped in a StateListDrawable.
 */
package com.dordavio.widget.button.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.dordavio.commonbits.utils.BitmapUtils;
import com.dordavio.widget.R;

public class ProgressButton extends ActionProgressButton {

    public ProgressButton( Context context ) {
        super( context );
        init();
    }

    public ProgressButton( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public ProgressButton( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        init();
    }

    private void init() {
        setMaxProgress( 100 );
        setMinProgress( 0 );

        // Shows 20 percent in the layout preview so the bar is visible.
        if ( isInEditMode() ) {
            setProgress( 20 );
        }

        setMode( Mode.PROGRESS );
        setProgressColor( ContextCompat.getColor( getContext(), R.color.progress_change ));

        setClickable( false );

        StateListDrawable stateListDrawable =  new StateListDrawable();
        // An empty state set matches every state, so this one entry is always used.
        stateListDrawable.addState(new int[]{}, createNormalDrawable());
        setNormalDrawable( stateListDrawable );
    }

    @Override
    Drawable createNormalDrawable() {
        // The cast needs button_with_drop_shadow to be a selector; any other drawable type throws
        // ClassCastException.
        StateListDrawable shadow =
                (StateListDrawable) getDrawable(R.drawable.button_with_drop_shadow);
        BitmapUtils.tintDrawable( shadow, getColor( R.color.base_progress ));

        return shadow;
    }
}
