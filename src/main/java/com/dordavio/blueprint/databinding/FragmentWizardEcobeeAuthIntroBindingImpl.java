/*
 * Finds the ten views of the auth intro layout, hands them to the parent constructor, and applies
 * one fixed font to the two buttons and the two text views. Control runs from the constructor to
 * invalidateAll, then requestRebind, then executeBindings. mDirtyFlags is the only state these
 * steps share, and every access to it synchronizes on this. No observable fields are tracked, and
 * executeBindings does not read the typeface variable.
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

public class FragmentWizardEcobeeAuthIntroBindingImpl extends FragmentWizardEcobeeAuthIntroBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are no included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Maps view ids to slots in the bindings array. Slots 5 to 9 are found by id, slots 1 to 4
        // are left for views located by tag, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.background, 5);
        sViewsWithIds.put(R.id.upper, 6);
        sViewsWithIds.put(R.id.full_image, 7);
        sViewsWithIds.put(R.id.copy, 8);
        sViewsWithIds.put(R.id.buttons, 9);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    // control flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and returns ten slots, indices 0 to 9, which the private constructor
     * reads by index.
     */
    public FragmentWizardEcobeeAuthIntroBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                    @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentWizardEcobeeAuthIntroBindingImpl(DataBindingComponent bindingComponent, View root,
                                                     Object[] bindings) {
        // Each slot is cast to the parent's parameter type in the parent's order. For example,
        // slot 3 becomes actionButton, and slot 5, mapped from R.id.background above, becomes
        // background.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[3],
                (PercentRelativeLayout) bindings[5], (PercentRelativeLayout) bindings[9],
                (PercentRelativeLayout) bindings[8], (AppCompatButton) bindings[4],
                (ImageView) bindings[7], (TextView) bindings[2], (TextView) bindings[1],
                (PercentRelativeLayout) bindings[6]);
        // initialize components
        this.actionButton.setTag(null);
        // Like actionButton, each view located by tag rather than by id has its tag reset to null
        // once mapping is done.
        this.delegateAction.setTag(null);
        // Slot 0 is the layout root; it has no public field in the parent, so it is held here.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);

        // Records this binding on the root view so that a later bind on the same view can return
        // it.
        setRootTag(root);

        // Must come after every field is assigned, because it schedules executeBindings, which
        // touches the views.
        invalidateAll();
    }

    /**
     * Invalidates all binding expressions.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit executeBindings tests; assigning it replaces the initial -1.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a font pass has been requested and has not yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 16 is accepted. Any other id returns false, telling the caller this layout has
        // no such variable.
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Only stores the value; it sets no dirty bit and requests no rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing in one locked step means an invalidateAll that arrives after
            // this point starts a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With flags at 0x2, 0x2 & 0x2 is 2, so the four fonts are applied. A repeated call before
        // the next invalidateAll sees 0 and skips the work.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.actionButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.delegateAction, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.stepTitle, "graphik_regular.ttf");
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected boolean onFieldChange(int variableId, Object object, int fieldId) {
        // Zero observable fields were passed to super, so no change is ever handled and each call
        // reports false.
        return false;
    }
}
