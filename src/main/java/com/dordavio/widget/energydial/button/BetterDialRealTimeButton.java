/*
 * Real-time dial button that turns off drawButtonForUsage after the base setup and exposes no
 * message handler.
 */
package com.dordavio.widget.energydial.button;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public class BetterDialRealTimeButton extends BetterDialButton {

    public BetterDialRealTimeButton(Context context) {
        super(context);
    }

    public BetterDialRealTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterDialRealTimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        drawButtonForUsage = false;
    }

    @Override
    public Handler getLocalHandler() {
        // There is no Handler here, so callers that ask for one get null and cannot send messages
        // through it.
        return null;
    }
}
