// A stand-in for MaterialNumberPicker (biz.kasual.materialnumberpicker), not served by the registry:
// Android's NumberPicker set up through the Builder calls that the app makes.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private int mMinValue;
        private int mMaxValue;
        private int mDefaultValue;
        private int mBackgroundColor;
        private int mSeparatorColor;
        private int mTextColor;
        private float mTextSize;
        private boolean mFocusability;
        private boolean mWrapSelectorWheel;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder minValue(int minValue) {
            mMinValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            mMaxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            mDefaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder separatorColor(int color) {
            mSeparatorColor = color;
            return this;
        }

        public Builder textColor(int color) {
            mTextColor = color;
            return this;
        }

        public Builder textSize(float size) {
            mTextSize = size;
            return this;
        }

        public Builder enableFocusability(boolean focusability) {
            mFocusability = focusability;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            mWrapSelectorWheel = wrap;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(mContext);
            picker.setMinValue(mMinValue);
            picker.setMaxValue(mMaxValue);
            picker.setValue(mDefaultValue);
            picker.setBackgroundColor(mBackgroundColor);
            picker.setSelectionDividerHeight(0);
            picker.setTextColor(mTextColor);
            picker.setTextSize(mTextSize * mContext.getResources().getDisplayMetrics().scaledDensity);
            picker.setDescendantFocusability(mFocusability ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(mWrapSelectorWheel);
            // The separator colour itself is never applied: a non-zero colour only gives a
            // one-pixel divider in the picker's default colour, while the library paints the
            // divider in the colour given.
            if (mSeparatorColor != 0) {
                picker.setSelectionDividerHeight(1);
            }
            return picker;
        }
    }
}
