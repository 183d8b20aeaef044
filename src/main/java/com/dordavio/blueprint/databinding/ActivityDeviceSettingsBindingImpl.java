/*
 * Concrete binding for the settings layout. The static table places seven id-bearing views in
 * slots 2 to 8 of a nine-slot array, and slot 0 holds the root CoordinatorLayout. The private
 * constructor casts the slots into the parent's fields in the parent's parameter order, not by
 * slot number. Dirty flags are a single long guarded by this object. Each invalidation sets bit
 * 0x2, and the next executeBindings sees that bit and applies the regular font to the state text.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.badger.BadgedImageView;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.button.DeviceStateButton;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public class ActivityDeviceSettingsBindingImpl extends ActivityDeviceSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 1 is missing from the table: the state text is found by its binding tag instead,
        // which is why the constructor clears that tag afterwards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 3);
        sViewsWithIds.put(R.id.device_icon_static, 4);
        sViewsWithIds.put(R.id.device_state_icon, 5);
        sViewsWithIds.put(R.id.loader_item, 6);
        sViewsWithIds.put(R.id.swipe_refresh, 7);
        sViewsWithIds.put(com.dteenergy.insight.R.id.settings, 8);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 0x2 before the
     * first binding pass.
     */
    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final CoordinatorLayout mboundView0;

    public ActivityDeviceSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: root 0, state text 1, app bar 2, toolbar 3, static icon 4, state button 5,
        // loader 6, refresh container 7, settings list 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[2]
            , (BadgedImageView) bindings[4]
            , (AppCompatTextView) bindings[1]
            , (DeviceStateButton) bindings[5]
            , (View) bindings[6]
            , (RecyclerView) bindings[8]
            , (SwipeRefreshLayout) bindings[7]
            , (Toolbar) bindings[3]
            );
        // Removes the tag that mapBindings used to find this view, so the view is left with no
        // tag.
        this.deviceState.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so the static bind methods can return it later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns exactly 0x2, which is the only bit executeBindings tests.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 16 is handled. Other ids return false and change nothing, and a value of the
        // wrong type throws ClassCastException.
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
        // Stores the value without setting a dirty bit, so this call on its own causes no rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock so that work done outside the lock cannot
            // lose a concurrent invalidation.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The font name is a fixed literal passed to a static method, so the result never
                // depends on mTypeface. It is reapplied after every invalidateAll.
                TypefaceAdapter.setFont(this.deviceState, "graphik_regular.ttf");
        }
    }
}
