/*
 * Binds the thermostat setup layout: it locates the views, passes them to the abstract parent, and
 * applies a fixed font asset to five text views when a rebind runs. Views that carry binding tags
 * fill slots 0 to 5 of the bindings array, and views found by id fill slots 6 to 12. A single
 * dirty bit, 0x2, links invalidateAll, hasPendingBindings and executeBindings. Setting the
 * typeface sets no bit.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityThermostatSetupBindingImpl extends ActivityThermostatSetupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id to its slot for views found by id rather than by tag. Slots start at 6
        // because 0 to 5 hold the root and the five tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.device_icon, 7);
        sViewsWithIds.put(R.id.systemTypeGroup, 8);
        sViewsWithIds.put(R.id.drop_down_chevron, 9);
        sViewsWithIds.put(R.id.cta, 10);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.gl, 11);
        sViewsWithIds.put(R.id.progress, 12);
    }
    /**
     * Every bit starts set, so bindings count as pending even before invalidateAll narrows this to
     * 0x2.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityThermostatSetupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root, five tagged views and seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityThermostatSetupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // These tags were only needed for mapBindings to find the views. Views found by id carried
        // no such tag, so they are not cleared.
        this.deviceNameEntry.setTag(null);
        this.deviceNameLabel.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.systemTypeDisplay.setTag(null);
        this.systemTypeLabel.setTag(null);
        this.unsureCopy.setTag(null);
        setRootTag(root);
        // Leaves the 0x2 bit set and requests a rebind, so the fonts are applied once the library
        // runs executeBindings.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 16 is accepted; any other id returns false.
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
        // Only stores the adapter; no dirty bit is set and no rebind is requested.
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
            // Copying and then clearing the flags under the lock means an invalidateAll made
            // during this pass still schedules another rebind. Example: after construction this
            // reads 0x2, leaves 0 and applies the fonts. A second pass reads 0 and does nothing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The font name is a constant, so these calls run only after an invalidation, not
                // when the typeface variable changes.
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceNameEntry, "graphik_medium.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.deviceNameLabel, "graphik_medium.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.systemTypeDisplay, "graphik_medium.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.systemTypeLabel, "graphik_medium.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.unsureCopy, "graphik_medium.ttf");
        }
    }
}
