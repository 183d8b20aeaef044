/*
 * Connects the actions screen layout to typed view fields and gives three text views fixed fonts,
 * with a reduced opacity on stepSummary. The public constructor has mapBindings gather the views
 * into a 12-slot array. The private constructor passes the slots to the parent, clears their tags
 * and calls invalidateAll. invalidateAll sets dirty bit 0x2 and requests a rebind. executeBindings
 * then takes and clears the flags under the lock and sets the fonts when that bit is present.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityAlexaActionsBindingImpl extends ActivityAlexaActionsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers for the views found by id. Slots 0 to 3 are not listed here; they hold
        // coordinator, stepTitle, stepSummary and tryItOut.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        // This id comes from another package's R class, and only its integer value is used as the
        // key.
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 5);
        sViewsWithIds.put(R.id.frame, 6);
        sViewsWithIds.put(R.id.alexa_setup_parent, 7);
        sViewsWithIds.put(R.id.upper, 8);
        sViewsWithIds.put(R.id.asset_image, 9);
        sViewsWithIds.put(R.id.entry_parent, 10);
        sViewsWithIds.put(R.id.info, 11);
    }

    public ActivityAlexaActionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 12 must exceed the highest slot listed above, which is 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAlexaActionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[7]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[10]
            , (com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[8]
            );
        // Clears the tags that were used to find these views during mapping.
        this.coordinator.setTag(null);
        this.stepSummary.setTag(null);
        this.stepTitle.setTag(null);
        this.tryItOut.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly bit 0x2, the only bit executeBindings tests, and replaces any
                // earlier value such as the all-ones initializer.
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
        // Only id 16 is handled; any other id returns false and changes nothing.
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
        // Only stores the adapter: it sets no dirty bit and requests no rebind.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the parent was given a local field count of
        // 0, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means an invalidateAll made while
            // the fonts are applied keeps its bit for the next pass. Example: flags of 0x2 give
            // 0x2 & 0x2 = 2, so the fonts are set.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.stepSummary, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.stepSummary, 0.54f);
            TypefaceAdapter.setFont(this.stepTitle, "graphik_medium.ttf");
            TypefaceAdapter.setFont(this.tryItOut, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
