/*
 * Builds the geofence marker binding and ties it to the included layer-picker binding. An
 * eleven-slot map holds the root, nine id-tagged views and the include, and the child is
 * registered as local field 0. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each reach the child as well, so the two bindings refresh together. Bit 0x4
 * marks a full invalidation and applies the regular font to both buttons; bit 0x1 records a change
 * reported by the child.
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
 * Binds activity_geofence_marker_position: every view is found by its id, and the fixed fonts are applied once per
 * invalidation.
 */
public class ActivityGeofenceMarkerPositionBindingImpl extends ActivityGeofenceMarkerPositionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven slots in all: the include declared under slot 0 (the root) is inflated from
        // R.layout.layers_selection, and its binding is placed in slot 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"layers_selection"},
            new int[] {10},
            new int[] {R.layout.layers_selection});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.enablement, 2);
        sViewsWithIds.put(R.id.cl_learnMoreHomeZone, 3);
        sViewsWithIds.put(R.id.mapView, 4);
        sViewsWithIds.put(R.id.register_button, 5);
        sViewsWithIds.put(R.id.remove_button, 6);
        sViewsWithIds.put(R.id.layers, 7);
        sViewsWithIds.put(R.id.locate_me, 8);
        sViewsWithIds.put(R.id.swallow, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityGeofenceMarkerPositionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityGeofenceMarkerPositionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves id 0 for the included binding, so its change callbacks
        // reach onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (com.dordavio.blueprint.databinding.LayersSelectionBinding) bindings[10]
            , (android.widget.ImageButton) bindings[8]
            , (com.google.android.gms.maps.MapView) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (android.view.View) bindings[9]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the child as a contained binding so it is tied to this one as its parent.
        setContainedBinding(this.layersSelection);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidation bit 0x4, replacing the all-ones start value.
                mDirtyFlags = 0x4L;
        }
        layersSelection.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts too, so the screen is not reported as settled while the
        // included layout still has bindings to run.
        if (layersSelection.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        // Forwarded so the included layout observes the same lifecycle as this binding.
        layersSelection.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayersSelection((com.dordavio.blueprint.databinding.LayersSelectionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayersSelection(com.dordavio.blueprint.databinding.LayersSelectionBinding LayersSelection, int fieldId) {
        // Only fieldId 0 marks bit 0x1 and reports a change; any other field id from the child is
        // ignored.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fonts are set only on a pass that follows invalidateAll; a pass triggered by bit 0x1
        // alone skips them. Trace: flags 0x1 give 0x1 & 0x4 == 0, so only the child's bindings
        // run.
        if ((dirtyFlags & 0x4L) != 0) {
            TypefaceAdapter.setFont(this.registerButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.removeButton, "graphik_regular.ttf");
        }
        // Runs the child's pending bindings on every pass, whatever bits were set.
        executeBindingsOn(layersSelection);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
