/*
 * Draws a number picker wheel whose middle item gets its own paint and color, read from the
 * snp_selectedTextColor attribute or set later. onDraw lays the cached item strings along one axis
 * from the current scroll offset and overlays the middle one with the selected-item paint. It then
 * draws two selection dividers around the middle slot.
 */
package com.dordavio.widget.number;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dordavio.widget.R;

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
        // Only context and attrs reach the superclass; defStyleAttr is used just for this class's
        // own styled attributes.
        super(context, attrs);

        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StyleableNumberPicker, defStyleAttr, 0);
        // Falls back to the picker's current text color when the attribute is absent.
        mSelectedTextColor = a.getColor(R.styleable.StyleableNumberPicker_snp_selectedTextColor, getTextColor());
        mInputText.setTextColor(mSelectedTextColor);

        //Selected Item
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // setTextColor with an int leaves a single-color list, so this resolves to
        // mSelectedTextColor.
        paint.setColor(mInputText.getTextColors().getColorForState(ENABLED_STATE_SET, Color.GRAY));
        mSelectorWheelSelectedItemPaint = paint;

        mSelectorWheelSelectedItemPaint.setTextSize(mTextSize);
        mSelectorWheelSelectedItemPaint.setTypeface(mTypeface);

        updateInputTextView();

        a.recycle();
    }

    /**
     * Keeps the input text and the middle-item paint in the same color.
     */
    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        mInputText.setTextColor(mSelectedTextColor);
        mSelectorWheelSelectedItemPaint.setColor(mSelectedTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw the selector wheel
        float x, y;

        // Horizontal mode steps x from the scroll offset at the input text's baseline; vertical
        // mode centers x and steps y from the scroll offset.
        if (isHorizontalMode()) {
            x = mCurrentScrollOffset;
            y = mInputText.getBaseline() + mInputText.getTop();
        }else{
            // Integer division truncates before widening to float, so a width of 301 pixels
            // centers at 150.
            x = (getRight() - getLeft()) / 2;
            y = mCurrentScrollOffset;
        }

        // draw the selector wheel
        int[] selectorIndices = mSelectorIndices;
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorIndex = selectorIndices[i];
            String scrollSelectorValue = mSelectorIndexToStringCache.get(selectorIndex);

            // Draw the middle item with the wheel paint only while the input text is not visible.
            if (i != mWheelMiddleItemIndex || mInputText.getVisibility() != VISIBLE) {
                canvas.drawText(scrollSelectorValue, x, y, mSelectorWheelPaint);
            }

            // Whatever the input text's visibility, the middle slot always gets the selected-item
            // paint, drawn over the wheel paint when the input text is hidden.
            if (i == mWheelMiddleItemIndex) {
                canvas.drawText(scrollSelectorValue, x, y, mSelectorWheelSelectedItemPaint);
            }

            // Each item sits one mSelectorElementSize further along the axis, so index i lands at
            // the scroll offset plus i times that size.
            if (isHorizontalMode()) {
                x += mSelectorElementSize;
            } else {
                y += mSelectorElementSize;
            }
        }

        // draw the selection dividers
        if (mSelectionDivider != null) {
            if (isHorizontalMode())  {
                // draw the left divider
                int leftOfLeftDivider = mLeftOfSelectionDividerLeft;
                // Each divider is mSelectionDividerThickness wide: with the left edge at 100 and a
                // thickness of 2, the left divider spans 100 to 102, and the right divider extends
                // inward from mRightOfSelectionDividerRight.
                int rightOfLeftDivider = leftOfLeftDivider + mSelectionDividerThickness;
                mSelectionDivider.setBounds(leftOfLeftDivider, 0, rightOfLeftDivider, getBottom());
                mSelectionDivider.draw(canvas);

                // draw the right divider
                int rightOfRightDivider = mRightOfSelectionDividerRight;
                int leftOfRightDivider = rightOfRightDivider - mSelectionDividerThickness;
                mSelectionDivider.setBounds(leftOfRightDivider, 0, rightOfRightDivider, getBottom());
                mSelectionDivider.draw(canvas);

            }else {
                // draw the top divider
                int topOfTopDivider = mTopSelectionDividerTop;
                // The top divider grows down from its top edge and the bottom divider grows up
                // from its bottom edge; both span the width from 0 to getRight().
                int bottomOfTopDivider = topOfTopDivider + mSelectionDividerThickness;
                mSelectionDivider.setBounds(0, topOfTopDivider, getRight(), bottomOfTopDivider);
                mSelectionDivider.draw(canvas);

                // draw the bottom divider
                int bottomOfBottomDivider = mBottomSelectionDividerBottom;
                int topOfBottomDivider = bottomOfBottomDivider - mSelectionDividerThickness;
                mSelectionDivider.setBounds(0, topOfBottomDivider, getRight(), bottomOfBottomDivider);
                mSelectionDivider.draw(canvas);
            }
        }
    }
}
