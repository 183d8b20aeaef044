/*
 * SpannableString that turns its whole text into one clickable span; the span recolours the text
 * without an underline and, when tapped, posts the given Runnable to the main thread. The colour
 * comes from a resource id resolved with the stored context, at construction and in setTextColor.
 */
package com.dordavio.widget.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;

public class ClickableSpannableString extends SpannableString {

    private Handler mHandler;
    private Runnable mClickAction;
    private int mTextColor;
    private Context mContext;

    public ClickableSpannableString(Context context, CharSequence source, @ColorRes int textColor, Runnable clickAction) {
        super(source);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mClickAction = clickAction;
        setTextColor(textColor);

        // The span covers the full source, so an empty source gives a zero-length span that cannot
        // be tapped.
        setSpan(new ClickableSpan(), 0, source.length(), 0);
    }

    public void setTextColor(@ColorRes int textColor) {
        // A colour set after the string is shown takes effect only the next time the text is
        // drawn.
        mTextColor = ContextCompat.getColor(mContext, textColor);
    }

    private class ClickableSpan extends android.text.style.ClickableSpan {

        @Override
        public void onClick(View view) {
            // Posting to the main looper runs the action after onClick returns, on the main thread
            // whichever thread the click arrives on.
            mHandler.post(mClickAction);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(mTextColor);
            // The underline is turned off after super has applied the default link style.
            textPaint.setUnderlineText(false);
        }
    }
}
