/*
 * Concrete binding for the row layout. It collects the row's views into a slot array for the
 * parent constructor, and on each bindings pass it sets fonts on the name and info text and dims
 * the info text. invalidateAll sets dirty bit 0x2 and requests a rebind. executeBindings copies
 * and zeroes the mask under the lock and runs the styling only when that bit was present.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentDeviceStateControlItemBindingImpl extends FragmentDeviceStateControlItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The state button and loader view have no binding expressions, so they are found by id
        // and given slots 3 and 4.
        sViewsWithIds.put(R.id.state_button, 3);
        sViewsWithIds.put(R.id.loader_item, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentDeviceStateControlItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 5 slots, which covers the highest index, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceStateControlItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Name is slot 1, info slot 2, and the RelativeLayout root at slot 0 is held locally; 0
        // observed fields is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (com.dordavio.blueprint.widget.button.DeviceStateButton) bindings[3]
            );
        // Clears the binding tags used to find the tagged views; the id-resolved button and loader
        // are not changed.
        this.info.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting mask with 0x2, the only bit checked later.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work from construction until executeBindings first clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 16 is routed to setTypeface; other ids return false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the adapter but marks nothing dirty, so no rebind follows from this call alone.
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
            // Reading and zeroing under one lock ensures an invalidateAll running at the same time
            // is either handled here or queues another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                 // Info gets the font and a fixed 0.54 opacity, while name gets only the font.
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(info, "graphik_regular.ttf");
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(info, (float)0.54);
                 com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(name, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
