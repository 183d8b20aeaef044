/*
 * Data-binding implementation for the wifi network row. The constructor finds each child view by
 * id into an array and hands the typed views to the base binding. invalidateAll then marks the one
 * dirty bit and requests a rebind. executeBindings takes and clears the flags under the lock and,
 * when that bit is set, applies the regular font to the ssid and status text. setTypeface only
 * stores the adapter and sets no dirty bit, so it never causes a rebind by itself.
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
 * Binds wifi_network_item: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class WifiNetworkItemBindingImpl extends WifiNetworkItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to its slot in the bindings array. Slot 0 is the root, and the
        // constructor's casts rely on these slots: 1 is the indicator image, 2 the ssid text, 3
        // the status text and 4 the dots view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.network_indicator, 1);
        sViewsWithIds.put(R.id.ssid, 2);
        sViewsWithIds.put(R.id.status, 3);
        sViewsWithIds.put(R.id.dots, 4);
    }

    public WifiNetworkItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 5 is the root's slot 0 plus the four mapped ids, so it must grow with
        // any id added above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WifiNetworkItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which fits
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.dordavio.blueprint.widgetsnew.widget.view.ProgressDotsView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The root LinearLayout's tag is cleared before setRootTag stores this binding on the root
        // view.
        this.parent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, and 0x2 is the only bit executeBindings tests, so
                // any invalidation leads to both fonts being set again.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the same lock that executeBindings uses to take and clear
            // them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 16 is the typeface. Any other id returns false, telling the caller that this
        // binding did not take the value.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step keeps an invalidation that arrives
            // during binding from being lost: it sets the bits again and causes a further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.ssid, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.status, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
