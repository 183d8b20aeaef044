/*
 * Concrete binding for the reset-acknowledgment layout. It maps views into a 6-slot array, passes
 * them to the parent fields and, on its first binding pass, applies one fixed font to the button,
 * title and summary. The typeface variable is stored but not used for binding.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentEbsetupResetAcknowledgmentBindingImpl extends FragmentEbsetupResetAcknowledgmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the guideline and image have no expressions, so they sit in slots 4 and 5. Slots 0
        // to 3 hold the root, title, summary and button, which are found by tag.
        sViewsWithIds.put(R.id.upperContainerGuideline, 4);
        sViewsWithIds.put(R.id.full_image, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentEbsetupResetAcknowledgmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 covers slots 0 to 5; the table above and this count must stay in step.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentEbsetupResetAcknowledgmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent parameter order: button slot 3, image 5, summary 2, title 1,
        // guideline 4.
        super(bindingComponent, root, 0
            , (com.dordavio.blueprint.widgetsnew.widget.button.progress.PressDurationButton) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            );
        this.actionButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag executeBindings tests.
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
        // 16 is the generated id of the "typeface" variable
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Stores the adapter without marking anything dirty, so setting it causes no rebind.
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
            // The flags are cleared under the lock before the work runs, so an invalidation made
            // meanwhile survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The same font file goes to all three views whenever bit 0x2 was set.
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.actionButton, "graphik_regular.ttf");

                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.stepTitle, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
