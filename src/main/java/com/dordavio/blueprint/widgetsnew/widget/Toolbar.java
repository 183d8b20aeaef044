/*
 * Extends the AppCompat toolbar so that the title, subtitle and menu item views it builds can be
 * styled afterwards. Each title, subtitle or menu setter first lets the superclass build its
 * views. It then searches the child views for the matching TextView, or for the item views inside
 * an ActionMenuView, and keeps references to them. Most per-element setters act only on those
 * references, so they do nothing until the matching setter has run. gravityMap and colorMap carry
 * state between calls: onLayout reads the stored gravity to center text, and the stored colors are
 * reapplied whenever a title, subtitle or menu is set.
 */
package com.dordavio.blueprint.widgetsnew.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java8.util.stream.StreamSupport;

public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * Selects what a per-element setter acts on: Title and Subtitle resolve to a single TextView,
     * and Overflow resolves to every item view in the inflated menu.
     */
    public enum Element {
        Title,
        Subtitle,
        Overflow
    }

    /**
     * Title view found by matching its text; it is null until setTitle finds it, and it is reset
     * to null when a search fails.
     */
    private TextView mTitle;

    private TextView mSubtitle;

    private ActionMenuView mActionMenuView;

    private List<ActionMenuItemView> mMenuItems;

    private ImageButton mNavigationIcon;

    /**
     * Font asset names passed to TypefaceAdapter; title, subtitle and menu styling all use
     * mGraphikLight.
     */
    private String mGraphikRegular;

    private String mGraphikLight;

    /**
     * Last gravity per element: locateTitle and locateSubtitle seed it from the view,
     * setGravityForElement updates it, and onLayout reads it. No Overflow gravity is ever stored.
     */
    private HashMap<Element, Integer> gravityMap;

    /**
     * Current text color per element, white until setTextColorForElement replaces it; it is
     * reapplied on each title, subtitle or menu change so that a chosen color survives new text.
     */
    private HashMap<Element, Integer> colorMap;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overridden setters that run during the super call find colorMap null and call init
        // themselves; this check keeps that state instead of rebuilding the maps.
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

    /**
     * Takes the first direct child TextView whose text equals name and records its gravity; with
     * no match mTitle stays null and gravityMap keeps its old entry.
     */
    private void locateTitle(CharSequence name) {
        mTitle = null;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof TextView) {
                final TextView tv = (TextView) child;
                if (tv.getText().equals(name)) {
                    mTitle = tv;
                    gravityMap.put(Element.Title, mTitle.getGravity());
                    return;
                }

            }
        }
    }

    private void locateSubtitle(CharSequence name) {
        mSubtitle = null;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof TextView) {
                final TextView tv = (TextView) child;
                if (tv.getText().equals(name)) {
                    mSubtitle = tv;
                    gravityMap.put(Element.Subtitle, mSubtitle.getGravity());
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the list from scratch with every ActionMenuItemView inside each ActionMenuView
     * child; with several such children, mActionMenuView ends on the last one.
     */
    public void locateMenu() {
        mMenuItems = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ActionMenuView) {
                mActionMenuView = (ActionMenuView) child;
                for (int j = 0; j < mActionMenuView.getChildCount(); j++) {
                    final View grandChild = mActionMenuView.getChildAt(j);
                    if (grandChild instanceof ActionMenuItemView) {
                        final ActionMenuItemView itemView = (ActionMenuItemView) grandChild;
                        mMenuItems.add(itemView);
                    }
                }
            }
        }
    }

    /**
     * Keeps the last ImageButton child found, or null when there is none.
     */
    private void locateNavigationIcon() {
        mNavigationIcon = null;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ImageButton) {
                mNavigationIcon = (ImageButton) child;
            }
        }
    }

    /**
     * Overflow has no single view, so it maps to null and the callers fall through to their
     * menu-item branch.
     */
    private TextView getElement(Element type) {
        switch (type) {
            case Title:
                return mTitle;
            case Subtitle:
                return mSubtitle;
            default:
                return null;
        }
    }

    /**
     * Gravity is stored only after it is applied to a located view; for Overflow it is applied to
     * each item view but not stored, and before a menu is inflated the call does nothing.
     */
    public void setGravityForElement(Element type, int gravity) {
        TextView view = getElement(type);
        if (view != null) {
            setGravity(view, gravity);
            gravityMap.put(type, gravity);
        } else if (type == Element.Overflow) {
            if (mMenuItems != null) {
                StreamSupport.stream(mMenuItems).forEach(item -> setGravity(item, gravity));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only on API 19 exactly, the toolbar gets AppBarLayout params that fill the width and
        // wrap the height, plus a bottom padding of 8 dp rounded to pixels; for example, density
        // 3.0 gives (int) 24.5 = 24.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            setLayoutParams(new AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            final float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) (8 * scale + 0.5f);
            setPadding(0, 0, 0, pixels);
        }

        final TextView title = getElement(Element.Title);
        if (title != null) {
            // The entry always exists here, because locateTitle stores one whenever it sets
            // mTitle.
            int gravity = gravityMap.get(Element.Title);
            // Only an exact CENTER_HORIZONTAL value triggers manual centering, so Gravity.CENTER,
            // which also carries the vertical bits, does not match. The x value uses integer
            // halving: a 360-pixel toolbar and a 120-pixel title give x = 120.
            if (gravity == Gravity.CENTER_HORIZONTAL) {
                title.setX((getWidth() - title.getWidth()) / 2);
            }
        }
        final TextView subtitle = getElement(Element.Subtitle);
        if (subtitle != null) {
            int gravity = gravityMap.get(Element.Subtitle);
            if (gravity == Gravity.CENTER_HORIZONTAL) {
                subtitle.setX((getWidth() - subtitle.getWidth()) / 2);
            }
        }

    }

    /**
     * requestLayout makes onLayout run again, so a new CENTER_HORIZONTAL gravity leads to
     * repositioning.
     */
    private void setGravity(TextView element, int gravity) {
        element.setGravity(gravity);
        requestLayout();
    }

    /**
     * The one-argument TextView.setTextSize reads the value in scaled pixels.
     */
    public void setTextSizeForElement(Element type, int sp) {
        TextView view = getElement(type);
        if (view != null) {
            setTextSize(view, sp);
        } else if (type == Element.Overflow) {
            if (mMenuItems != null) {
                StreamSupport.stream(mMenuItems).forEach(item -> setTextSize(item, sp));
            }
        }
    }

    private void setTextSize(TextView element, int sp) {
        element.setTextSize(sp);
    }

    public void setTypefaceForElement(Element type, String typeface) {
        TextView view = getElement(type);
        if (view != null) {
            setTypeface(view, typeface);
        } else if (type == Element.Overflow) {
            if (mMenuItems != null) {
                StreamSupport.stream(mMenuItems).forEach(item -> setTypeface(item, typeface));
            }
        }
    }

    private void setTypeface(TextView element, String typeface) {
        TypefaceAdapter.setFont(element, typeface);
    }

    /**
     * The color is stored before the view check, so a color set while no title or menu exists is
     * still applied by the next setTitle, setSubtitle or inflateMenu call.
     */
    public void setTextColorForElement(Element type, @ColorInt int color) {
        TextView view = getElement(type);
        colorMap.put(type, color);
        if (view != null) {
            setTextColor(view, color);
        } else if (type == Element.Overflow) {
            if (mMenuItems != null) {
                StreamSupport.stream(mMenuItems).forEach(item -> setTextColor(item, color));
            }
        }
    }

    private void setTextColor(TextView element, @ColorInt int color) {
        element.setTextColor(color);
    }

    /**
     * Only Title and Subtitle are handled; Overflow is ignored here, as it is in
     * setMaxLinesForElement and setPaddingOnElement.
     */
    public void setEllipsizeForElement(Element type, TextUtils.TruncateAt where) {
        TextView view = getElement(type);
        if (view != null) {
            view.setEllipsize(where);
        }
    }

    public void setMaxLinesForElement(Element type, int maxLines) {
        TextView view = getElement(type);
        if (view != null) {
            // A value of 1 also switches the view into single-line mode. Leaving single-line mode
            // clears the line limit, so the limit is set after it.
            view.setSingleLine(maxLines == 1);
            view.setMaxLines(maxLines);
        }
    }

    /**
     * A null side keeps that view's current padding; for example, (null, 8, null, null) changes
     * only the top, to 8 pixels.
     */
    public void setPaddingOnElement(Element type, Integer left, Integer top, Integer right, Integer bottom) {
        TextView view = getElement(type);
        if (view != null) {
            view.setPadding(
                    left == null ? view.getPaddingLeft() : left,
                    top == null ? view.getPaddingTop() : top,
                    right == null ? view.getPaddingRight() : right,
                    bottom == null ? view.getPaddingBottom() : bottom
            );
        }
    }

    @Override
    public void setTitle(int resId) {
        // The superclass call first puts the new text into its title view, so locateTitle can find
        // that view by comparing against the resolved string.
        super.setTitle(resId);
        locateNavigationIcon();
        locateTitle(getContext().getString(resId));
        setTypefaceForElement(Element.Title, mGraphikLight);
        setTextColorForElement(Element.Title, colorMap.get(Element.Title));
        super.setTitle(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // colorMap is null if this runs before the constructor body has called init, so the maps
        // are built on demand here.
        if (colorMap == null) init();
        super.setTitle(title);
        locateNavigationIcon();
        locateTitle(title);
        setTypefaceForElement(Element.Title, mGraphikLight);
        setTextColorForElement(Element.Title, colorMap.get(Element.Title));
        super.setTitle(title);
    }

    @Override
    public void setSubtitle(int resId) {
        super.setSubtitle(resId);
        locateNavigationIcon();
        locateSubtitle(getContext().getString(resId));
        setTypefaceForElement(Element.Subtitle, mGraphikLight);
        // Subtitle text is reset to 14 sp on every subtitle change, replacing any size set earlier
        // with setTextSizeForElement.
        setTextSizeForElement(Element.Subtitle, 14);
        setTextColorForElement(Element.Subtitle, colorMap.get(Element.Subtitle));
        super.setSubtitle(resId);
    }

    @Override
    public void setSubtitle(final CharSequence subtitle) {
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
    public void inflateMenu(int resId) {
        if (colorMap == null) init();
        super.inflateMenu(resId);
        // Item views exist only after super inflates the menu; once they are collected, the font
        // and the stored overflow color are applied to each one.
        locateMenu();
        setTypefaceForElement(Element.Overflow, mGraphikLight);
        setTextColorForElement(Element.Overflow, colorMap.get(Element.Overflow));
    }


}
