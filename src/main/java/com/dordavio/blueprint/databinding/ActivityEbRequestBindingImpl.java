/*
 * Binds the request screen's layout. It maps the inflated view tree into 22 slots, passes them to
 * the abstract parent binding, and on a full invalidation applies fixed fonts and opacities to its
 * text views. Three included sub-layouts are held as child bindings, and invalidation, pending
 * checks, lifecycle owner and execution are all forwarded to them. One long, mDirtyFlags, guarded
 * by synchronizing on this, records what must be rebound. Change callbacks from the children set
 * its bits, and executeBindings takes and clears it in one locked step before doing any work.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityEbRequestBindingImpl extends ActivityEbRequestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 22 matches the slot count passed to mapBindings; setIncludes says the view in
        // slot 1 hosts the three included layouts, whose bindings land in slots 8, 9 and 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(1, 
            new String[] {"eb_request_shipping_info", "eb_request_delivery_summary", "eb_request_delivery_edit"},
            new int[] {8, 9, 10},
            new int[] {com.dordavio.blueprint.R.layout.eb_request_shipping_info, com.dordavio.blueprint.R.layout.eb_request_delivery_summary, com.dordavio.blueprint.R.layout.eb_request_delivery_edit});
        // Views found by id rather than by binding tag go to fixed slots 11 to 21; slots 0 to 7
        // are the tagged views that the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 11);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.title_start_gl, 12);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.title_end_gl, 13);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_start_gl, 14);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.md_end_gl, 15);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.address_barrier, 16);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.referral_start_gl, 17);
        sViewsWithIds.put(com.dteenergy.insight.R.id.referralCodeEntryParent, 18);
        sViewsWithIds.put(com.dteenergy.insight.R.id.referralCodeEntry, 19);
        sViewsWithIds.put(com.dteenergy.insight.R.id.termsAndConditions, 20);
        sViewsWithIds.put(com.dteenergy.insight.R.id.progress, 21);
    }
    /**
     * Slot 0 holds the outermost view, which the parent has no field for, so this class keeps it.
     */
    @NonNull
    private final android.widget.ScrollView boundScrollView;

    public ActivityEbRequestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 22-element array in which each index is a fixed
        // view or child binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityEbRequestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, one per included binding, matching cases 0
        // to 2 in onFieldChange; the casts must follow the parent constructor's parameter order.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.Barrier) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (com.dordavio.blueprint.databinding.EbRequestDeliveryEditBinding) bindings[10]
            , (com.dordavio.blueprint.databinding.EbRequestDeliverySummaryBinding) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[21]
            , (com.dordavio.blueprint.widget.CodeValidationTextEntryView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.dordavio.blueprint.databinding.EbRequestShippingInfoBinding) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.dordavio.blueprint.widget.TermsAndConditionAgreementTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[11]
            );
        // These tags only served to locate the views during mapping, so they are cleared once the
        // references are held.
        this.codeError.setTag(null);
        this.confirm.setTag(null);
        this.marketplaceHint.setTag(null);
        this.boundScrollView = (android.widget.ScrollView) bindings[0];
        this.boundScrollView.setTag(null);
        this.referralHint.setTag(null);
        this.root.setTag(null);
        this.stepIndicator.setTag(null);
        this.title.setTag(null);
        // setRootTag links this binding to root so a later lookup on that view finds it;
        // invalidateAll then schedules the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        shippingInfo.invalidateAll();
        deliverySummary.invalidateAll();
        deliveryEdit.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (shippingInfo.hasPendingBindings()) {
            return true;
        }
        if (deliverySummary.hasPendingBindings()) {
            return true;
        }
        if (deliveryEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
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

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        shippingInfo.setLifecycleOwner(lifecycleOwner);
        deliverySummary.setLifecycleOwner(lifecycleOwner);
        deliveryEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDeliverySummary((com.dordavio.blueprint.databinding.EbRequestDeliverySummaryBinding) object, fieldId);
            case 1 :
                return onChangeDeliveryEdit((com.dordavio.blueprint.databinding.EbRequestDeliveryEditBinding) object, fieldId);
            case 2 :
                return onChangeShippingInfo((com.dordavio.blueprint.databinding.EbRequestShippingInfoBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks bit 0x1 and returns true; any other field id leaves the flags alone.
     */
    private boolean onChangeDeliverySummary(com.dordavio.blueprint.databinding.EbRequestDeliverySummaryBinding DeliverySummary, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as the summary handler, using bit 0x2.
     */
    private boolean onChangeDeliveryEdit(com.dordavio.blueprint.databinding.EbRequestDeliveryEditBinding DeliveryEdit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern again, using bit 0x4.
     */
    private boolean onChangeShippingInfo(com.dordavio.blueprint.databinding.EbRequestShippingInfoBinding ShippingInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during binding
        // sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x10 is set only by invalidateAll. After construction the flags are 0x10, so styling
        // runs once; a later child change sets only 0x1, which skips styling and just re-runs the
        // children.
        if ((dirtyFlags & 0x10L) != 0) {
                TypefaceAdapter.setFont(this.codeError, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.codeError, 0.87f);
                TypefaceAdapter.setFont(this.confirm, "graphik_regular.ttf");
                TypefaceAdapter.setFont(this.marketplaceHint, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.marketplaceHint, 0.54f);
                TypefaceAdapter.setFont(this.referralHint, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.referralHint, 0.87f);
                TypefaceAdapter.setFont(this.stepIndicator, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.stepIndicator, 0.54f);
                TypefaceAdapter.setFont(this.title, "graphik_medium.ttf");
                TypefaceAdapter.setOpacity(this.title, 0.87f);
        }
        // The included bindings run their own pending work on every pass, whatever bits were set
        // here.
        executeBindingsOn(shippingInfo);
        executeBindingsOn(deliverySummary);
        executeBindingsOn(deliveryEdit);
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x10 before
     * any bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deliverySummary
        flag 1 (0x2L): deliveryEdit
        flag 2 (0x4L): shippingInfo
        flag 4 (0x10L): null
    flag mapping end*/
}
