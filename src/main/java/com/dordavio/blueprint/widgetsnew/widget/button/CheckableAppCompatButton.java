package com.dordavio.blueprint.widgetsnew.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;

/**
 * A button that swaps between two sets of text, text color and background on each click, and
 * reports changes through OnCheckedChangeListener.
 */
public class CheckableAppCompatButton extends AppCompatButton implements Checkable,
                                                                         View.OnClickListener {

    private boolean       mChecked;
    private String        mCheckedText;
    private int           mCheckedTextColor;
    private int           mCheckedBackgroundColor;
    private Drawable      mCheckedBackgroundDrawable;
    private String        mUncheckedText;
    private int           mUncheckedTextColor;
    private int           mUncheckedBackgroundColor;
    private Drawable      mUncheckedBackgroundDrawable;
    public  OnCheckedChangeListener mCheckListener;

    public interface OnCheckedChangeListener {
        void onCheckChanged(boolean isChecked);
    }

    public CheckableAppCompatButton(Context context) {
        this(context, null);
    }

    public CheckableAppCompatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableAppCompatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CheckableAppCompatButton, 0, 0);
        // Attributes are read inside try so the TypedArray is recycled even if a lookup throws.
        // setup runs after recycle because it needs only the fields.
        boolean checked;
        try {
            // index 4: initial checked state
            checked = a.getBoolean(R.styleable.CheckableAppCompatButton_defaultCheckedState, false);

            // Are the states are using text or resource id. (Custom property)
            if (getText() != null && getText().length() > 0){
                // Using same text for both states
                mCheckedText = getText().toString();
                mUncheckedText = getText().toString();
            } else {
                // Using resource or text for checked (index 2) and unchecked (index 7) states
                int checkedTextResourceId = a.getResourceId(R.styleable.CheckableAppCompatButton_checkedText, -1);
                // -1 means the attribute is not a resource reference, so its raw text is used;
                // that text is null when the attribute is unset.
                if (checkedTextResourceId == -1){
                    mCheckedText = (String) a.getText(R.styleable.CheckableAppCompatButton_checkedText);
                } else {
                    mCheckedText = context.getString(checkedTextResourceId);
                }

                int uncheckedTextResourceId = a.getResourceId(R.styleable.CheckableAppCompatButton_uncheckedText, -1);
                if (uncheckedTextResourceId == -1) {
                    mUncheckedText = (String) a.getText(R.styleable.CheckableAppCompatButton_uncheckedText);
                } else {
                    mUncheckedText = context.getString(uncheckedTextResourceId);
                }
            }

            // index 3: checked text color, index 8: unchecked text color
            mCheckedTextColor = a.getColor(R.styleable.CheckableAppCompatButton_checkedTextColor,
                    ContextCompat.getColor(getContext(),
                            android.R.color.white));

            // Unchecked text defaults to black, checked text to white.
            mUncheckedTextColor = a.getColor(R.styleable.CheckableAppCompatButton_uncheckedTextColor,
                    ContextCompat.getColor(getContext(),
                            android.R.color.black));

            // index 1: checked background drawable, index 0: checked background color
            if (a.hasValue(R.styleable.CheckableAppCompatButton_checkedBackgroundDrawable)) {
                // Below Lollipop the drawable is loaded by resource id through ContextCompat
                // rather than from the TypedArray.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mCheckedBackgroundDrawable = a.getDrawable(R.styleable.CheckableAppCompatButton_checkedBackgroundDrawable);
                } else {
                    mCheckedBackgroundDrawable = ContextCompat.getDrawable(getContext(), a
                            .getResourceId(R.styleable.CheckableAppCompatButton_checkedBackgroundDrawable, 0));
                }
            } else {
                // Without a drawable, the checked color (default R.color.button_color) tints a
                // button_with_drop_shadow drawable.
                mCheckedBackgroundColor = a.getColor(R.styleable.CheckableAppCompatButton_checkedBackgroundColor, ContextCompat
                        .getColor(getContext(), R.color.button_color));
                mCheckedBackgroundDrawable = createNormalDrawable(mCheckedBackgroundColor);
            }

            // index 6: unchecked background drawable, index 5: unchecked background color
            if (a.hasValue(R.styleable.CheckableAppCompatButton_uncheckedBackgroundDrawable)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mUncheckedBackgroundDrawable = a.getDrawable(R.styleable.CheckableAppCompatButton_uncheckedBackgroundDrawable);
                } else {
                    mUncheckedBackgroundDrawable = ContextCompat.getDrawable(getContext(), a
                            .getResourceId(R.styleable.CheckableAppCompatButton_uncheckedBackgroundDrawable, 0));
                }
            } else {
                // The unchecked background color defaults to white.
                mUncheckedBackgroundColor = a.getColor(R.styleable.CheckableAppCompatButton_uncheckedBackgroundColor, ContextCompat
                        .getColor(getContext(), android.R.color.white));
                mUncheckedBackgroundDrawable = createNormalDrawable(mUncheckedBackgroundColor);
            }
        } finally {
            a.recycle();
        }
        setup(checked);
    }

    /**
     * Sets a Drawable as the background for a checked state.
     *
     * @param drawable the Drawable to use as the background for the checked state.
     */
    public void setCheckedDrawable(Drawable drawable) {
        this.mCheckedBackgroundDrawable = drawable;
        setup(mChecked);
    }

    /**
     * Sets a Drawable as the background for a checked state.
     *
     * @param resid The resource id of the Drawable to use as the background for the checked state.
     */
    public void setCheckedDrawable(int resid) {
        this.mCheckedBackgroundDrawable = ContextCompat.getDrawable(getContext(), resid);
        setup(mChecked);
    }

    /**
     * Sets a Drawable as the background for a unchecked state.
     *
     * @param drawable the Drawable to use as the background for the unchecked state.
     */
    public void setUnCheckedDrawable(Drawable drawable) {
        this.mUncheckedBackgroundDrawable = drawable;
        setup(mChecked);
    }

    /**
     * Sets a Drawable as the background for a unchecked state.
     *
     * @param resid The resource id of the Drawable to use as the background for the unchecked
     *              state.
     */
    public void setUncheckedDrawable(int resid) {
        this.mUncheckedBackgroundDrawable = ContextCompat.getDrawable(this.getContext(), resid);
        setup(mChecked);
    }

    /**
     * Loads button_with_drop_shadow and tints it with color through GraphicsUtil.
     */
    private Drawable createNormalDrawable(int color){
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.button_with_drop_shadow);
        GraphicsUtil.tintDrawable(d, color);
        return d;
    }

    private void setup(boolean isChecked) {
        // In the layout editor only placeholder text and default colors are shown; no state or
        // click listener is set.
        if (isInEditMode()) {
            setText("ButtonText");
            setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
            setBackground(createNormalDrawable(ContextCompat.getColor(getContext(),
                    R.color.button_color)));
        } else {
            // The value 4 is passed through ScreenUtil.getDPfromPixels and applied to all four
            // sides.
            final int padding = ScreenUtil.getDPfromPixels(4, getContext());
            // setChecked notifies mCheckListener. No listener exists during construction, but the
            // drawable setters re-run setup and so report the unchanged state again.
            setChecked(isChecked);
            setPadding(padding, padding, padding, padding);
            // The button registers itself as its click listener, replacing any set earlier. A
            // later outside setOnClickListener stops the toggling until setup runs again.
            setOnClickListener(this);
        }
    }

    /**
     * Register a callback to be invoked when the checked state of this button changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mCheckListener = listener;
    }

    /**
     * When onClick invoke toggle().
     */
    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * <p> Changes the checked state of this button.</p>
     *
     * @param checked true to check the button, false to uncheck it
     */
    @Override
    public void setChecked(boolean checked) {
        setCheckedInternal(checked);
    }

    /**
     * Change the state of this button to the checked or unchecked if the OnCheckedChangeListener
     * was valid it will be called.
     *
     * @param isChecked true to check the button, false to uncheck it
     */
    private void setCheckedInternal(boolean isChecked) {
        // The listener fires on every call, even when the state does not change.
        this.mChecked = isChecked;
        setText(isChecked ? mCheckedText : mUncheckedText);
        setTextColor(isChecked ? mCheckedTextColor : mUncheckedTextColor);
        setBackground(isChecked ? mCheckedBackgroundDrawable : mUncheckedBackgroundDrawable);

        if (mCheckListener != null) {
            this.mCheckListener.onCheckChanged(mChecked);
        }
    }

    /**
     * Change the state of this button to the checked or unchecked
     *
     * @param isChecked true to check the button, false to uncheck it
     */
    public void setCheckedNoEvent(boolean isChecked) {
        // Same visual update as setCheckedInternal without the callback; keep the two in step.
        this.mChecked = isChecked;
        setText(isChecked ? mCheckedText : mUncheckedText);
        setTextColor(isChecked ? mCheckedTextColor : mUncheckedTextColor);
        setBackground(isChecked ? mCheckedBackgroundDrawable : mUncheckedBackgroundDrawable);
    }

    /**
     * Checked state of the button
     *
     * @return The checked state of the button
     */
    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Inverts the checked state of the button
     */
    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Returns the stored drawable for the current state, not the one the view holds, so a
     * background set directly through setBackground is not reported. Before init runs, both fields
     * are null and this returns null.
     */
    @Override
    public Drawable getBackground() {
        return isChecked() ? mCheckedBackgroundDrawable : mUncheckedBackgroundDrawable;
    }
}
