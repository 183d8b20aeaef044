/*
 * Concrete binding for fragment_device_item: it collects seven views into a 7-slot array, stores
 * them through the parent constructor, and applies fixed font and opacity styling after the whole
 * binding is invalidated. Its only mutable state is one dirty-flag word guarded by
 * synchronized(this). invalidateAll sets that word and requests a rebind, and executeBindings
 * later takes and clears it, so styling runs on the next pass after each invalidation.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;

public class FragmentDeviceItemBindingImpl extends FragmentDeviceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by id land in slots 4 to 6 of the bindings array. Slots 0 to 3 are the root
        // content layout and the three text views, whose tags the constructor clears.
        sViewsWithIds.put(R.id.device_icon, 4);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.chevron, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }

    public FragmentDeviceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the size of the bindings array, so every index cast below (0 to 6) must stay
        // inside it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDeviceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.FrameLayout) bindings[0]
            , (com.dordavio.blueprint.badger.BadgedLottieAnimationView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // Removes the lookup tags from views already captured in fields.
        this.content.setTag(null);
        this.deviceName.setTag(null);
        this.deviceSummary.setTag(null);
        this.extras.setTag(null);
        // Attaches this binding to the root view so a later lookup on that view finds this
        // instance.
        setRootTag(root);
        // Runs after the mDirtyFlags initializer, replacing the all-ones start value with just 0x4
        // and scheduling the first pass that applies the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough here, because 0x4 is the only bit
                // executeBindings tests.
                mDirtyFlags = 0x4L;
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
        // 16 is the typeface variable id, 2 the device variable id
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (2 == variableId) {
            setDevice((com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerViewHolder) variable);
        }
        else {
            // Unknown ids return false so the caller can tell the variable is not part of this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }
    public void setDevice(@Nullable com.dordavio.blueprint.devices.ui.manager.adapter.DeviceManagerViewHolder Device) {
        this.mDevice = Device;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock. A concurrent invalidateAll therefore
            // either lands before the copy or leaves 0x4 set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Right after construction dirtyFlags is 0x4, so the three text views get the font and the
        // summary and extras get opacity 0.54. A second call with no new invalidation reads 0 and
        // changes nothing.
        if ((dirtyFlags & 0x4L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceName, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceSummary, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.deviceSummary, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.extras, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.extras, 0.54f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
