/*
 * A BaseNumberPicker that draws the middle wheel item in its own selected color, set from the
 * snp_selectedTextColor attribute or from setSelectedTextColor. The constructor applies that color
 * to mInputText, then builds a centered anti-aliased paint. The paint takes its color from
 * mInputText, and its text size and typeface from the base fields. onDraw steps through
 * mSelectorIndices along x or y depending on orientation, then draws the selection divider
 * drawable twice around the middle slot.
 */
package com.dordavio.blueprint.widgetsnew.widget.number;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dordavio.blueprint.R;

public class StyleableNumberPicker extends BaseNumberPicker {

    protected final Paint mSelectorWheelSelectedItemPaint;
    private int mSelectedTextColor = Color.BLACK;

    public StyleableNumberPicker(Context context) {
        this(context, null);
    }

    public StyleableNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleableNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;
        TypedArray attributesArray = context.obtainStyledAttributes(
                attrs, R.styleable.StyleableNumberPicker, defStyleAttr, 0);
        // set selection text color
        mSelectedTextColor = attributesArray.getColor(R.styleable.StyleableNumberPicker_snp_selectedTextColor, getTextColor());
        // Applied before the paint is built, so the paint color read from mInputText below is this
        // selected color. Gray is used only if the color list has no enabled-state entry.
        mInputText.setTextColor(mSelectedTextColor);

        // create the paint for the selected wheel item
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(mInputText.getTextColors().getColorForState(ENABLED_STATE_SET, Color.GRAY));
        mSelectorWheelSelectedItemPaint = paint;

        // Text size and typeface come from the base picker, so the selected item lines up with the
        // other wheel items.
        mSelectorWheelSelectedItemPaint.setTextSize(mTextSize);
        mSelectorWheelSelectedItemPaint.setTypeface(mTypeface);
        updateInputTextView();

        // Recycled only after every attribute has been read.
        attributesArray.recycle();
    }

    /**
     * Updates both mInputText and the selected-item paint so the edit field and the drawn middle
     * item keep the same color.
     */
    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        mInputText.setTextColor(mSelectedTextColor);
        mSelectorWheelSelectedItemPaint.setColor(mSelectedTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In horizontal mode x starts at the scroll offset and y stays on the input text baseline.
        // In vertical mode x is the center, computed with integer division, so a width of 101
        // gives 50.
        float x = (isHorizontalMode()) ? mCurrentScrollOffset : (getRight() - getLeft()) / 2;
        float y = (isHorizontalMode())
                ? mInputText.getBaseline() + mInputText.getTop()
                : mCurrentScrollOffset;

        // draw the selector wheel
        int[] selectorIndices = mSelectorIndices;
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorIndex = selectorIndices[i];
            String scrollSelectorValue = mSelectorIndexToStringCache.get(selectorIndex);
            // The middle item is drawn with the wheel paint only while the input text is not visible

            if ((i != mWheelMiddleItemIndex || mInputText.getVisibility() != VISIBLE)) {
                canvas.drawText(scrollSelectorValue, x, y, mSelectorWheelPaint);
            }

            if (i == mWheelMiddleItemIndex) {
                canvas.drawText(scrollSelectorValue, x, y, mSelectorWheelSelectedItemPaint);
            }

            // With an offset of -20 and an element size of 40, successive items sit at -20, 20 and
            // 60.
            if (isHorizontalMode()) {
                x += mSelectorElementSize;
            } else {
                y += mSelectorElementSize;
            }
        }

        // draw the selection dividers
        if (mSelectionDivider != null) {
            if (isHorizontalMode()) {
                // draw the left divider
                int leftOfSelectionDividerLeft = mLeftOfSelectionDividerLeft;
                // The left divider starts at the stored left edge, extends right by the divider
                // thickness, and spans the full height.
                int leftOfSelectionDividerRight = leftOfSelectionDividerLeft + mSelectionDividerThickness;
                mSelectionDivider.setBounds(leftOfSelectionDividerLeft, 0, leftOfSelectionDividerRight, getBottom());
                mSelectionDivider.draw(canvas);

                // draw the right divider
                int rightOfSelectionDividerRight = mRightOfSelectionDividerRight;
                // The right divider ends at the stored right edge. With a right edge of 200 and a
                // thickness of 2, it spans 198 to 200.
                int rightOfSelectionDividerLeft = rightOfSelectionDividerRight - mSelectionDividerThickness;
                mSelectionDivider.setBounds(rightOfSelectionDividerLeft, 0, rightOfSelectionDividerRight, getBottom());
                mSelectionDivider.draw(canvas);

            } else {
                // draw the top divider
                int topOfSelectionDividerTop = mTopSelectionDividerTop;
                // The top divider grows downward from its stored top by the thickness and spans
                // the full width.
                int topOfSelectionDividerBottom = topOfSelectionDividerTop + mSelectionDividerThickness;
                mSelectionDivider.setBounds(0, topOfSelectionDividerTop, getRight(), topOfSelectionDividerBottom);
                mSelectionDivider.draw(canvas);

                // draw the bottom divider
                int bottomOfSelectionDividerBottom = mBottomSelectionDividerBottom;
                // The bottom divider grows upward from its stored bottom, mirroring the top one.
                int bottomOfSelectionDividerTop = bottomOfSelectionDividerBottom - mSelectionDividerThickness;
                mSelectionDivider.setBounds(0, bottomOfSelectionDividerTop, getRight(), bottomOfSelectionDividerBottom);
                mSelectionDivider.draw(canvas);
            }
        }
    }
}
