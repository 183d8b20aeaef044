// A stand-in for the lapism SearchView library (com.lapism.searchview), not served by the registry:
// a search bar of a logo button and a text field, with the members the app calls. Tapping the logo
// calls its listener; opening focuses the field; the keyboard's search action submits the query.
package com.lapism.searchview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lapism.searchview.Search;

public class SearchView extends LinearLayout {

    private final ImageButton mLogo;
    private final EditText mText;
    private boolean mOpen;
    private Search.OnLogoClickListener mOnLogoClickListener;
    private Search.OnOpenCloseListener mOnOpenCloseListener;
    private Search.OnQueryTextListener mOnQueryTextListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLogo = new ImageButton(context);
        mLogo.setBackground(null);
        mLogo.setOnClickListener(v -> {
            if (mOnLogoClickListener != null) {
                mOnLogoClickListener.onLogoClick();
            }
        });
        mText = new EditText(context);
        mText.setSingleLine(true);
        mText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mText.setOnEditorActionListener((v, actionId, event) -> {
            if (mOnQueryTextListener != null && mText.length() > 0) {
                return mOnQueryTextListener.onQueryTextSubmit(mText.getText());
            }
            return false;
        });
        mText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !mOpen) {
                open(null);
            }
        });
        addView(mLogo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * The menu item is ignored and the bar opens at once, whereas lapism uses the item for its
     * opening animation.
     */
    public void open(MenuItem menuItem) {
        mOpen = true;
        mText.requestFocus();
        if (mOnOpenCloseListener != null) {
            mOnOpenCloseListener.onOpen();
        }
    }

    public void close() {
        mOpen = false;
        mText.setText(null);
        mText.clearFocus();
        if (mOnOpenCloseListener != null) {
            mOnOpenCloseListener.onClose();
        }
    }

    public void setOnLogoClickListener(Search.OnLogoClickListener listener) {
        mOnLogoClickListener = listener;
    }

    public void setOnOpenCloseListener(Search.OnOpenCloseListener listener) {
        mOnOpenCloseListener = listener;
    }

    public void setOnQueryTextListener(Search.OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    /** The look version of the bar; this stand-in has one look. */
    public void setVersion(int version) {
    }

    /** The margins that go with a look version; this stand-in has one look. */
    public void setVersionMargins(int versionMargins) {
    }

    public void setTextSize(float size) {
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextFont(Typeface font) {
        mText.setTypeface(font);
    }

    public void setLogoIcon(int resource) {
        mLogo.setImageResource(resource);
    }

    public void setLogoColor(int color) {
        mLogo.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setHintColor(int color) {
        mText.setHintTextColor(color);
    }

    /**
     * Does nothing here, whereas lapism shows or hides a shadow behind the open bar.
     */
    public void setShadow(boolean shadow) {
    }

    public void setHint(CharSequence hint) {
        mText.setHint(hint);
    }
}
