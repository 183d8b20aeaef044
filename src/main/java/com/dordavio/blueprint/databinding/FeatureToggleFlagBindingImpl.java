/*
 * Implements the feature toggle row binding and keeps the name and switch in step with the bound
 * feature. The constructor maps three views, clears their tags and calls invalidateAll, which sets
 * bit 0x4. setFeature sets bit 0x1, reports property 3 and requests a rebind. executeBindings
 * reads the name and enabled state whenever 0x1 or 0x4 is set, and applies the fixed font and
 * opacity only under 0x4. setTypeface just stores its argument and marks nothing dirty.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FeatureToggleFlagBindingImpl extends FeatureToggleFlagBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FeatureToggleFlagBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root ConstraintLayout, 1 the name text and 2 the switch, all found
        // by tag since no id table is used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FeatureToggleFlagBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.SwitchCompat) bindings[2]
            );
        this.flagName.setTag(null);
        this.flagState.setTag(null);
        // The root layout is kept privately only so its tag can be cleared; it is not exposed like
        // the other two views.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with just 0x4, the full-invalidation bit.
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
        // Ids 3 and 16 are accepted; anything else returns false.
        boolean variableSet = true;
        // 3: feature, 16: typeface
        if (3 == variableId) {
            setFeature((com.dordavio.blueprint.tools.FeatureToggle) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeature(@Nullable com.dordavio.blueprint.tools.FeatureToggle Feature) {
        this.mFeature = Feature;
        // Bit 0x1 marks the feature as changed so the next pass rereads its name and enabled
        // state.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 3 before requesting the rebind that will redraw the row.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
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
            mDirtyFlags = 0;
        }
        java.lang.String featureName = null;
        com.dordavio.blueprint.tools.FeatureToggle feature = mFeature;
        boolean featureEnabled = false;

        // 0x5 is 0x1 (feature set) or 0x4 (full invalidation); for example, after only setFeature
        // the flags are 0x1, so text and switch update but fonts are not reapplied.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null feature, featureName stays null and featureEnabled stays false, so
                // the row shows no name and an unchecked switch.
                if (feature != null) {
                    // read feature.name
                    featureName = feature.getName();
                    // read feature.enabled
                    featureEnabled = feature.getEnabled();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(featureEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flagName, featureName);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.flagState, featureEnabled);
        }
        // Constant styling runs only under the full-invalidation bit, not on each feature change.
        if ((dirtyFlags & 0x4L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.flagName, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.flagName, 0.87f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
