/*
 * Extends the support-library toolbar so its title, subtitle and inflated menu item views can be
 * styled one element at a time. Each setTitle, setSubtitle and inflateMenu override first lets the
 * superclass create its child views. It then scans the children to cache them and applies a
 * typeface and the color remembered in colorMap. The public per-element setters find the cached
 * view through getElement, with Overflow falling through to every cached menu item. onLayout then
 * recenters a title or subtitle whose recorded gravity is exactly horizontal-center.
 */
package com.dordavio.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionMenuView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordavio.util.AlphaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

public class Toolbar extends android.support.v7.widget.Toolbar {

    /**
     * Typeface string applied to the title, subtitle and menu items by the overrides below.
     */
    private String mGraphikLight;
    private String mGraphikRegular;

    private ActionMenuView mActionMenuView;
    private List<ActionMenuItemView> mMenuItems;

    private TextView mTitle;
    private TextView mSubtitle;
    private ImageButton mNavigationIcon;

    /**
     * Gravity last recorded per element. locateTitle and locateSubtitle seed it from the found
     * view, setGravityForElement overwrites it, and onLayout reads it to decide on centering.
     * Overflow is never stored here.
     */
    private HashMap<Element, Integer> gravityMap;
    /**
     * Colors that persist across calls: setTextColorForElement writes here even when no view is
     * cached, so the next setTitle, setSubtitle or inflateMenu reapplies it. Defaults to white for
     * all three elements.
     */
    private HashMap<Element, Integer> colorMap;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // If the superclass constructor already reached setTitle or setSubtitle, those overrides
        // ran init first. Because the fields have no initializers, that state survives, and this
        // null check avoids resetting it.
        if (colorMap == null) init();
    }

    private void init() {
        mGraphikRegular = "graphik_medium.ttf";
        mGraphikLight = "graphik_regular.ttf";

        gravityMap = new HashMap<>();
        colorMap = new HashMap<>();

        colorMap.put(Element.Title, ContextCompat.getColor(getContext(), android.R.color.white));
        colorMap.put(Element.Subtitle, ContextCompat.getColor(getContext(), android.R.color.white));
        colorMap.put(Element.Overflow, ContextCompat.getColor(getContext(), android.R.color.white));
    }

    private void locateTitle(CharSequence title) {
        // Cleared first so a failed search leaves no stale view. Each TextView child's text is
        // compared to the given title, so the first child whose text equals it wins, and a null
        // title matches nothing.
        mTitle = null;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof TextView) {
                TextView textView = (TextView) view;

                if (textView.getText().equals(title)) {
                    mTitle = (TextView) textView;
                    gravityMap.put(Element.Title, mTitle.getGravity());
                    break;
                }
            }
        }
    }

    private void locateSubtitle(CharSequence subtitle) {
        mSubtitle = null;

        // Same text-matching search as locateTitle; if the subtitle text equals the title text,
        // the title view is found first.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof TextView) {
                TextView textView = (TextView) view;

                if (textView.getText().equals(subtitle)) {
                    mSubtitle = textView;
                    gravityMap.put(Element.Subtitle, mSubtitle.getGravity());
                    break;
                }
            }
        }
    }

    public void locateMenu() {
        // Rebuilt on each call. Items from every ActionMenuView child are collected, while
        // mActionMenuView keeps the last one found. Only ActionMenuItemView children are gathered,
        // so other views inside the menu get no styling.
        mMenuItems = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof ActionMenuView) {
                mActionMenuView = (ActionMenuView) view;

                for (int j = 0; j < mActionMenuView.getChildCount(); j++) {
                    View actionView = mActionMenuView.getChildAt(j);

                    if (actionView instanceof ActionMenuItemView) {
                        ActionMenuItemView menuItemView = (ActionMenuItemView) actionView;
                        mMenuItems.add(menuItemView);
                    }
                }
            }
        }
    }

    private void locateNavigationIcon() {
        // There is no break, so with several ImageButton children the last one in child order is
        // kept.
        mNavigationIcon = null;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);

            if (view instanceof ImageButton) {
                mNavigationIcon = (ImageButton) view;
            }
        }
    }

    private TextView getElement(Element element) {
        TextView textView = null;

        // Overflow has no single view and yields null, which sends the per-element setters to
        // their menu-item branch.
        switch (element) {
            case Title:
                textView = mTitle;
                break;
            case Subtitle:
                textView = mSubtitle;
                break;
        }

        return textView;
    }

    public void setGravityForElement(Element element, int gravity) {
        TextView textView = getElement(element);

        if (textView != null) {
            setGravity(textView, gravity);
            gravityMap.put(element, gravity);
        } else if (element == Element.Overflow && mMenuItems != null) {
            StreamSupport.stream(mMenuItems)
                    .forEach(item -> setGravity(item, gravity));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // on API 19 force full-width layout params and add bottom padding
        if (Build.VERSION.SDK_INT == 19) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            // Changing the params requests another layout; this check means it happens only until
            // width and height already match, so layout does not repeat endlessly.
            if (layoutParams != null && (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
            }

            int paddingDP = 8;
            float density = getResources().getDisplayMetrics().density;
            // Converts 8dp to pixels with rounding: at density 2.0, 8 * 2.0 + 0.5 = 16.5 truncates
            // to 16; at 1.5, 12.5 truncates to 12.
            int paddingPX = (int) (paddingDP * density + 0.5f);

            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), paddingPX);
        }

        TextView title = getElement(Element.Title);

        // Compares against exactly Gravity.CENTER_HORIZONTAL, so a combined value such as
        // Gravity.CENTER does not trigger centering. The title is centered on the whole toolbar,
        // not the space beside the icon and menu: a toolbar 1080 wide with a title 400 wide gives
        // x = (1080 - 400) / 2 = 340.
        if (title != null && gravityMap.get(Element.Title) == Gravity.CENTER_HORIZONTAL) {
            int toolbarWidth = getWidth();
            int titleWidth = title.getWidth();
            int positionX = (toolbarWidth - titleWidth) / 2;

            title.setX(positionX);
        }

        TextView subtitle = getElement(Element.Subtitle);

        // Same centering for the subtitle, relative to the full toolbar width.
        if (subtitle != null && gravityMap.get(Element.Subtitle) == Gravity.CENTER_HORIZONTAL) {
            int toolbarWidth = getWidth();
            int subtitleWidth = subtitle.getWidth();
            int positionX = (toolbarWidth - subtitleWidth) / 2;

            subtitle.setX(positionX);
        }
    }

    private void setGravity(TextView textView, int gravity) {
        textView.setGravity(gravity);
        // Requests a new layout so onLayout re-evaluates centering with the new gravity.
        requestLayout();
    }

    /**
     * Size goes to TextView.setTextSize(float), so it is in scaled pixels. It is not stored, so a
     * later setSubtitle resets the subtitle to 14.
     */
    public void setTextSizeForElement(Element element, int size) {
        TextView textView = getElement(element);

        if (textView != null) {
            setTextSize(textView, size);
        } else if (element == Element.Overflow && mMenuItems != null) {
            StreamSupport.stream(mMenuItems)
                    .forEach(item -> setTextSize(item, size));
        }
    }

    private void setTextSize(TextView textView, int size) {
        textView.setTextSize(size);
    }

    public void setTypefaceForElement(Element element, String typeface) {
        TextView textView = getElement(element);

        if (textView != null) {
            setTypeface(textView, typeface);
        } else if (element == Element.Overflow && mMenuItems != null) {
            StreamSupport.stream(mMenuItems)
                    .forEach(item -> setTypeface(item, typeface));
        }
    }

    private void setTypeface(TextView textView, String typeFace) {
        AlphaUtils.applyTypeface(textView, typeFace);
    }

    public void setTextColorForElement(Element element, int color) {
        TextView textView = getElement(element);

        // Stored before the null check so the color sticks even when the element's view has not
        // been found yet.
        colorMap.put(element, color);

        if (textView != null) {
            setTextColor(textView, color);
        } else if (element == Element.Overflow && mMenuItems != null) {
            StreamSupport.stream(mMenuItems)
                    .forEach(item -> setTextColor(item, color));
        }
    }

    private void setTextColor(TextView textView, int color) {
        textView.setTextColor(color);
    }

    public void setEllipsizeForElement(Element element, TextUtils.TruncateAt truncateAt) {
        // Only title and subtitle are affected; Overflow gets null from getElement and is ignored.
        TextView textView = getElement(element);

        if (textView != null) {
            textView.setEllipsize(truncateAt);
        }
    }

    public void setMaxLinesForElement(Element element, int maxLines) {
        TextView textView = getElement(element);

        if (textView != null) {
            textView.setMaxLines(maxLines);
            textView.setSingleLine(maxLines == 1);
        }
    }

    public void setPaddingOnElement(Element element, Integer left, Integer top, Integer right, Integer bottom) {
        TextView textView = getElement(element);

        // A null side keeps that side's current padding; for example, passing only top = 4 leaves
        // left, right and bottom unchanged.
        if (textView != null) {
            textView.setPadding(left == null ? textView.getPaddingLeft() : left, top == null ? textView.getPaddingTop() : top, right == null ? textView.getPaddingRight() : right, bottom == null ? textView.getPaddingBottom() : bottom);
        }
    }

    @Override
    public void setTitle(int title) {
        // The superclass call comes first so the title view exists and holds the new text before
        // locateTitle searches for it. The resource id is resolved to a string so it can be
        // compared with the view's text.
        super.setTitle(title);

        locateNavigationIcon();

        locateTitle(getContext().getString(title));

        setTypefaceForElement(Element.Title, mGraphikLight);
        setTextColorForElement(Element.Title, colorMap.get(Element.Title));

        super.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Can run during the superclass constructor, before this class's constructor body, so init
        // is done here on demand.
        if (colorMap == null) init();
        super.setTitle(title);

        locateNavigationIcon();

        locateTitle(title);

        setTypefaceForElement(Element.Title, mGraphikLight);
        setTextColorForElement(Element.Title, colorMap.get(Element.Title));

        super.setTitle(title);
    }

    @Override
    public void setSubtitle(int subtitle) {
        super.setSubtitle(subtitle);

        locateNavigationIcon();

        locateSubtitle(getContext().getString(subtitle));

        setTypefaceForElement(Element.Subtitle, mGraphikLight);
        // Subtitle size is forced to 14 on every change, overriding any earlier
        // setTextSizeForElement call.
        setTextSizeForElement(Element.Subtitle, 14);
        setTextColorForElement(Element.Subtitle, colorMap.get(Element.Subtitle));

        super.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (colorMap == null) init();
        super.setSubtitle(subtitle);

        locateNavigationIcon();

        locateSubtitle(subtitle);

        setTypefaceForElement(Element.Subtitle, mGraphikLight);
        setTextSizeForElement(Element.Subtitle, 14);
        setTextColorForElement(Element.Subtitle, colorMap.get(Element.Subtitle));

        super.setSubtitle(subtitle);
    }

    @Override
    public void inflateMenu(int resourceId) {
        super.inflateMenu(resourceId);

        // Menu item views exist only after inflation, so they are collected here before the
        // typeface and stored color are applied.
        locateMenu();

        setTypefaceForElement(Element.Overflow, mGraphikLight);
        setTextColorForElement(Element.Overflow, colorMap.get(Element.Overflow));
    }

    /**
     * Overflow stands for all cached menu item views rather than one view.
     */
    public enum Element {
        Title,
        Subtitle,
        Overflow
    }

}
