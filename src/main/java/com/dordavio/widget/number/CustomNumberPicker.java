/*
 * Styles a NumberPicker's text field: whenever any addView overload adds a child, the
 * graphik_medium font is loaded. If the child is an EditText, it gets that font and a fixed text
 * color.
 */
package com.dordavio.widget.number;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dordavio.util.AlphaUtils;

public class CustomNumberPicker extends NumberPicker{
    /**
     * Reassigned on every addView call; only updateView reads it.
     */
    Typeface mFont;

    public CustomNumberPicker(Context context){
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The font is loaded right before each styling call rather than in a constructor, so
        // updateView never reads an unset font, whichever constructor or overload led here.
        mFont = AlphaUtils.loadTypeface(getContext(), "graphik_medium.ttf");
        updateView(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        mFont = AlphaUtils.loadTypeface(getContext(), "graphik_medium.ttf");
        updateView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        mFont = AlphaUtils.loadTypeface(getContext(), "graphik_medium.ttf");
        updateView(child);
    }

    private void updateView(View view){
        // Children other than EditText are added unchanged.
        if(view instanceof EditText){
            ((EditText) view).setTypeface(mFont);
            ((EditText) view).setTextColor(Color.parseColor("#bbbdbf"));
        }
    }

}
