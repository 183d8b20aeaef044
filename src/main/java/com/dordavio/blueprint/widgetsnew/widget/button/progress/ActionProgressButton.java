/*
 * Draws a thin bar along the bottom edge of the button whose width follows progress as a share of
 * the maximum, painted beneath the inherited button content. The base onDraw calls drawProgress
 * only while progress is strictly inside the range. In ENDLESS mode this class's onDraw also calls
 * it first, before delegating. drawProgress always restores the normal background before choosing
 * what to paint by mode.
 */
package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dordavio.blueprint.commons.utils.GraphicsUtil;

public class ActionProgressButton extends BaseProgressButton {
    /**
     * Selects the branch taken in drawProgress; PROGRESS is the default until setMode changes it.
     */
    private Mode mMode = Mode.PROGRESS;

    private ProgressBar mProgressBar;

    public ActionProgressButton(Context context) {
        super(context);
        init();
    }

    public ActionProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In ENDLESS mode drawProgress runs here regardless of progress, and super.onDraw may run
        // it again if progress is also in range.
        if (mMode == Mode.ENDLESS) {
            drawProgress(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void drawProgress(Canvas canvas) {
        // Compared by reference, so the background is replaced only when something else, such as
        // the press background, is in place.
        if (getBackground() != getNormalDrawable()) {
            setBackground(getNormalDrawable());
        }
        switch (mMode) {
            case PROGRESS:
                drawLineProgress(canvas);
                break;
            case ENDLESS:
                break;
        }
    }

    private void drawLineProgress(Canvas canvas) {
        // Ratio of progress to maximum, assuming a nonzero maximum: progress 25 of 100 gives 0.25,
        // so a 400 px wide button gets a 100 px bar.
        float percAsDouble = (float) ActionProgressButton.this.getProgress() / getMaxProgress();
        float width = ActionProgressButton.this.getMeasuredWidth() * percAsDouble;
        // The top edge sits at 95% of the height, so a 40 px tall button gets a bar from y 38 to
        // 40, 2 px thick.
        getProgressDrawable().setBounds(0, (int) (getMeasuredHeight() - getMeasuredHeight() * .05),
                (int) width,
                getMeasuredHeight());
        getProgressDrawable().draw(canvas);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setProgressColor(int color) {
        // Tints the shared progress drawable, so the new colour shows from the next draw.
        GraphicsUtil.tintDrawable(getProgressDrawable(), color);
    }

    public enum Mode {
        PROGRESS, ENDLESS
    }
}
