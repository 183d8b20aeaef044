/*
 * Concrete main-screen binding that owns two included card bindings and forwards its work to them.
 * Invalidation, pending-binding checks, the lifecycle owner and each executeBindings pass all
 * reach both children as well as this binding. Its own dirty word uses bit 0x8 for a full
 * invalidation, which styles the error text. Bits 0x1 and 0x2 record that the bottom or top card
 * reported a wholesale change. Both children are executed on every pass, whatever bits are set
 * here.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsMainBindingImpl extends FragmentProjectcardsMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 7 view slots: slot 1 (the main layout) hosts the bottom card include at slot 5, and slot
        // 2 hosts the top card include at slot 4; the LazyLayout is found by id at slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_projectcards_main_bottom_card"},
            new int[] {5},
            new int[] {R.layout.fragment_projectcards_main_bottom_card});
        sIncludes.setIncludes(2, 
            new String[] {"fragment_projectcards_main_top_card"},
            new int[] {4},
            new int[] {R.layout.fragment_projectcards_main_top_card});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lazyLayout, 6);
    }
    /**
     * Inner layout in slot 2 that hosts the top card include; it has no public field.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentProjectcardsMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 scroll view (the root), 1 main layout, 2 inner layout, 3 error text, 4 top
        // card, 5 bottom card, 6 LazyLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentProjectcardsMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2: field 0 is the bottom card and field 1 the top card, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.dordavio.blueprint.databinding.FragmentProjectcardsMainBottomCardBinding) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout) bindings[6]
            , (com.dordavio.blueprint.databinding.FragmentProjectcardsMainTopCardBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            );
        this.errorText.setTag(null);
        this.mainLayout.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.scrollview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the one executeBindings tests for styling; the children keep their
                // flags in their own objects, so each is invalidated separately.
                mDirtyFlags = 0x8L;
        }
        mainCard.invalidateAll();
        allProjectsTipsCard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding or either child still has work; own flags are checked first under
        // the lock, the children outside it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mainCard.hasPendingBindings()) {
            return true;
        }
        if (allProjectsTipsCard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner down so both included bindings follow the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        mainCard.setLifecycleOwner(lifecycleOwner);
        allProjectsTipsCard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local field id to the handler for that included binding; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeAllProjectsTipsCard((com.dordavio.blueprint.databinding.FragmentProjectcardsMainBottomCardBinding) object, fieldId);
            case 1 :
                return onChangeMainCard((com.dordavio.blueprint.databinding.FragmentProjectcardsMainTopCardBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means every property of the included binding changed
    private boolean onChangeAllProjectsTipsCard(com.dordavio.blueprint.databinding.FragmentProjectcardsMainBottomCardBinding AllProjectsTipsCard, int fieldId) {
        // A specific property id returns false, so no rebind is requested for it; only the
        // wholesale id sets bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMainCard(com.dordavio.blueprint.databinding.FragmentProjectcardsMainTopCardBinding MainCard, int fieldId) {
        // Same rule as the bottom card, recorded in bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock. Example: the top card reports field 0, so the
            // word becomes 0x2; here 0x2 & 0x8 is 0, the error text is left alone, and both
            // children still execute below.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x8L) != 0) {
                    TypefaceAdapter.setFont(this.errorText, "graphik_medium.ttf");
        }
        // Runs on every pass; each child's own dirty-flag test decides whether it restyles
        // anything.
        executeBindingsOn(mainCard);
        executeBindingsOn(allProjectsTipsCard);
    }
}
