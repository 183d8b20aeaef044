/*
 * Draws three formatted values itself on the canvas while an invisible, unfocusable EditText holds
 * the current value's text and takes part in the view's size. setMinValue, setMaxValue and
 * setValue keep the value between the minimum and maximum and rebuild the three visible values;
 * onLayout splits the view into three cells and fixes the resting draw offset. Touch moves shift
 * mCurrentScrollOffset, and scrollWheelBy turns each half-cell of travel into a one-step change
 * through stepValue, which alone notifies the value listener. Orientation decides whether the axis
 * is y or x.
 */
package com.dordavio.blueprint.widgetsnew.widget.number;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A wheel of numbers from a minimum to a maximum, three shown at once with the value in the
 * middle between two dividers; dragging the wheel changes the value. Subclasses draw the wheel
 * from the protected state below.
 */
public class BaseNumberPicker extends LinearLayout {

    /** Scroll states handed to the OnScrollListener. */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    private static final int SELECTOR_WHEEL_ITEM_COUNT = 3;

    public interface OnScrollListener {
        void onScrollStateChange(BaseNumberPicker picker, int scrollState);
    }

    public interface OnValueChangeListener {
        void onValueChange(BaseNumberPicker picker, int oldVal, int newVal);
    }

    /** The text shown for a value. */
    public interface Formatter {
        String format(int value);
    }

    protected Context mContext;
    protected final EditText mInputText;
    protected final Paint mSelectorWheelPaint;
    protected float mTextSize;
    protected Typeface mTypeface;
    /**
     * Values drawn in each cell, first to last; the middle one is mValue.
     */
    protected final int[] mSelectorIndices = new int[SELECTOR_WHEEL_ITEM_COUNT];
    /**
     * Text for the three shown values only, rebuilt on each change; a value outside the range maps
     * to an empty string.
     */
    protected final SparseArray<String> mSelectorIndexToStringCache = new SparseArray<>();
    protected final int mWheelMiddleItemIndex = SELECTOR_WHEEL_ITEM_COUNT / 2;
    /**
     * One third of the view's height, or of its width in horizontal mode.
     */
    protected int mSelectorElementSize;
    /**
     * Draw position of the first cell; drifts while dragging and returns to mInitialScrollOffset
     * on release.
     */
    protected int mCurrentScrollOffset;
    protected Drawable mSelectionDivider;
    protected int mSelectionDividerThickness;
    /**
     * With cells of 100 and a 3 pixel divider the top divider starts at 97 and the bottom one ends
     * at 203; the left and right pair get the same numbers for horizontal mode.
     */
    protected int mTopSelectionDividerTop;
    protected int mBottomSelectionDividerBottom;
    protected int mLeftOfSelectionDividerLeft;
    protected int mRightOfSelectionDividerRight;

    private int mInitialScrollOffset;
    private int mMinValue = 0;
    private int mMaxValue = 0;
    private int mValue = 0;
    private int mTextColor = Color.BLACK;
    /**
     * Last touch coordinate on the scroll axis, so each move applies only the distance since the
     * previous event.
     */
    private float mLastMotion;
    private int mScrollState = SCROLL_STATE_IDLE;
    private OnScrollListener mOnScrollListener;
    private OnValueChangeListener mOnValueChangeListener;
    private Formatter mFormatter;

    public BaseNumberPicker(Context context) {
        this(context, null);
    }

    public BaseNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // LinearLayout skips onDraw by default; without this the wheel would not be drawn.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mInputText = new EditText(context);
        mInputText.setGravity(Gravity.CENTER);
        mInputText.setBackground(null);
        mInputText.setFocusable(false);
        // INVISIBLE rather than GONE keeps its space, so it still counts in the picker's measured
        // size.
        mInputText.setVisibility(INVISIBLE);
        mInputText.setTextColor(mTextColor);
        addView(mInputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTextSize = mInputText.getTextSize();
        mTypeface = mInputText.getTypeface();
        mSelectorWheelPaint = new Paint();
        mSelectorWheelPaint.setAntiAlias(true);
        mSelectorWheelPaint.setTextAlign(Paint.Align.CENTER);
        mSelectorWheelPaint.setTextSize(mTextSize);
        mSelectorWheelPaint.setTypeface(mTypeface);
        mSelectorWheelPaint.setColor(Color.GRAY);
        mSelectionDivider = new ColorDrawable(Color.GRAY);
        mSelectionDividerThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // Fills the wheel for the starting range 0 to 0, showing blank, 0, blank.
        initializeSelectorWheelIndices();
    }

