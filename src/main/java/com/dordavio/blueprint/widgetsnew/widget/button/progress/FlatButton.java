package com.dordavio.blueprint.widgetsnew.widget.button.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * A button with a normal look (the background and text it was created with) that subclasses
 * can return to after showing other states.
 */
public class FlatButton extends AppCompatButton {

    private Drawable mNormalDrawable;
    private CharSequence mNormalText;

    public FlatButton(Context context) {
        super(context);
        init();
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mNormalDrawable = getBackground();
        mNormalText = getText();
    }

    /**
     * A fresh copy of the drawable each call, so tinting one leaves the others as they are.
     */
    public Drawable getDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        return drawable == null ? null : drawable.mutate();
    }

    public Drawable getNormalDrawable() {
        return mNormalDrawable;
    }

    /** The drawable of the normal look; subclasses make their own. */
    Drawable createNormalDrawable() {
        return getBackground();
    }

    /** Sets the normal look and shows it. */
    public void setNormalDrawable(Drawable normalDrawable) {
        mNormalDrawable = normalDrawable;
        setBackground(normalDrawable);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public void setNormalText(CharSequence normalText) {
        mNormalText = normalText;
    }
}
