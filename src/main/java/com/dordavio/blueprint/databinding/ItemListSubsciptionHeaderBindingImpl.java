/*
 * Builds the binding for the subscription header list item. The public constructor has the data
 * binding library gather the layout's views into a six-slot array. The private constructor passes
 * those views to the superclass and schedules a rebind, and executeBindings later applies the
 * regular font file to both text views. Pending work lives in one long, mDirtyFlags, which is read
 * and cleared under the object's lock. invalidateAll sets bit 0x2, the only bit executeBindings
 * tests. The typeface variable is stored by setTypeface but is not read when fonts are applied.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ItemListSubsciptionHeaderBindingImpl extends ItemListSubsciptionHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills: ids here land in slots 3, 4 and
     * 5, while slots 0 to 2 are filled from views carrying binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.asd, 3);
        sViewsWithIds.put(R.id.subHeaderItemList_iv_logo, 4);
        sViewsWithIds.put(R.id.breakerView, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    public ItemListSubsciptionHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the slot count, one more than the highest index used (5).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemListSubsciptionHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed local fields, so onFieldChange never has work. Each cast takes a
        // slot in the superclass's parameter order, so these indices must stay matched with
        // sViewsWithIds if the layout changes.
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (View) bindings[5]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tags mapBindings used to find the tagged views; setRootTag then links the
        // root view back to this binding.
        this.mboundView0.setTag(null);
        this.subHeaderItemListTvSubIntro.setTag(null);
        this.subHeaderItemListTvUtilityTitle.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned, so the first rebind can reach all the text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole word rather than OR-ing a bit in, so the all-ones initial
                // value becomes just 0x2.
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
        // Only id 16 is handled; any other id changes nothing and returns false. A non-null value
        // that is not a TypefaceAdapter fails the cast.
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
        // Only stores the adapter: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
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
            // Copying and clearing inside one lock means a concurrent invalidateAll either lands
            // before the copy or leaves a fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction the flags are 0x2, so 0x2 & 0x2 = 2 and both fonts are
        // set. The next pass sees 0 and skips until invalidateAll runs again.
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.subHeaderItemListTvSubIntro, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.subHeaderItemListTvUtilityTitle, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
