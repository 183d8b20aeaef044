/*
 * Fills the energy-bridge request view holder from an inflated view tree and sets the regular font
 * on its two buttons, title and description. The constructor maps the tree into nine slots, passes
 * them to the parent, clears the expression tags, tags the root and schedules a first bind.
 * invalidateAll sets dirty bit 0x2 under the object lock. executeBindings later reads and clears
 * that bit and then calls the static font helper. The stored typeface variable has no effect on
 * that cycle.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class ActivityEnergyBridgeRequestBindingImpl extends ActivityEnergyBridgeRequestBinding {

    /**
     * No included layouts, so mapBindings resolves no include entries.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 5 to 8. The root (slot 0) and the four font-bound views (slots 1 to
     * 4) are located by tag and are not listed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.requestEB_abl_toolbarContainer, 5);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 6);
        sViewsWithIds.put(R.id.requestEB_iv_background, 7);
        sViewsWithIds.put(R.id.requestEB_rv_optionsList, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootConstraint;

    public ActivityEnergyBridgeRequestBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, indices 0 to 8; slot 8 holds the options list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityEnergyBridgeRequestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the title, 2 the description, 3 the top button and 4 the bottom button; slots
        // 5 to 8 follow the id table above.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[6]
            );
        // The root constraint layout is kept only here, because the parent class has no field for
        // it; its tag is cleared like the others.
        this.rootConstraint = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootConstraint.setTag(null);
        this.requestEBBtnBottomRequestRB.setTag(null);
        this.requestEBBtnTopRequestEB.setTag(null);
        this.requestEBTvDescription.setTag(null);
        this.requestEBTvTitle.setTag(null);
        // Tags the root with this binding so that a later bind on the same view returns it instead
        // of mapping again.
        setRootTag(root);
        // Requests the first bind, so the fonts are set without any variable being assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with the one bit that executeBindings tests, then schedules
                // the pass.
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
        // Only id 16 is accepted, and it is routed to setTypeface; any other id returns false and
        // leaves the binding unchanged.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the value only; no dirty bit is set, so no rebind follows from this call.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so every change report returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock, so an invalidation that
        // arrives during the font calls is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With mask 0x2 from construction, all four views get the regular font once. A second pass
        // with mask 0 does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestEBBtnBottomRequestRB, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestEBBtnTopRequestEB, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestEBTvDescription, "graphik_regular.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.requestEBTvTitle, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
