/*
 * Concrete binding for the copy-schedule layout that applies a regular font to the message text
 * and the save button. mapBindings fills five slots. The coordinator root, message and button come
 * from layout tags (slots 0, 1, 2), and the toolbar and list come from ids (slots 3, 4). The
 * constructor keeps the root, clears tags and calls invalidateAll, which sets the single dirty bit
 * and asks for a rebind. executeBindings then consumes that bit and calls setFont on both views.
 * The stored typeface variable is never read.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dteenergy.insight.R;

public class ActivityCopyScheduleBindingImpl extends ActivityCopyScheduleBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id-to-slot table for views without binding tags: toolbar goes to slot 3, recycler to
        // slot 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.recycler, 4);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityCopyScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCopyScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[3]
            );
        this.applyScheduleMessage.setTag(null);
        // The root has no public field in the superclass, so this class keeps its own reference to
        // clear its tag.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.saveSchedule.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, the bit executeBindings checks before applying the fonts.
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
        // Accepts only variable id 16 and returns true for it, even when the value is null.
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
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags atomically, so a second rebind request during font setup
        // is not wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With the bit set, both views get graphik_regular.ttf. A pass with no bit set changes
        // nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.applyScheduleMessage, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.saveSchedule, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
