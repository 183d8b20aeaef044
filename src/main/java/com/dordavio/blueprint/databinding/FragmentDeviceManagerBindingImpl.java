/*
 * Concrete binding for fragment_device_manager: mapBindings fills a 29-slot array from the view
 * tree, the ids in sViewsWithIds and two included layouts, and the constructor casts each slot to
 * its view or nested binding. The two nested bindings, energyBridgeConnectedItem and deviceHeader,
 * are tracked as local fields 0 and 1. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each also act on both of them. One dirty-flag word guarded by synchronized(this)
 * records invalidation (0x8) and changes in each nested binding (0x1, 0x2). executeBindings takes
 * and clears that word, styles the text views on 0x8, then runs both nested passes.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentDeviceManagerBindingImpl extends FragmentDeviceManagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 29 slots match the count passed to mapBindings. setIncludes(1, ...) says the view in
        // slot 1, topContainer, holds the two includes, whose bindings go to slots 12 and 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_device_item", "fragment_header"},
            new int[] {12, 13},
            new int[] { R.layout.fragment_device_item,
                R.layout.fragment_header});
        sViewsWithIds = new SparseIntArray();
        // These ids map views to slots 8 to 11 and 14 to 28. Slots 0 to 7 hold the root and the
        // views whose tags the constructor clears, and slot 2 is kept privately as mboundView2.
        sViewsWithIds.put(R.id.placeholder, 8);
        sViewsWithIds.put(R.id.placeholder2, 9);
        sViewsWithIds.put(R.id.placeholder3, 10);
        sViewsWithIds.put(R.id.placeholder4, 11);
        sViewsWithIds.put(R.id.app_bar, 14);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 15);
        sViewsWithIds.put(R.id.swipe_refresh, 16);
        sViewsWithIds.put(R.id.upper, 17);
        sViewsWithIds.put(com.dteenergy.insight.R.id.rvDrEvents, 18);
        sViewsWithIds.put(R.id.deviceListShimmerContainer, 19);
        sViewsWithIds.put(R.id.device_list, 20);
        sViewsWithIds.put(R.id.cl_learnMoreEBContainer, 21);
        sViewsWithIds.put(R.id.gd_startIcon, 22);
        sViewsWithIds.put(R.id.gd_endIcon, 23);
        sViewsWithIds.put(R.id.gd_bottomIcon, 24);
        sViewsWithIds.put(R.id.iv_learnMoreIcon, 25);
        sViewsWithIds.put(R.id.gd_startText, 26);
        sViewsWithIds.put(R.id.gd_endText, 27);
        sViewsWithIds.put(R.id.add_device_fab, 28);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;

    public FragmentDeviceManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local-field count, one for each nested binding watched through
        // onFieldChange. Each cast must match the view class at that slot in
        // fragment_device_manager, or construction fails with ClassCastException.
        super(bindingComponent, root, 2
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[28]
            , (com.google.android.material.appbar.AppBarLayout) bindings[14]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.dordavio.blueprint.databinding.FragmentHeaderBinding) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout) bindings[19]
            , (com.dordavio.blueprint.databinding.FragmentDeviceItemBinding) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (androidx.constraintlayout.widget.Guideline) bindings[26]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[16]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[17]
            );
        this.btnLearnMoreEBButton.setTag(null);
        this.coordinator.setTag(null);
        // Slot 2 has no public field, so its view is held here only so its tag can be cleared.
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.topContainer.setTag(null);
        this.tvAddDevice.setTag(null);
        this.tvLearnMoreContent.setTag(null);
        this.tvLearnMoreHaveEb.setTag(null);
        this.tvLearnMoreTitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x8 and invalidates both nested bindings before
        // the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // The nested bindings are invalidated too, so a full rebind restyles their views as well;
        // for example, energyBridgeConnectedItem gets its own 0x4 flag set.
        energyBridgeConnectedItem.invalidateAll();
        deviceHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either nested binding counts as pending here, because executeBindings
        // runs both.
        if (energyBridgeConnectedItem.hasPendingBindings()) {
            return true;
        }
        if (deviceHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 16 is the typeface variable id
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            // Only id 16 is accepted here. The device variable of the included item layout has to
            // be set on energyBridgeConnectedItem directly.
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
        // Passes the same owner to both nested bindings so they follow the same lifecycle as this
        // one.
        energyBridgeConnectedItem.setLifecycleOwner(lifecycleOwner);
        deviceHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order of the nested bindings: 0 is energyBridgeConnectedItem
        // and 1 is deviceHeader.
        switch (localFieldId) {
            case 0 :
                return onChangeEnergyBridgeConnectedItem((com.dordavio.blueprint.databinding.FragmentDeviceItemBinding) object, fieldId);
            case 1 :
                return onChangeDeviceHeader((com.dordavio.blueprint.databinding.FragmentHeaderBinding) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole included binding changed
    private boolean onChangeEnergyBridgeConnectedItem(com.dordavio.blueprint.databinding.FragmentDeviceItemBinding EnergyBridgeConnectedItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Records the item change in bit 0x1, which executeBindings clears along with
                    // the other bits.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceHeader(com.dordavio.blueprint.databinding.FragmentHeaderBinding DeviceHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 plays the same role for deviceHeader.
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
            mDirtyFlags = 0;
        }
        // Only 0x8 triggers styling. For example, flags of 0x1 after an item change skip these
        // calls, yet the nested passes below still run.
        if ((dirtyFlags & 0x8L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.btnLearnMoreEBButton, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvAddDevice, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvLearnMoreContent, "graphik_regular.ttf");
            // Of the five views styled here, only tvLearnMoreContent also gets opacity 0.54.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tvLearnMoreContent, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvLearnMoreHaveEb, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvLearnMoreTitle, "graphik_regular.ttf");
        }
        // The nested passes run on every call regardless of this binding's dirty bits;
        // executeBindingsOn hands each nested binding its own binding pass.
        executeBindingsOn(energyBridgeConnectedItem);
        executeBindingsOn(deviceHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
