/*
 * Concrete list-header binding: it locates five views once, clears the tags used to find them, and
 * applies fixed fonts and opacities on the first binding pass. State lives in one dirty-bit word
 * guarded by synchronized(this). invalidateAll sets bit 0x2 and schedules a rebind, and
 * executeBindings consumes the word and styles the three text views when that bit is set. No
 * observable fields are tracked, so later passes change nothing unless invalidateAll runs again.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsListHeaderBindingImpl extends FragmentProjectcardsListHeaderBinding  {

    /**
     * The image is the only view found by resource id (slot 4); slots 0 to 3 are found through
     * layout tags, and there are no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.projectcards_list_header_image, 4);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 0x2, the only
     * bit executeBindings tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentProjectcardsListHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 5 slots: 0 card (the root), 1 title, 2 complete count, 3
        // description, 4 image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentProjectcardsListHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the lookup tags on the tagged views; the image, found by id, is not retagged
        // here.
        this.projectcardsListHeaderCard.setTag(null);
        this.projectcardsListHeaderCompleteCount.setTag(null);
        this.projectcardsListHeaderDescription.setTag(null);
        this.projectcardsListHeaderTitle.setTag(null);
        // Registers this binding on the root view, after which invalidateAll queues the first
        // styling pass.
        setRootTag(root);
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
        boolean variableSet = true;
        // Only variable id 16 is accepted and routed to setTypeface; any other id returns false so
        // the caller knows this layout does not declare it.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 local fields, so there is never an observed change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a concurrent invalidateAll lands in the next
            // pass instead of being lost. Example: after invalidateAll the word is 0x2, the test
            // below passes and the styles are applied; a second call without invalidation reads 0
            // and does nothing.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.projectcardsListHeaderCompleteCount, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.projectcardsListHeaderCompleteCount, 0.38f);
                    TypefaceAdapter.setFont(this.projectcardsListHeaderDescription, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.projectcardsListHeaderDescription, 0.54f);
                    TypefaceAdapter.setFont(this.projectcardsListHeaderTitle, "graphik_medium.ttf");
        }
    }
}
