/*
 * A NumberPicker that restyles its EditText children as they are added, giving each one a loaded
 * typeface and a fixed grey text color. Each of the three addView overloads adds the child through
 * super, loads the font into mFont, and then calls updateView.
 */
package com.dordavio.blueprint.widgetsnew.widget.number;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class CustomNumberPicker extends NumberPicker {

    Typeface mFont;

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The font is loaded here rather than in a constructor, so mFont is set before updateView
        // uses it, whichever overload adds the child.
        mFont = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
        updateView(child);

    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        mFont = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
        updateView(child);

    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        mFont = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
        updateView(child);

    }

    private void updateView(View view) {
        // Children that are not EditText are passed over unchanged.
        if(view instanceof EditText) {
            ((EditText) view).setTypeface(mFont);
            ((EditText) view).setTextColor(Color.parseColor("#bbbdbf"));
        }
    }
}
