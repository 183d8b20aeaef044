/*
 * Draws a text affix inside an AppCompatEditText. The affix is either a prefix placed in widened
 * start padding or a suffix drawn just after the typed text. Both strings live in mSuffix, and
 * mIsPrefix decides how onDraw paints it. A TagDrawable installed as the start compound drawable
 * draws its own text with the shared mTextPaint, using the baseline that onDraw records in
 * mBaseline. The typeface, size and alpha setters update mTextPaint and request a redraw.
 */
package com.dordavio.blueprint.widgetsnew.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dordavio.blueprint.commons.utils.ScreenUtil;

public class AffixEditText extends AppCompatEditText {
    private TagDrawable mTag;
    /**
     * Paint for the suffix and tag text; its colour and size are copied from the view in init and
     * change only through the setters below.
     */
    private TextPaint mTextPaint = new TextPaint();
    private int mBaseline;
    /**
     * Text size captured once in init; it sets the tag's intrinsic height and does not follow
     * later changes to the view's text size.
     */
    private float mFontHeight;
    /**
     * Holds the prefix or the suffix, whichever setter ran last; mIsPrefix tells which.
     */
    private String mSuffix = "";
    private boolean mIsPrefix = false;
    /**
     * -1 means the prefix padding has not been applied yet; after the first calculatePrefix it
     * keeps the start compound padding measured before widening.
     */
    private int mOriginalLeftPadding = -1;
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

    private void init(){
        mTag = new TagDrawable();
        mFontHeight = getTextSize();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(mFontHeight);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        // With empty tag text the drawable measures 0 wide, so it adds no width until setText is
        // called.
        setCompoundDrawablesRelative(mTag, null, null, null);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        // The superclass constructor can call setTypeface before this class's field initializers
        // run, while mTextPaint is still null.
        if (mTextPaint != null) {
            mTextPaint.setTypeface(tf);
        }

        postInvalidate();
    }

    public void setAffixTextSize(float size) {
        mTextPaint.setTextSize(size);
        postInvalidate();
    }

    /**
     * alphaMask is a Paint alpha from 0 (transparent) to 255 (opaque); it affects the suffix and
     * the tag, not the prefix, which is drawn with the view's own paint.
     */
    public void setAffixAlpha(int alphaMask) {
        mTextPaint.setAlpha(alphaMask);
        postInvalidate();
    }

    /**
     * Set the edit text prefix
     * @param value String to the left
     */
    public void setPrefix(String value){
        mSuffix = value;
        mIsPrefix = true;
        calculatePrefix();
        // Re-installs the tag so the view recomputes its compound padding from the tag's current
        // bounds.
        setCompoundDrawablesRelative(mTag, null, null, null);
    }

    /**
     * Set the edit text suffix (f.ex. metric)
     * @param value String to the right
     */
    public void setSuffix(String value){
        mSuffix = value;
        mIsPrefix = false;
        setCompoundDrawablesRelative(mTag, null, null, null);
    }

    private void calculatePrefix(){
        // Runs only once per view, so a later setPrefix with a different string keeps the padding
        // computed for the first one.
        if (mOriginalLeftPadding == -1) {
            // Measures the prefix passed to setPrefix.
            String prefix = mSuffix;
            int offset = prefix.length();
            float[] widths = new float[offset];
            TextPaint p1 = getPaint();
            p1.getTextWidths(prefix, widths);
            float textWidth = 0;

            for (int i = 0; i < offset; i++) {
                textWidth += widths[i];
            }

            // For example, a prefix measuring 12 px with a compound padding of 16 px gives a start
            // padding of 28 px, and onDraw draws the prefix at x = 16.
            mOriginalLeftPadding = getCompoundPaddingLeft();
            setPadding((int) (textWidth + mOriginalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getLineBounds returns the first line's baseline, which TagDrawable.draw adds to its clip
        // centre.
        mBaseline = getLineBounds(0, mBounds);
        // Suffix x = affix-paint width of tag text plus view-paint width of typed text, plus start
        // padding, plus an 8 dp gap. For example, 20 px + 16 px + 16 px puts the suffix at x = 52.
        int widthOfString = (int) (mTextPaint.measureText(mTag.text) + getPaint().measureText(getText().toString())) + getPaddingStart() + ScreenUtil.getPixelsFromDP(8.0F, getContext());

        if (mIsPrefix){
            // The prefix uses the view's paint, so it follows the typed text's colour and size
            // rather than setAffixTextSize or setAffixAlpha.
            canvas.drawText(mSuffix, mOriginalLeftPadding, getLineBounds(0, null), getPaint());
        }else{
            canvas.drawText(mSuffix, widthOfString, getBaseline(),mTextPaint);
        }
    }

    public class TagDrawable extends Drawable {

        public String text = "";

        public void setText(String newText) {
            text = newText;
            // Bounds follow the measured text; the view reads them when the drawable is installed
            // through setCompoundDrawablesRelative.
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
            invalidateSelf();
        }

        /**
         * Alpha and colour filter are ignored here; the tag's look comes only from mTextPaint.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public void draw(Canvas canvas) {
            // The vertical position is the stored baseline offset by the centre of the current
            // clip bounds.
            canvas.drawText(text, 0, mBaseline + canvas.getClipBounds().centerY(), mTextPaint);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) mFontHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) mTextPaint.measureText(text);
        }

    }
}
