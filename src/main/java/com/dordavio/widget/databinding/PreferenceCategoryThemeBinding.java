/*
 * Binds the preference category layout, whose root is a LinearLayout holding one title TextView.
 * On the first pass the title gets a regular font and an alpha of 0.54. Both the inflate and bind
 * helpers end in the constructor, which maps views by binding tag only and then requests a rebind.
 * A dirty-flag long, guarded by this object's lock, links invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package com.dordavio.widget.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.style.AlphaUtils;
import com.dordavio.widget.R;

public class PreferenceCategoryThemeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views are found by their binding tags, not by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.LinearLayout copy;
    public final TextView title;
    // variables
    private AlphaUtils mTypeface;

    public PreferenceCategoryThemeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root LinearLayout and 1 is the title.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.copy = (android.widget.LinearLayout) bindings[0];
        // Clears the matched tag on the root, so the view's tag is free after mapping.
        this.copy.setTag(null);
        this.title = (android.widget.TextView) bindings[1];
        this.title.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the font and alpha are applied on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit executeBindings checks, so it stands for the whole
                // binding.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Accepts just this id and returns false for every other one.
        if (8 == variableId) {
            setTypeface((AlphaUtils) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(AlphaUtils Typeface) {
        // Only stores the value, so no dirty bit is set and no rebind is requested.
        this.mTypeface = Typeface;
    }

    public AlphaUtils getTypeface() {
        return mTypeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized(this) {
            // Copy then zero under the lock, so an invalidateAll that arrives during the styling
            // step is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.style.AlphaUtils.applyFont(this.title, "graphik_regular.ttf");
            // Sets the title's alpha to 0.54, applied right after the font in the same pass.
            com.dordavio.style.AlphaUtils.applyAlpha(this.title, 0.54f);
        }
    }

    public static PreferenceCategoryThemeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PreferenceCategoryThemeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and builds this binding for it.
        return (PreferenceCategoryThemeBinding) DataBindingUtil.inflate(inflater, R.layout.preference_category_theme,
                root, attachToRoot, bindingComponent);
    }

    public static PreferenceCategoryThemeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PreferenceCategoryThemeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds, so the root tag is checked.
        return bind(inflater.inflate(R.layout.preference_category_theme, null, false), bindingComponent);
    }

    public static PreferenceCategoryThemeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PreferenceCategoryThemeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws, which stops a view from another layout from being
        // bound as this one.
        if (!"layout/preference_category_theme_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PreferenceCategoryThemeBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, nothing outside invalidateAll triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
