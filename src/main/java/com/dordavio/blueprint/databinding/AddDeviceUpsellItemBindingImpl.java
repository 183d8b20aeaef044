/*
 * Binds the add-device upsell item layout. The constructor maps the inflated view tree into a
 * five-slot array, passes the typed views to the parent class, and marks the binding dirty. Only
 * dirty bit 0x2 is used here: invalidateAll sets it and requests a rebind. executeBindings then
 * clears all flags under the lock and, if that bit was set, applies the regular font to the device
 * name. setVariable accepts only variable id 16 and stores the typeface without setting any bit.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class AddDeviceUpsellItemBindingImpl extends AddDeviceUpsellItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.device_icon, 2);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.chevron, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }

    public AddDeviceUpsellItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AddDeviceUpsellItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (com.dordavio.blueprint.badger.BadgedLottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[4]
            );
        // The root and the name view were matched by tag, so their tags are cleared once they are
        // mapped.
        this.content.setTag(null);
        this.deviceName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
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
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                TypefaceAdapter.setFont(this.deviceName, "graphik_regular.ttf");
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll call replaces this with 0x2
     * before any binding pass. Field initializers run after super returns and before the rest of
     * the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
