/*
 * EditText that draws an extra piece of text beside what the user types, either as a prefix before
 * the input or as a suffix after it. setPrefix widens the left padding once by the affix's
 * measured width so the typed text starts after it, and onDraw paints the prefix into that gap
 * with the view's own paint. setSuffix leaves the padding alone, and onDraw paints the affix with
 * mTextPaint just past the measured text plus 8dp. A TagDrawable sits as the start compound
 * drawable; it shares mBaseline and mTextPaint with the outer view for drawing and sizing.
 */
package com.dordavio.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.dordavio.commonbits.util.DisplayUtils;

public class AffixEditText extends AppCompatEditText {

    /**
     * Separate paint for the suffix and the drawable; it copies the text size and colour only at
     * construction, so later size or colour changes on the view do not reach it, while
     * setAffixTextSize and setAffixAlpha change it directly.
     */
    private TextPaint mTextPaint = new TextPaint();
    private TagDrawable mTag;
    private float mFontHeight;
    private int mBaseline;
    /**
     * -1 means the prefix padding has not been applied yet; once it is set, calculatePrefix does
     * nothing, so a later setPrefix of a different length keeps the first padding.
     */
    private int mOriginalLeftPadding = -1;
    /**
     * Holds the affix text in both prefix and suffix modes, and mIsPrefix decides how onDraw
     * places it.
     */
    private String mSuffix = "";
    private boolean mIsPrefix = false;

    private Rect mBounds = new Rect();

    public AffixEditText(Context context) {
        super(context);
        init();
    }

    public AffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AffixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTag = new TagDrawable();

        mFontHeight = getTextSize();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(mFontHeight);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // As the start compound drawable, the tag's intrinsic width counts toward
        // getCompoundPaddingLeft.
        setCompoundDrawablesRelative(mTag, null, null, null);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        // The superclass constructor can call setTypeface before field initialisers run, when
        // mTextPaint is still null.
        if (mTextPaint != null) {
            mTextPaint.setTypeface(tf);
        }
        postInvalidate();
    }

    public void setAffixTextSize(float size) {
        mTextPaint.setTextSize(size);
        postInvalidate();
    }

    public void setAffixAlpha(int alpha) {
        mTextPaint.setAlpha(alpha);
        postInvalidate();
    }

    public void setPrefix(@NonNull String string) {
        mSuffix = string;
        mIsPrefix = true;
        calculatePrefix();
        setCompoundDrawablesRelative(mTag, null, null, null);
    }

    public void setSuffix(@NonNull String string) {
        mSuffix = string;
        mIsPrefix = false;
        setCompoundDrawablesRelative(mTag, null, null, null);
    }

    private void calculatePrefix() {
        if (mOriginalLeftPadding == -1) {
            String pre = mSuffix;
            float[] widths = new float[pre.length()];
            // Width is measured with the view's own paint, the same one onDraw uses for the
            // prefix; character widths 9 and 9 with a compound padding of 12 give a left padding
            // of 30.
            getPaint().getTextWidths(pre, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            // The compound left padding includes the tag drawable's width and becomes the x
            // position where onDraw draws the prefix.
            mOriginalLeftPadding = getCompoundPaddingLeft();

            setPadding(
                    (int) (textWidth + mOriginalLeftPadding),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom()
            );
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getLineBounds returns the first line's baseline, kept in mBaseline for TagDrawable.draw.
        mBaseline = getLineBounds(0, mBounds);

        float textWidth = mTextPaint.measureText(mTag.text + getText().toString());

        // The suffix starts after the drawable's text plus the current input, both measured with
        // mTextPaint, plus the start padding and an 8dp gap.
        int tagOffset = (int) textWidth + getPaddingStart() + DisplayUtils.dpToPx(8f, getContext());

        if (mIsPrefix) {
            // The prefix is drawn on the first line's baseline at the original compound padding,
            // which is inside the extra padding added by calculatePrefix.
            canvas.drawText(mSuffix, mOriginalLeftPadding, getLineBounds(0, null), getPaint());
        } else {
            canvas.drawText(mSuffix, tagOffset, getBaseline(), mTextPaint);
        }
    }

    public class TagDrawable extends Drawable {
        public String text = "";

        public void setText(String text) {
            this.text = text;

            // Bounds follow the intrinsic size, so the drawable's area matches the new text width
            // and the font height.
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            // Text is drawn at the first line's baseline shifted down by the vertical centre of
            // the clip rectangle.
            canvas.drawText(text, 0, mBaseline + canvas.getClipBounds().centerY(), mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // no-op
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            // no-op
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicHeight() {
            // Height is the text size captured in init, not the paint's current size.
            return (int) mFontHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) mTextPaint.measureText(text);
        }
    }
}
