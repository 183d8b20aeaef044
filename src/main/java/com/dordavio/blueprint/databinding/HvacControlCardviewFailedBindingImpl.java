/*
 * Implements the failed-state card binding. It maps the inflated hvac_control_cardview_failed tree
 * into eight slots, hands seven of them to the parent's final fields, and gives six text views a
 * fixed font and text opacity. Construction clears the binding tags, marks the binding dirty and
 * requests a rebind. executeBindings later takes the dirty bits under the instance lock and runs
 * the styling only when bit 0x2 is set; invalidateAll and hasPendingBindings share the same flags.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class HvacControlCardviewFailedBindingImpl extends HvacControlCardviewFailedBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here have an id but no binding tag, so mapBindings finds them by id and
        // stores them at the given index; tv_itemThree lands in slot 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_itemThree, 7);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public HvacControlCardviewFailedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: index 0 is the root layout and 1 to 7 hold the child views. The array is
        // built before the private constructor runs because the super call must come first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HvacControlCardviewFailedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows the layout while parameter order follows the field names, so the
        // indices cross: tvItemThree takes slot 7, tvItemThreeDescription 6, tvItemTwo 4 and
        // tvItemTwoDescription 5. Reordering either side without the other puts the wrong view in
        // a field.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        // Clears the tags used to find views while mapping. tvItemThree is not in this list
        // because it was found by id, not by tag.
        this.failedStateTvTitle.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvItemOne.setTag(null);
        this.tvItemOneDescription.setTag(null);
        this.tvItemThreeDescription.setTag(null);
        this.tvItemTwo.setTag(null);
        this.tvItemTwoDescription.setTag(null);
        // Tags the root with this binding so a later bind on the same view returns it.
        setRootTag(root);
        // Schedules the first pass, so the styling is applied without the caller invoking
        // executePendingBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2 instead of ORing into them; 0x2 is the only bit
                // executeBindings tests.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 16 is accepted. Any other id returns false and leaves the binding
        // untouched.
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
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so this never reports a
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under one lock. An invalidateAll that arrives during the
        // pass then sets bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2, so 0x2 & 0x2 is non-zero and the six text
        // views are styled. A second pass with no invalidation sees 0 and skips everything.
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.failedStateTvTitle, "graphik_regular.ttf");
            // The title gets opacity 0.87, while the five item views below get 0.54.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.failedStateTvTitle, (float) 0.87);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvItemOne, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tvItemOne, (float) 0.54);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvItemOneDescription, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tvItemOneDescription, (float) 0.54);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvItemThreeDescription, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tvItemThreeDescription, (float) 0.54);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvItemTwo, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tvItemTwo, (float) 0.54);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.tvItemTwoDescription, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.tvItemTwoDescription, (float) 0.54);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
