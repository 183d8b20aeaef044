/*
 * Binds the Z-Wave exclusion wizard layout and applies its fonts. mapBindings fills a 13-slot
 * array, and the private constructor passes twelve of those views to the parent's fields while
 * keeping the root and one extra text view itself. invalidateAll sets one dirty bit and requests a
 * rebind. executeBindings swaps the flags to zero under the object lock and, if that bit was set,
 * gives five text-bearing views the regular font file. setTypeface only stores its argument, so
 * font application depends solely on invalidateAll, including the call made at the end of the
 * constructor.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FragmentWizardZwaveExclusionBindingImpl extends FragmentWizardZwaveExclusionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by id occupy slots 6 to 12. Slots 0 to 5 are the root, the four bound views
        // passed to the parent and mboundView5, whose tags are all cleared in the constructor.
        sViewsWithIds.put(R.id.upper, 6);
        sViewsWithIds.put(R.id.full_image, 7);
        sViewsWithIds.put(R.id.overlay, 8);
        sViewsWithIds.put(R.id.status_icon, 9);
        sViewsWithIds.put(R.id.copy, 10);
        sViewsWithIds.put(R.id.peeks, 11);
        sViewsWithIds.put(androidx.media.R.id.icon, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView5;

    public FragmentWizardZwaveExclusionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 13 covers slots 0 to 12, the highest being the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentWizardZwaveExclusionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's parameters, not slot order. For example, copy comes
        // from slot 10 and upper from slot 6, so keep each cast matched to the view that actually
        // sits in that slot.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[6]
            );
        this.actionButton.setTag(null);
        this.delegateAction.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This text view gets a font in executeBindings but has no public field, so only this
        // class holds a reference to it.
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);
        setRootTag(root);
        // Marks the font bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning overwrites any earlier flags, which is harmless here because 0x2 is
                // the only bit read.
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
        // Variable id 16 is the only one this layout accepts. Anything else returns false.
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
        // Keeps the adapter for getTypeface only. No flag changes, so this call does not trigger
        // rebinding.
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot-and-reset happens inside the lock, so invalidations racing with this
            // pass are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All five views get the regular font file, the title included.
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.actionButton, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.delegateAction, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView5, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.stepTitle, "graphik_regular.ttf");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so a field change never
        // requests a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
