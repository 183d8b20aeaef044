/*
 * Binds the inactive day-of-week tab layout by mapping its views to fields and, on the first
 * binding pass, applying a medium font to the tab's text view. Each static inflate and bind helper
 * ends in the constructor. The constructor finds views by tag and by id, then marks the binding
 * dirty so that executeBindings is scheduled. The dirty-flag long is shared by invalidateAll,
 * hasPendingBindings and executeBindings, and is read and written under this object's lock.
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

import com.dteenergy.insight.R;
import com.dordavio.style.AlphaUtils;

public class DayOfWeekTabInactiveBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Holds views that have an id but no binding tag, mapped to their slot in the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The image view lands in slot 2 because it is matched by id, while the text view is
        // matched by its tag into slot 1.
        sViewsWithIds.put(R.id.styledTabImageView, 2);
    }
    // views
    public final ImageView styledTabImageView;
    private final android.support.design.widget.CoordinatorLayout rootLayout;
    public final TextView styledTabTextView;
    // variables
    private AlphaUtils mTypeface;

    public DayOfWeekTabInactiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root, 1 the text view and 2 the image view, and the casts below
        // rely on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the tag that mapBindings matched, so the view's tag is free once it is bound.
        this.rootLayout.setTag(null);
        this.styledTabImageView = (android.widget.ImageView) bindings[2];
        this.styledTabTextView = (android.widget.TextView) bindings[1];
        this.styledTabTextView.setTag(null);
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // Sets the dirty bit so the first pass applies the font.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit executeBindings tests, so setting it alone redoes the
                // whole binding and replaces the all-ones start value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // This one id is accepted, and any other id leaves the variable untouched and returns
        // false.
        if (8 == variableId) {
            setTypeface((AlphaUtils) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(AlphaUtils Typeface) {
        // Stores the value without setting a dirty bit, so no rebind is requested.
        this.mTypeface = Typeface;
    }

    public AlphaUtils getTypeface() {
        return mTypeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        synchronized(this) {
            // Snapshot and clear under the lock, so an invalidateAll that arrives while the font
            // is applied sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.style.AlphaUtils.applyFont(this.styledTabTextView, "graphik_medium.ttf");
        }
    }

    public static DayOfWeekTabInactiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DayOfWeekTabInactiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates the layout and builds this binding class
        // for it.
        return (DayOfWeekTabInactiveBinding) DataBindingUtil.inflate(inflater,
                com.dordavio.widget.R.layout.day_of_week_tab_inactive, root, attachToRoot, bindingComponent);
    }

    public static DayOfWeekTabInactiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static DayOfWeekTabInactiveBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent, inflates detached and goes through bind, so the tag check applies.
        return bind(inflater.inflate(com.dordavio.widget.R.layout.day_of_week_tab_inactive, null, false),
                bindingComponent);
    }

    public static DayOfWeekTabInactiveBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DayOfWeekTabInactiveBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag, so a view from another layout or one with a
        // null tag throws.
        if (!"layout/day_of_week_tab_inactive_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DayOfWeekTabInactiveBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes 0 to super, so a field
        // change never triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
