/*
 * Binds the preference row layout, whose fields are a root LinearLayout, title and summary
 * TextViews, an icon, the icon's frame and a widget frame. On the first binding pass the title and
 * summary get a regular font, and the summary is dimmed to an alpha of 0.54. The inflate and bind
 * helpers end in the constructor, which finds views by tag and by id and then requests a rebind.
 * One dirty-flag long, held under this object's lock, connects invalidateAll, hasPendingBindings
 * and executeBindings.
 */
package com.dordavio.widget.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.style.AlphaUtils;
import com.dordavio.widget.R;

public class PreferenceThemeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps three id-only views to slots 3 to 5 of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.icon_frame, 3);
        // The icon and widget frame use ids from the platform's R class, so the layout must keep
        // those exact ids or the slots stay null.
        sViewsWithIds.put(android.R.id.icon, 4);
        sViewsWithIds.put(android.R.id.widget_frame, 5);
    }
    // views
    public final ImageView icon;
    public final android.widget.FrameLayout iconFrame;
    private final android.widget.LinearLayout rootLayout;
    public final TextView summary;
    public final TextView title;
    public final android.widget.LinearLayout widgetFrame;
    // variables
    private AlphaUtils mTypeface;

    public PreferenceThemeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 is the root, 1 the title, 2 the summary, and 3 to 5 come from the id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.icon = (android.widget.ImageView) bindings[4];
        this.iconFrame = (android.widget.FrameLayout) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears tags only on the tag-matched views (root, summary and title), so their tags are
        // free after mapping.
        this.rootLayout.setTag(null);
        this.summary = (android.widget.TextView) bindings[2];
        this.summary.setTag(null);
        this.title = (android.widget.TextView) bindings[1];
        this.title.setTag(null);
        this.widgetFrame = (android.widget.LinearLayout) bindings[5];
        setRootTag(root);
        // Marks the binding dirty so the fonts and alpha are applied on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the one bit that executeBindings tests, so setting it alone replays
                // all the styling.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only this id is handled, and any other id returns false.
        if (8 == variableId) {
            setTypeface((AlphaUtils) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(AlphaUtils Typeface) {
        // Stores the value without marking anything dirty.
        this.mTypeface = Typeface;
    }

    public AlphaUtils getTypeface() {
        return mTypeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized(this) {
            // Read and reset under the lock, so a concurrent invalidateAll is deferred to a later
            // pass rather than dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.style.AlphaUtils.applyFont(this.summary, "graphik_regular.ttf");
            // Only the summary is dimmed, and the title keeps full opacity.
            com.dordavio.style.AlphaUtils.applyAlpha(this.summary, 0.54f);
            com.dordavio.style.AlphaUtils.applyFont(this.title, "graphik_regular.ttf");
        }
    }

    public static PreferenceThemeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PreferenceThemeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and creates this binding.
        return (PreferenceThemeBinding) DataBindingUtil.inflate(inflater, R.layout.preference_theme, root,
                attachToRoot, bindingComponent);
    }

    public static PreferenceThemeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PreferenceThemeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds, which checks the root tag.
        return bind(inflater.inflate(R.layout.preference_theme, null, false), bindingComponent);
    }

    public static PreferenceThemeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PreferenceThemeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A missing or different tag throws, so only this layout's root can be bound.
        if (!"layout/preference_theme_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PreferenceThemeBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there are no field changes to react to.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
