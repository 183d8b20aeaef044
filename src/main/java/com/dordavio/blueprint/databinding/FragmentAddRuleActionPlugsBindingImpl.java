/*
 * Binds the views of R.layout-based screen whose root is a LinearLayout to the abstract
 * FragmentAddRuleActionPlugsBinding. The public constructor walks the inflated tree once with
 * mapBindings, and the private one hands the found views to the superclass and then calls
 * invalidateAll to queue the first pass. The only shared state is mDirtyFlags, guarded by
 * synchronizing on this: invalidateAll sets a bit and requestRebind queues a pass. executeBindings
 * takes and clears the flags, then applies a fixed font and opacity to the text view and the two
 * checkable buttons.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleActionPlugsBindingImpl extends FragmentAddRuleActionPlugsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids that carry no binding tag to slots in the bindings array, giving slots 4
        // to 9; slots 0 to 3 are the views found by tag. The toolbar and divider ids come from
        // another package's R class, so the layout must use those exact resource ids.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 5);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 6);
        sViewsWithIds.put(R.id.on_off_controls_layout, 7);
        sViewsWithIds.put(R.id.apply_to_which_plugs_layout, 8);
        sViewsWithIds.put(R.id.add_action_plugs_recycler, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;

    public FragmentAddRuleActionPlugsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover indexes 0 to 9 used below; a smaller count would make the casts of the
        // highest indexes throw ArrayIndexOutOfBoundsException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleActionPlugsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked, which is why onFieldChange
        // always returns false; the views must follow the superclass constructor's parameter
        // order, RecyclerView first.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[5]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the binding markers that mapBindings read from these views.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.turnOffButton.setTag(null);
        this.turnOnButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Queues the first pass; without it the fonts and opacity would not be applied until
        // something else requested a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, the bit executeBindings checks, replacing the all-ones start
                // value when the constructor calls this.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is accepted and its value is cast to TypefaceAdapter, so an object of another
        // type throws ClassCastException; any other id returns false and changes nothing.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // no binding expression reads the typeface, so no rebind is requested
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy then clear under the lock, so a request arriving while the views are updated
            // sets fresh flags and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // With dirtyFlags of 0x2 after invalidateAll, mboundView3 gets opacity 0.54 and all three
        // views get the same font file; with 0 nothing is touched.
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setOpacity(this.mboundView3, 0.54f);
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView3, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.turnOffButton, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.turnOnButton, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
