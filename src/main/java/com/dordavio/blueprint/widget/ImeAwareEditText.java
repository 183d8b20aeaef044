package com.dordavio.blueprint.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit Text that fires an event when ime is hidden due to hardware button
 * Fires onImeDismissed() in listener if suspected back btn was pressed to dismiss ime
 */
public class ImeAwareEditText extends AppCompatEditText {
    private OnImeDismissedListener mListener;

    public ImeAwareEditText(Context context) {
        super(context);
    }

    public ImeAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set listener for detecting IME dismissed event
     *
     * @param listener instance of listener to fire event
     */
    public void setOnImeDismissedListener(OnImeDismissedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the up event is handled, so the listener runs once for each back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mListener != null) {
                mListener.onImeDismissed();
            }
        }
        // The event still goes to the superclass, so the keyboard is dismissed as usual.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Interface for listening for soft keyboard dismissal event via
     * main registered EditText of a host Fragment
     */
    public static interface OnImeDismissedListener {
        void onImeDismissed();
    }
}
