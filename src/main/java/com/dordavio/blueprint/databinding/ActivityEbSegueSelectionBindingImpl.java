/*
 * Concrete binding for the segue-selection layout. It maps 13 view slots, hands 12 of them to the
 * parent, and keeps the root ConstraintLayout in slot 0 itself. On a full invalidation it sets a
 * font on the button, the disclaimer and the question. It observes no fields (local field count 0,
 * and onFieldChange always returns false), so the dirty flags change only through invalidateAll,
 * which sets 0x2, and executeBindings, which clears them.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityEbSegueSelectionBindingImpl extends ActivityEbSegueSelectionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no included sub-layouts, so mapBindings gets null here.
        sIncludes = null;
        // Slots 4 to 12 are found by view id; slots 0 to 3 are found by binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.image_option_one, 5);
        sViewsWithIds.put(com.dteenergy.insight.R.id.image_option_two, 6);
        sViewsWithIds.put(com.dteenergy.insight.R.id.rb_option_one, 7);
        sViewsWithIds.put(com.dteenergy.insight.R.id.rb_option_two, 8);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.disclaimerLeftGL, 9);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.disclaimerRightGL, 10);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.option_one_name, 11);
        sViewsWithIds.put(com.dordavio.blueprint.R.id.option_two_name, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundLayout;

    public ActivityEbSegueSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is one more than the highest slot index, 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityEbSegueSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no observable objects are tracked, which is why onFieldChange has no
        // cases.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[4]
            );
        // Only the tagged views, slots 0 to 3, have their tags cleared; views found by id keep
        // whatever tags they had.
        this.continueSegue.setTag(null);
        this.disclaimer.setTag(null);
        this.boundLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundLayout.setTag(null);
        this.question.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so each call re-applies the fonts on
                // the next pass.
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
            // Variable id 16 is the typeface, as in the other bindings; any other id returns
            // false.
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
        this.mTypeface = Typeface;
    }

    @Override
    protected void executeBindings() {
        // Snapshotting and zeroing under the lock lets an invalidate that arrives during binding
        // schedule another pass rather than being cleared.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                TypefaceAdapter.setFont(this.continueSegue, "graphik_regular.ttf");
                TypefaceAdapter.setFont(this.disclaimer, "graphik_regular.ttf");
                TypefaceAdapter.setFont(this.question, "graphik_regular.ttf");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * All bits start set, but the constructor's invalidateAll narrows this to 0x2 before the first
     * bind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
