/*
 * Shows a copied bitmap as the view's background, hidden at first until a handler message reveals
 * it. The copy is set in setPlaceholder and recycled in destroy.
 */
package com.dordavio.widget.energydial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * Dial view that shows a static placeholder bitmap as its background.
 */
public class BetterDialPlaceholder extends AbsBetterDialView {
    /**
     * Null until setPlaceholder runs and again after destroy.
     */
    Bitmap placeholder = null;

    public BetterDialPlaceholder(Context context) {
        super(context);
    }

    public BetterDialPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialPlaceholder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlaceholder(Bitmap bitmap) {
        // An immutable copy owned by this view, so destroy can recycle it and leave the caller's
        // bitmap alone.
        placeholder = bitmap.copy(bitmap.getConfig(), false);

        setBackground(new BitmapDrawable(getResources(), placeholder));
    }

    @Override
    public void destroy() {
        super.destroy();

        if (placeholder != null) {
            placeholder.recycle();
        }

        // Cleared after recycling so a second destroy call skips recycle.
        placeholder = null;
    }

    @Override
    protected void init() {
        super.init();

        // Stays hidden until the handler gets a reveal message.
        setVisibility(GONE);

        // Message 116 always reveals the placeholder; 109 only while instant demand is shown.
        // Any other message is left unhandled.
        mDialHandler = new Handler(msg -> {
            switch (msg.what) {
                case 116:
                    setVisibility(VISIBLE);
                    break;

                case 109:
                    if (BetterDial.mIsShowingInstantDemand) {
                        setVisibility(VISIBLE);
                    }
                    break;

                default:
                    // Returning false lets the Handler pass the message on to its own
                    // handleMessage.
                    return false;
            }
            return true;
        });
    }
}
