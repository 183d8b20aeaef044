/*
 * A progress button with two modes. In PROGRESS, drawProgress draws a thin bar along the bottom
 * edge of the button, sized by progress over max. In ENDLESS, onDraw calls drawProgress itself
 * before the normal draw, and drawProgress then only restores the normal background.
 */
package com.dordavio.widget.button.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dordavio.commonbits.utils.BitmapUtils;

public class ActionProgressButton extends BaseProgressButton {

    public enum Mode {
        PROGRESS, ENDLESS
    }

    private ProgressBar mProgressBar;

    private Mode mMode = Mode.PROGRESS;

    public ActionProgressButton( Context context ) {
        super( context );
        init();
    }

    public ActionProgressButton( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init();
    }

    public ActionProgressButton( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        init();
    }

    public void setMode( Mode mode ) {
        mMode = mode;
    }

    private void init() {

    }

    @Override
    protected void onDraw( Canvas canvas ) {
        // Only ENDLESS mode triggers drawProgress from this onDraw.
        if ( mMode == Mode.ENDLESS ) {
            drawProgress(canvas);
        }

        super.onDraw( canvas );
    }

    @Override
    public void drawProgress( Canvas canvas ) {
        // A reference comparison, so the background is set only when a different drawable object
        // is in place.
        if (getBackground() != getNormalDrawable()) {
            setBackground(getNormalDrawable());
        }

        switch ( mMode ) {
            case ENDLESS:
                break;
            case PROGRESS:
                drawLineProgress( canvas );
                break;
        }
    }

    // Draws the progress as a thin bar along the bottom 5% of the button
    private void drawLineProgress( Canvas canvas ) {

        // The float cast avoids integer division. Example: progress 30 of max 100 on a 200 px wide
        // button gives 0.3, so the bar is 60 px wide.
        float progressPercent = ( float ) getProgress() / getMaxProgress();
        float progressPixels = ( float ) ( progressPercent * getMeasuredWidth() );

        // Top of the bar: on a 40 px tall button, (int)(40 - 2.0) = 38, so the bounds are (0, 38,
        // 60, 40).
        int height = ( int ) ( getMeasuredHeight() - getMeasuredHeight() * .05 );
        getProgressDrawable().setBounds( 0, height, ( int ) progressPixels, getMeasuredHeight() );
        getProgressDrawable().draw( canvas );
    }


    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Tints the drawable used by drawLineProgress.
     */
    public void setProgressColor( int color ) {
        BitmapUtils.tintDrawable( getProgressDrawable(), color );
    }
}
