/*
 * Finds the eight views of the welcome layout, hands seven to the parent, and sets one fixed font
 * on the button and the two text views. The constructor calls invalidateAll, which calls
 * requestRebind, which leads to executeBindings, and each step reads or writes mDirtyFlags under a
 * lock on this. No observable fields are tracked, and the typeface variable is stored but never
 * read while binding.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentWizardEcobeeWelcomeBindingImpl extends FragmentWizardEcobeeWelcomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so null is passed on to mapBindings.
        sIncludes = null;
        // Only four views are found by id, in slots 4 to 7. Slots 1 to 3 are left for tagged
        // views, and slot 0 holds the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upper, 4);
        sViewsWithIds.put(R.id.full_image, 5);
        sViewsWithIds.put(R.id.copy, 6);
        sViewsWithIds.put(R.id.buttons, 7);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    // control flags
    private long mDirtyFlags = -1L;

    public FragmentWizardEcobeeWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                  @NonNull View root) {
        // The slot count is 8 here, not 10, because the highest index read below is 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentWizardEcobeeWelcomeBindingImpl(DataBindingComponent bindingComponent, View root,
                                                   Object[] bindings) {
        // Traced by index: slot 3 becomes actionButton, slot 7 (R.id.buttons) becomes buttons, and
        // slot 4 (R.id.upper) becomes upper.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[3],
                (PercentRelativeLayout) bindings[7], (PercentRelativeLayout) bindings[6],
                (ImageView) bindings[5], (TextView) bindings[2], (TextView) bindings[1],
                (PercentRelativeLayout) bindings[4]);
        // initialize components
        this.actionButton.setTag(null);
        // Slot 0 is the root ConstraintLayout, kept privately because the parent has no field for
        // it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Tagged views, meaning the root and slots 1 to 3, have their tags cleared after mapping.
        this.mboundView0.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);

        // Attaches this binding to the root so that a later bind on it can return this binding.
        setRootTag(root);

        // Comes after all assignments, since the pass it schedules uses the views.
        invalidateAll();
    }

    /**
     * Invalidates all binding expressions.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the one bit that executeBindings checks, overwriting the initial -1.
            mDirtyFlags = 0x2L;
        }
        // Queues executeBindings rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, which includes the state right after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 16 is the only id handled; for any other id this returns false and changes nothing.
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Saves the adapter without marking anything dirty or requesting a rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and reset happen together under the lock, so a later invalidateAll is not
            // wiped out by this pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With 0x2 pending, three views get the font; there is no delegate button in this layout.
        // A repeat call after the reset sees 0 and skips the work.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.actionButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.stepTitle, "graphik_regular.ttf");
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected boolean onFieldChange(int variableId, Object object, int fieldId) {
        // No observable fields were registered (the count passed to super is 0), so each call
        // returns false.
        return false;
    }
}
