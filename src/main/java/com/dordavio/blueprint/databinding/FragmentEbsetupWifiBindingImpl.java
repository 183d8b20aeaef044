/*
 * Binds the Wi-Fi setup screen's views to typed fields and applies fixed fonts to three text
 * views. The public constructor resolves the inflated hierarchy into a nine-slot array through
 * mapBindings. The private constructor hands those slots to the superclass and clears their
 * binding tags, then invalidateAll schedules a rebind. The mDirtyFlags word is the only shared
 * state and is guarded by synchronizing on this: invalidateAll sets it, hasPendingBindings tests
 * it, and executeBindings takes and clears it before setting fonts.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentEbsetupWifiBindingImpl extends FragmentEbsetupWifiBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 8 hold views found by ID rather than by binding tag; slots 0 to 3 are the
        // tagged ones, and nine slots in all are allocated below.
        sViewsWithIds.put(R.id.wifi_icon, 4);
        sViewsWithIds.put(R.id.state_icon, 5);
        sViewsWithIds.put(R.id.swipe_refresh_hint, 6);
        sViewsWithIds.put(R.id.refresh_list, 7);
        sViewsWithIds.put(R.id.wifi_networks, 8);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentEbsetupWifiBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentEbsetupWifiBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            );
        // Only the tagged views (slots 0 to 3) get their tags cleared; the views found by ID keep
        // theirs.
        this.actionButton.setTag(null);
        this.coordinator.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.status.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing also replaces the all-ones starting value before
                // the constructor returns.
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
        // 16 is the binding variable id of typeface
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the adapter only: nothing is marked dirty and executeBindings never reads it.
     */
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing under the lock keeps a bit that invalidateAll sets during the
            // font calls for the next pass. Example: 0x2 & 0x2 = 2, so the fonts are set and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.actionButton,"graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.mboundView2,"graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.status,"graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
