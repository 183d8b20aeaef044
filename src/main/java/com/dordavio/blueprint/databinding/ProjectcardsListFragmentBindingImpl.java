/*
 * Binds the projectcards_list_fragment layout, which includes fragment_projectcards_list_header as
 * a nested binding. The constructor maps six slots: the root at 0, the header at 1, and the lazy
 * layout, empty-state text, recycler view and scroll view at 2 to 5. It then registers the header
 * as a contained binding. invalidateAll, hasPendingBindings and setLifecycleOwner each pass their
 * work on to the header as well. executeBindings applies the regular font to the empty-state text
 * when bit 0x4 is set, then runs the header's bindings on every pass.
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
 * Binds projectcards_list_fragment: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class ProjectcardsListFragmentBindingImpl extends ProjectcardsListFragmentBinding  {

    /**
     * Describes the included header layout, so mapBindings can create its binding and place it in
     * its slot.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots in total. setIncludes records that the root (index 0) contains one included
        // layout, whose binding goes in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_projectcards_list_header"},
            new int[] {1},
            new int[] {R.layout.fragment_projectcards_list_header});
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 follow these puts, and the constructor reads them in the same order.
        sViewsWithIds.put(R.id.lazy_layout, 2);
        sViewsWithIds.put(R.id.no_projects_found, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ProjectcardsListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProjectcardsListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 is needed because the header binding is watched as local field
        // 0.
        super(bindingComponent, root, 1
            , (com.dordavio.blueprint.databinding.FragmentProjectcardsListHeaderBinding) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that marked the root during mapping; setRootTag then stores this binding
        // on the root.
        this.mboundView0.setTag(null);
        // Registers the header as a child of this binding, so a rebind the header requests is
        // routed through this binding.
        setContainedBinding(this.header);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit the font step tests. Assigning it replaces any pending bits, such
                // as 0x1 from the header.
                mDirtyFlags = 0x4L;
        }
        // The header keeps its own flags, so it must be invalidated itself; otherwise
        // executeBindingsOn(header) would find nothing marked.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, even when this binding's own flags
        // are zero.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the only variable id accepted; any other id returns false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so the included header follows the same lifecycle as this
        // binding.
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the header registered in the constructor. Other ids fall
                // through and return false.
                return onChangeHeader((com.dordavio.blueprint.databinding.FragmentProjectcardsListHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeader(com.dordavio.blueprint.databinding.FragmentProjectcardsListHeaderBinding Header, int fieldId) {
        // fieldId 0 is the catch-all change id. It sets 0x1 and reports the change as handled.
        // Example: if flags are 0x1 alone on the next pass, the font step is skipped because it
        // tests 0x4, but the header is still rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes made during binding are kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            TypefaceAdapter.setFont(this.noProjectsFound, "graphik_regular.ttf");
        }
        // Runs after the outer views, so the header's pending bindings are applied in the same
        // pass.
        executeBindingsOn(header);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