    public boolean isHorizontalMode() {
        return getOrientation() == HORIZONTAL;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getValue() {
        return mValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
        // Raising the minimum past the maximum drags the maximum up: with 0..5 and value 3,
        // setMinValue(8) gives 8..8 and value 8.
        if (mMaxValue < minValue) {
            mMaxValue = minValue;
        }
        setValue(mValue);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        // Lowering the maximum below the minimum pulls the minimum down before the value is
        // clamped.
        if (mMinValue > maxValue) {
            mMinValue = maxValue;
        }
        setValue(mValue);
    }

    /** Sets the value, kept within the minimum and the maximum. */
    public void setValue(int value) {
        // With 1..12, setValue(20) stores 12 and setValue(-3) stores 1.
        mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
        initializeSelectorWheelIndices();
        updateInputTextView();
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /** Told each time dragging the wheel changes the value. */
    public void setOnValueChangedListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        initializeSelectorWheelIndices();
        updateInputTextView();
        invalidate();
    }

    private String format(int value) {
        return mFormatter != null ? mFormatter.format(value) : String.valueOf(value);
    }

    /** Shows the current value in the input text. */
    protected void updateInputTextView() {
        mInputText.setText(format(mValue));
    }

    /** The wheel wraps around when it holds more values than it shows. */
    private boolean wraps() {
        // With three or fewer values the wheel does not wrap, so beside an end value a cell shows
        // blank.
        return mMaxValue - mMinValue + 1 > SELECTOR_WHEEL_ITEM_COUNT;
    }

    private int wrap(int index) {
        int count = mMaxValue - mMinValue + 1;
        if (index > mMaxValue) {
            // Modulo lets any overshoot wrap: with 1..12 (count 12), 13 becomes 1 and 26 becomes
            // 2.
            return mMinValue + (index - mMaxValue - 1) % count;
        } else if (index < mMinValue) {
            // Same below the range: with 1..12, 0 becomes 12 and -1 becomes 11.
            return mMaxValue - (mMinValue - index - 1) % count;
        }
        return index;
    }

    private void initializeSelectorWheelIndices() {
        mSelectorIndexToStringCache.clear();
        for (int i = 0; i < SELECTOR_WHEEL_ITEM_COUNT; i++) {
            // Cells hold mValue - 1, mValue and mValue + 1.
            int index = mValue + (i - mWheelMiddleItemIndex);
            if (wraps()) {
                index = wrap(index);
            }
            mSelectorIndices[i] = index;
            boolean inRange = index >= mMinValue && index <= mMaxValue;
            mSelectorIndexToStringCache.put(index, inRange ? format(index) : "");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int size = isHorizontalMode() ? getWidth() : getHeight();
        // Integer division drops the remainder: a height of 301 still gives cells of 100.
        mSelectorElementSize = size / SELECTOR_WHEEL_ITEM_COUNT;
        // The first item's baseline (or centre, across) so that the middle one stands in the middle.
        mInitialScrollOffset = isHorizontalMode()
                ? mSelectorElementSize / 2
                : (int) (mSelectorElementSize / 2 + mTextSize / 2);
        // Every layout resets the offset, so a relayout mid-drag snaps the wheel back to rest.
        mCurrentScrollOffset = mInitialScrollOffset;
        mTopSelectionDividerTop = mSelectorElementSize - mSelectionDividerThickness;
        mBottomSelectionDividerBottom = 2 * mSelectorElementSize + mSelectionDividerThickness;
        mLeftOfSelectionDividerLeft = mSelectorElementSize - mSelectionDividerThickness;
        mRightOfSelectionDividerRight = 2 * mSelectorElementSize + mSelectionDividerThickness;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = isHorizontalMode() ? mCurrentScrollOffset : getWidth() / 2f;
        // Horizontal mode centres across by putting the baseline half the text size below the
        // middle.
        float y = isHorizontalMode() ? getHeight() / 2f + mTextSize / 2 : mCurrentScrollOffset;
        for (int selectorIndex : mSelectorIndices) {
            String text = mSelectorIndexToStringCache.get(selectorIndex);
            canvas.drawText(text == null ? "" : text, x, y, mSelectorWheelPaint);
            if (isHorizontalMode()) {
                x += mSelectorElementSize;
            } else {
                y += mSelectorElementSize;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch while enabled, so children such as the EditText never receive them.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float position = isHorizontalMode() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotion = position;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The touch-scroll state is reported once per drag, on its first move.
                if (mScrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    onScrollStateChange(SCROLL_STATE_TOUCH_SCROLL);
                }
                scrollWheelBy((int) (position - mLastMotion));
                mLastMotion = position;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No fling or settling: the wheel jumps back to rest and the value keeps the steps
                // already taken.
                mCurrentScrollOffset = mInitialScrollOffset;
                invalidate();
                // Reported on every release, including a tap with no move.
                onScrollStateChange(SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the wheel; each time it has moved half an item past the middle, the value steps by
     * one (down when the wheel moves down or right), stopping at the ends unless it wraps.
     */
    private void scrollWheelBy(int distance) {
        // Before layout the cell size is 0, and the loops below would then never move the offset
        // and never end.
        if (mSelectorElementSize == 0) {
            return;
        }
        mCurrentScrollOffset += distance;
        // With cells of 100 a drag of 160 downward steps twice: 160 exceeds 50, leaving 60 and
        // value - 1; 60 exceeds 50, leaving -40 and value - 2.
        while (mCurrentScrollOffset - mInitialScrollOffset > mSelectorElementSize / 2) {
            if (!wraps() && mValue == mMinValue) {
                // At the minimum without wrapping the drag is cancelled back to rest instead of
                // stepping.
                mCurrentScrollOffset = mInitialScrollOffset;
                break;
            }
            mCurrentScrollOffset -= mSelectorElementSize;
            stepValue(-1);
        }
        while (mInitialScrollOffset - mCurrentScrollOffset > mSelectorElementSize / 2) {
            if (!wraps() && mValue == mMaxValue) {
                mCurrentScrollOffset = mInitialScrollOffset;
                break;
            }
            mCurrentScrollOffset += mSelectorElementSize;
            stepValue(1);
        }
        invalidate();
    }

    private void stepValue(int step) {
        int old = mValue;
        int next = mValue + step;
        mValue = wraps() ? wrap(next) : Math.max(mMinValue, Math.min(mMaxValue, next));
        initializeSelectorWheelIndices();
        updateInputTextView();
        if (mOnValueChangeListener != null && old != mValue) {
            mOnValueChangeListener.onValueChange(this, old, mValue);
        }
    }

    private void onScrollStateChange(int scrollState) {
        mScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChange(this, scrollState);
        }
    }
}
