/*
 * Binds the wizard-step layout and applies its fonts. mapBindings collects the layout's views into
 * an array, and the private constructor hands them to the parent's public fields. One dirty bit
 * drives a font pass: invalidateAll sets it and asks for a rebind. executeBindings later takes and
 * clears the flags under the object lock and, when that bit is set, applies fixed font files to
 * the title, the summary and both buttons. Nothing else here sets the bit, so fonts are reapplied
 * only after construction and after later invalidateAll calls.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentWizardStepBindingImpl extends FragmentWizardStepBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take array slots 5 to 8. Slots 0 to 4 hold the root and the four views
        // whose tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upper, 5);
        sViewsWithIds.put(R.id.full_image, 6);
        sViewsWithIds.put(R.id.status_icon, 7);
        sViewsWithIds.put(R.id.copy, 8);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentWizardStepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 9 must be one more than the highest slot used (8), because the private
        // constructor reads every slot from 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentWizardStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[5]
            );
        // Clears the tag each bound view carried once it has been captured. setRootTag then ties
        // this binding to the root view so it can be found from it.
        this.actionButton.setTag(null);
        this.delegateAction.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);
        setRootTag(root);
        // Sets the font bit and schedules the first binding pass, so fonts appear without the
        // caller asking.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x2 is the only bit executeBindings tests.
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
        // Only variable id 16 is accepted and routed to setTypeface. Any other id returns false,
        // which tells the caller this layout has no such variable.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the adapter for getTypeface. It sets no dirty bit, so no rebind follows from
        // this call.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock, so an invalidateAll arriving while fonts are being
            // set keeps its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.actionButton, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.delegateAction, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.stepTitle, "graphik_medium.ttf");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
