/*
 * Implements the feature info card binding by mapping the inflated views into the base class
 * fields and applying fixed fonts and opacities. The constructor resolves the views once, clears
 * their tags, then calls invalidateAll, which sets dirty bit 0x2 and requests a rebind.
 * executeBindings later takes the flags under the object lock. When 0x2 is set it styles the
 * button, the message and the title. setTypeface only stores its argument and sets no dirty bit,
 * so assigning a typeface schedules no new pass.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FeatureInfoCardviewBindingImpl extends FeatureInfoCardviewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These two views are found by id rather than by binding tag: copy goes to slot 4 and
        // feature_image to slot 5 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.copy, 4);
        sViewsWithIds.put(R.id.feature_image, 5);
    }

    public FeatureInfoCardviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array; slots 0 to 3 hold the tagged card, title, message
        // and button, and slots 4 and 5 come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FeatureInfoCardviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tags left on the mapped views once they have been resolved.
        this.cta.setTag(null);
        this.message.setTag(null);
        this.textOnlyCard.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Must come after the fields are assigned, because the rebind it requests styles cta,
        // message and title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones initial value becomes exactly 0x2 once
                // the constructor runs.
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
        // 16: typeface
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
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing inside the lock means a bit set during this pass is kept for the
        // next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets 0x2, so these constant styles are applied on the first pass and
        // again after each full invalidation.
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.cta, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.message, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.message, 0.54f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.title, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.title, 0.87f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
