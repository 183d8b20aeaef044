/*
 * Resolves the resources layout into a four-slot array, gives slots 3 and 2 to the parent as
 * resources and stepImage, and keeps the root CardView and the slot-1 text view privately. On a
 * binding pass it applies graphik_regular.ttf to that text view. The pending work is one long
 * guarded by synchronized(this): invalidateAll sets it to 2, and executeBindings takes and clears
 * it.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsDetailsResourcesBindingImpl extends FragmentProjectcardsDetailsResourcesBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 2 and 3; slots 0 and 1 come from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * 2 means the font still has to be applied; 0 means nothing is pending.
     */
    private long mDirtyFlags;
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;

    static {
        sViewsWithIds.put(R.id.step_image, 2);
        sViewsWithIds.put(R.id.resources, 3);
    }

    public FragmentProjectcardsDetailsResourcesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings needs 4 slots here: the root, one tagged text view and the two id-mapped
        // views.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentProjectcardsDetailsResourcesBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the parent constructor's order, so resources comes from slot 3 before
        // stepImage from slot 2.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (ImageView) bindings[2]);
        this.mDirtyFlags = -1;
        this.mboundView0 = (CardView) bindings[0];
        // Clears the binding tag used to find the root card, as is done for the text view below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs last, once every field is set, because the rebind it requests styles mboundView1.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the constructor's -1 with the one bit executeBindings checks.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Same id-16 routing as the other layouts; any other id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the adapter only, without marking work pending.
     */
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    /**
     * Always false; with 0 local fields there is nothing observed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taken and cleared under the lock so an invalidateAll that comes later is kept for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Example: after construction 2 & 2 is nonzero, so the font is set once; later passes see
        // 0 until invalidateAll.
        if ((2 & dirtyFlags) != 0) {
            TypefaceAdapter.setFont(this.mboundView1, "graphik_regular.ttf");
        }
    }
}
