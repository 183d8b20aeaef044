/*
 * Binds the red-box downgrade screen from two subscriptions. The subscription set through setFrom
 * supplies the name substituted into the title and cancel button, and the one set through setTo
 * supplies the red-box text. Each setter records its own dirty bit (0x2 for from, 0x4 for to),
 * notifies observers and requests a rebind. executeBindings takes the mask under the lock and
 * reruns only the matching blocks. invalidateAll sets bit 0x8, which is part of both 0xa and 0xc,
 * so a full pass refreshes both subscription blocks along with the fixed fonts and opacities.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;

public class ActivityDowngradeRedboxBindingImpl extends ActivityDowngradeRedboxBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 6 to 9 take the id-only views, while slots 0 to 5 are the tagged views that the
        // constructor untags.
        sViewsWithIds.put(R.id.root, 6);
        sViewsWithIds.put(R.id.toolbar, 7);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_start_gl, 8);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_end_gl, 9);
    }
    private final android.widget.ScrollView mboundView0;

    public ActivityDowngradeRedboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Ten slots, indices 0 through 9, with the end guideline at slot 9 being the highest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityDowngradeRedboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[7]
            );
        this.cancel.setTag(null);
        this.continueFlow.setTag(null);
        this.downgradeSave.setTag(null);
        this.downgradeTitle.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.redbox.setTag(null);
        setRootTag(root);
        // Starts with bit 0x8 pending, so the first pass applies fonts and both subscription
        // blocks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x8 forces a complete pass, because the from mask 0xa and the to
                // mask 0xc both include it.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. The typeface variable is only stored and does not request a
        // rebind.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (4 == variableId) {
            setFrom((com.dordavio.blueprint.apiclient.models.access.CustomerSubscription) variable);
        }
        else if (14 == variableId) {
            setTo((com.dordavio.blueprint.apiclient.models.access.CustomerSubscription) variable);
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
    public void setFrom(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription From) {
        this.mFrom = From;
        synchronized(this) {
            // Bit 0x2 reruns only the 0xa blocks, which read the name and rewrite the title and
            // cancel text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setTo(@Nullable com.dordavio.blueprint.apiclient.models.access.CustomerSubscription To) {
        this.mTo = To;
        synchronized(this) {
            // Bit 0x4 reruns only the 0xc blocks, which rebind the red-box text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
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
        // Each field is read once into a local, so the null check and the getter call see the same
        // object.
        com.dordavio.blueprint.apiclient.models.access.CustomerSubscription from = mFrom;
        com.dordavio.blueprint.apiclient.models.access.CustomerSubscription to = mTo;
        java.lang.String fromName = null;
        java.lang.String toEbReturnRedBox = null;

        // After setFrom alone, for example, the mask is 0x2. 0x2 & 0xa is nonzero, so this block
        // and the name block run, while 0x2 & 0xc is 0, so the red box keeps its current text.
        if ((dirtyFlags & 0xaL) != 0) {

                // A null from leaves fromName null, and that null is still passed to
                // replacePlanName below.
                if (from != null) {
                    // read from.name
                    fromName = from.getName();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {


                if (to != null) {
                    // read to.ebReturnRedBox
                    toEbReturnRedBox = to.getEbReturnRedBox();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.cancel, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.continueFlow, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.downgradeSave, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.downgradeSave, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.downgradeTitle, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.downgradeTitle, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.redbox, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.redbox, 0.54f);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Each call receives a template read from the view's resources at bind time, together
            // with the current name, and replacePlanName produces the shown text.
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.replacePlanName(this.cancel, this.cancel.getResources().getString(com.dordavio.blueprint.R.string.cancel_downgrade_keep), fromName);
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.replacePlanName(this.downgradeTitle, this.downgradeTitle.getResources().getString(com.dordavio.blueprint.R.string.downgrade_redbox_title), fromName);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null to, or a missing red-box string, reaches bindOrHide as null.
            com.dordavio.blueprint.subscription.activities.downgrade.DowngradeBindings.bindOrHide(this.redbox, toEbReturnRedBox);
        }
    }
    // dirty flags: 0x2L from, 0x4L to, 0x8L static bindings (set by invalidateAll)
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
