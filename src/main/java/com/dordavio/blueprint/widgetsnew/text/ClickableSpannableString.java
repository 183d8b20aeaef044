/*
 * Wraps text in a span over all of it that recolours the text without an underline and, on click,
 * posts a Runnable to the main thread. Clicks reach the span only if the hosting TextView
 * dispatches them, for example through LinkMovementMethod.
 */
package com.dordavio.blueprint.widgetsnew.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ClickableSpannableString extends SpannableString {

    private Context mContext;
    private Handler mHandler;
    private Runnable mClickAction;
    private int mTextColor;


    public ClickableSpannableString(Context context, CharSequence source, int textColor, final Runnable clickAction) {
        super(source);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mClickAction = clickAction;
        setTextColor(textColor);
        setSpan(new ClickableSpan(), 0, source.length(), 0);
    }

    /**
     * Takes a colour resource ID, not a colour value, and resolves it with the stored context; the
     * new colour shows when the span is next drawn.
     */
    public void setTextColor(int  textColorId) {
        this.mTextColor = ContextCompat.getColor(mContext, textColorId);
    }

    private class ClickableSpan extends android.text.style.ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Posting runs the action on a later main-looper pass instead of inside the touch
            // handling.
            mHandler.post(mClickAction);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(mTextColor);
            // Removes the underline that the superclass adds for links and keeps the colour set
            // above.
            textPaint.setUnderlineText(false);
        }
    }
}
