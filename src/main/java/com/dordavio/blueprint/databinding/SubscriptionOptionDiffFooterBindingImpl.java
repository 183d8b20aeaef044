/*
 * Fills the option footer binding. It takes eight views from the inflated tree, clears the tags on
 * the tagged ones and, on the first binding pass, sets fonts on the button and two text views and
 * dims both text views. The only pending state is bit 0x2 in mDirtyFlags, read and cleared under
 * this object's monitor. invalidateAll schedules it, and executeBindings consumes it, so the
 * styling runs once per invalidation. The typeface variable is stored but never read here.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

public class SubscriptionOptionDiffFooterBindingImpl extends SubscriptionOptionDiffFooterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views with ids but no expressions take slots 4–7: the two guidelines, the terms parent
        // and the progress image. Slots 0–3 are filled from tags.
        sViewsWithIds.put(R.id.disclaimer_left_guide, 4);
        sViewsWithIds.put(R.id.disclaimer_right_guide, 5);
        sViewsWithIds.put(com.dteenergy.insight.R.id.tandc_parent, 6);
        sViewsWithIds.put(com.dteenergy.insight.R.id.progress, 7);
    }

    public SubscriptionOptionDiffFooterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots match the four tagged views plus the four views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private SubscriptionOptionDiffFooterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[1]
            , (Guideline) bindings[4]
            , (Guideline) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (IndeterminateProgressImageView) bindings[7]
            , (AppCompatButton) bindings[3]
            , (AppCompatCheckedTextView) bindings[2]
            , (LinearLayout) bindings[6]
            );
        // Only the tagged views are reset here: slots 0–3, meaning the root, the bill text, the
        // select button and the terms view. Views found by id keep their tags.
        this.appliedToBill.setTag(null);
        this.footer.setTag(null);
        this.selectPlan.setTag(null);
        this.tandc.setTag(null);
        setRootTag(root);
        // Bit 0x2 set here is what makes the first executeBindings apply the fonts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Returns true only for variable 16. Any other id leaves the binding untouched and reports
        // false.
        boolean variableSet = true;
        // 16 is the generated id of the "typeface" variable
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, there are no observables to listen to, so no change can be
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Starting from 0x2 after construction, this pass copies the bit, zeroes the field and
        // runs the styling. A pass with flags at 0 does nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.appliedToBill, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.appliedToBill, 0.54f);
            // The button gets only a font. Its opacity stays as the layout sets it.
            TypefaceAdapter.setFont(this.selectPlan, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.tandc, "graphik_medium.ttf");
            TypefaceAdapter.setOpacity(this.tandc, 0.54f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
