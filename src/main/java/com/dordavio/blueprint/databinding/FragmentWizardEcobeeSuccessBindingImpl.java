/*
 * Locates the ten views of the success layout, passes nine of them to the parent, and sets one
 * fixed font on the two buttons and the two text views; the status icon and the image get none.
 * The constructor calls invalidateAll, which sets a dirty bit and calls requestRebind, and the
 * rebind then reaches executeBindings. All of these share mDirtyFlags, which is guarded by the
 * object's own lock. No observable fields are tracked, and executeBindings does not read the
 * typeface variable.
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
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

public class FragmentWizardEcobeeSuccessBindingImpl extends FragmentWizardEcobeeSuccessBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nothing is included from other layouts, so mapBindings gets null here.
        sIncludes = null;
        // Id-to-slot map for slots 5 to 9. Slot 0 is the root, and slots 1 to 4 are left for views
        // found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upper, 5);
        sViewsWithIds.put(R.id.full_image, 6);
        sViewsWithIds.put(R.id.status_icon, 7);
        sViewsWithIds.put(R.id.copy, 8);
        sViewsWithIds.put(R.id.buttons, 9);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    // control flags
    private long mDirtyFlags = -1L;

    public FragmentWizardEcobeeSuccessBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                  @NonNull View root) {
        // Returns ten slots; the count must cover the highest index the private constructor reads,
        // which is 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentWizardEcobeeSuccessBindingImpl(DataBindingComponent bindingComponent, View root,
                                                   Object[] bindings) {
        // Traced by index: R.id.status_icon maps to slot 7, which is cast to
        // IndeterminateProgressImageView for statusIcon, and slot 5 (R.id.upper) becomes upper.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[3],
                (PercentRelativeLayout) bindings[9], (PercentRelativeLayout) bindings[8],
                (AppCompatButton) bindings[4], (ImageView) bindings[6],
                (IndeterminateProgressImageView) bindings[7], (TextView) bindings[2],
                (TextView) bindings[1], (PercentRelativeLayout) bindings[5]);
        // initialize components
        this.actionButton.setTag(null);
        // Only the views found by tag have their tags cleared here; the id-mapped views keep
        // theirs.
        this.delegateAction.setTag(null);
        // Slot 0 is the root ConstraintLayout, kept privately because the parent exposes no field
        // for it.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);

        // Stores this binding on the root, so binding that root again returns this instance.
        setRootTag(root);

        // Placed last, because the pass it schedules uses the view fields assigned above.
        invalidateAll();
    }

    /**
     * Invalidates all binding expressions.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the single font pass as pending; this is the only bit executeBindings checks.
            mDirtyFlags = 0x2L;
        }
        // Defers the work to a later executeBindings call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any bit remains set, for instance between construction and the first
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 16 routes to setTypeface. Other ids leave everything untouched and return false.
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Stores the adapter only; no flag is set, so no rebind follows from this call.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and reset under the lock, so flags set after this point belong to the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With 0x2 pending, the mask is nonzero and all four views receive the font. After the
        // reset, a second call finds 0 and does nothing.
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
        // Zero observable fields were registered with super, so there is never a change to react
        // to.
        return false;
    }
}
