/*
 * Binds the downgrade-confirmation screen. The constructor maps the inflated view tree into an
 * indexed array, hands the typed views to the parent binding, clears their tags and schedules a
 * full rebind. Calling setTo, directly or through setVariable, marks bit 0x2 dirty and requests a
 * rebind. executeBindings later swaps the dirty mask out under the lock and applies only the
 * groups whose bits are set. Bit 0x8, set by invalidateAll, applies the fixed fonts and opacities
 * plus the support phone and hours, and the 0xa mask pushes the target subscription's title,
 * description and red-box text through bindOrHide.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;

public class ActivityDowngradeConfirmBindingImpl extends ActivityDowngradeConfirmBinding  {
    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps id-only views to array slots 9 to 13, while slots 0 to 8 hold the tagged views that the
     * constructor untags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.root, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_start_gl, 11);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_end_gl, 12);
        sViewsWithIds.put(R.id.divider, 13);
    }
    private final android.widget.ScrollView mboundView0;

    public ActivityDowngradeConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array needs 14 slots, indices 0 through 13, because the divider sits at slot 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityDowngradeConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (android.view.View) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[10]
            );
        // The tags were only needed for mapping, and clearing them leaves each view's tag free for
        // other code.
        this.cancel.setTag(null);
        this.continueFlow.setTag(null);
        this.downgradeSave.setTag(null);
        this.downgradeTitle.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.redbox.setTag(null);
        this.supportAvailable.setTag(null);
        this.supportContactNumber.setTag(null);
        this.supportHours.setTag(null);
        // Ties this binding to the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // Starts with the static group pending, so the first executeBindings applies fonts,
        // opacities and support text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x8 alone is enough for a full pass, because both the static block
                // (mask 0x8) and the subscription block (mask 0xa = 0x8 | 0x2) test it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the all-ones starting value of the
            // field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 16, 14 and 4 select typeface, to and from. Any other id returns false, so the caller
        // can tell that the variable is not part of this layout.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (14 == variableId) {
            setTo((com.dordavio.blueprint.apiclient.models.access.CustomerSubscription) variable);
        }
        else if (4 == variableId) {
            setFrom((com.dordavio.blueprint.apiclient.models.access.CustomerSubscription) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }
    @Override
    public void setTo(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription To) {
        this.mTo = To;
        synchronized(this) {
            // Bit 0x2 reruns only the 0xa blocks, and the fixed fonts and support text are left
            // alone.
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id, 14, that setVariable maps to this setter.
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setFrom(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription From) {
        this.mFrom = From;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists whose change could dirty the
        // binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the mask under the lock means that bits set by a setter during
            // this pass survive and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ebReturnTitle = null;
        java.lang.String ebReturnDescription = null;
        com.dordavio.blueprint.apiclient.models.access.CustomerSubscription to = mTo;
        java.lang.String ebReturnRedBox = null;

        if ((dirtyFlags & 0xaL) != 0) {

                // With a null target subscription, all three strings stay null and bindOrHide
                // receives null for each view.
                if (to != null) {
                    // read to.ebReturnTitle
                    ebReturnTitle = to.getEbReturnTitle();
                    // read to.ebReturnDescription
                    ebReturnDescription = to.getEbReturnDescription();
                    // read to.ebReturnRedBox
                    ebReturnRedBox = to.getEbReturnRedBox();
                }
        }
        // Runs on full invalidation only. Primary text gets opacity 0.87 and secondary text 0.54.
        // Support phone and hours are read from the feature config at this point, so later config
        // changes show only after another invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.cancel, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.continueFlow, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.downgradeSave, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.downgradeSave, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.downgradeTitle, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.downgradeTitle, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.redbox, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.redbox, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportAvailable, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.supportAvailable, 0.87f);
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.bindOrHide(this.supportContactNumber, com.dordavio.blueprint.network.NetworkFeatureConfigWrapper.getCustomerSupportPhone());
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportContactNumber, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.supportContactNumber, 0.87f);
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.bindOrHide(this.supportHours, com.dordavio.blueprint.network.NetworkFeatureConfigWrapper.getCustomerSupportHours());
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.supportHours, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.supportHours, 0.54f);
        }
        // Tests the same 0xa mask as the read block above, so the strings used here were always
        // just read from the current target subscription.
        if ((dirtyFlags & 0xaL) != 0) {

            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.bindOrHide(this.downgradeSave, ebReturnDescription);
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.bindOrHide(this.downgradeTitle, ebReturnTitle);
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.bindOrHide(this.redbox, ebReturnRedBox);
        }
    }
    // dirty flags: 0x2L to, 0x8L static bindings (set by invalidateAll)
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
