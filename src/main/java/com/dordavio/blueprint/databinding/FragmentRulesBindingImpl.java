/*
 * Concrete binding for the rules screen, whose root is a CoordinatorLayout. mapBindings fills a
 * six-slot array, with the root in slot 0 and the five child ids in slots 1 to 5, and the private
 * constructor casts and reorders the children for the base class. A locked long of dirty flags
 * drives each pass: invalidateAll sets 0x2 and requests a rebind, and executeBindings takes and
 * clears the flags. When 0x2 was set, executeBindings applies the fixed font to the empty-state
 * header. The typeface variable is stored only.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

/**
 * Binds fragment_rules: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class FragmentRulesBindingImpl extends FragmentRulesBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow the put order, starting at 1 after the root.
        sViewsWithIds.put(R.id.device_container, 1);
        sViewsWithIds.put(R.id.swipe_container, 2);
        sViewsWithIds.put(R.id.rules, 3);
        sViewsWithIds.put(R.id.no_rules_header, 4);
        // Example: add_rule_fab is slot 5 yet the first argument to super, and device_container is
        // slot 1 but the second argument, because the arguments follow field name order.
        sViewsWithIds.put(R.id.add_rule_fab, 5);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentRulesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the root plus five ids. Adding a view id means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentRulesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // The root is held in bindings[0] and its mapping tag is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs last so the requested pass sees every field assigned. The flags drop from all
        // ones to 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the single flag set and tested in this class.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 16 goes to setTypeface, and any other id returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only the reference is stored, and no dirty bit is set.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are watched, so nothing triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked step keeps a concurrent invalidateAll for
            // the next pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Example: after invalidateAll, 0x2 & 0x2 is nonzero, so the header gets the literal
            // font asset. The next pass sees 0 and skips it, and mTypeface plays no part.
            TypefaceAdapter.setFont(this.noRulesHeader, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
