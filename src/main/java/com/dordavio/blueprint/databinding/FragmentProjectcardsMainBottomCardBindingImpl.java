/*
 * Concrete bottom-card binding that finds seventeen views once, clears the lookup tags on thirteen
 * of them, and styles twelve text views on the first binding pass. Each of the twelve gets a font,
 * and ten of them also get an opacity. A single dirty word under synchronized(this) holds the
 * state: invalidateAll sets 0x2 and requests a rebind, and executeBindings consumes the word and
 * applies the styling only when that bit is set. Nothing is observed, so the styling is fixed and
 * is reapplied only after another invalidateAll.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsMainBottomCardBindingImpl extends FragmentProjectcardsMainBottomCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four views are located by resource id in slots 13 to 16: to-do item, completed item,
        // tips list, all item; slots 0 to 12 are found by layout tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.todo_item, 13);
        sViewsWithIds.put(R.id.completed_item, 14);
        sViewsWithIds.put(R.id.available_tips, 15);
        sViewsWithIds.put(R.id.all_item, 16);
    }
    /**
     * Tagged views with no id in the layout are kept privately under their slot number so
     * executeBindings can style them.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;

    /**
     * Starts with every bit set; the constructor's invalidateAll overwrites it with 0x2, the only
     * bit executeBindings tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentProjectcardsMainBottomCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: tagged views at 0 to 12 (0 is the LinearLayout root), id-only views at 13 to
        // 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentProjectcardsMainBottomCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order in the argument list: 16 all item, 11 and 10 its number and savings, 15 tips
        // list, 14 completed item, 7 and 6 its number and savings, 13 to-do item, 4 and 3 its
        // number and savings.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tag on every view in slots 0 to 12; the id-found views in slots 13 to 16 are
        // not touched here.
        this.allItemNum.setTag(null);
        this.allItemSavings.setTag(null);
        this.completedItemNum.setTag(null);
        this.completedItemSavings.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.todoItemNum.setTag(null);
        this.todoItemSavings.setTag(null);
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
            // Snapshot and clear under the lock so a concurrent invalidateAll is kept for the next
            // pass. Example: after invalidateAll the word is 0x2 and the block below runs; a later
            // call with no invalidation reads 0 and skips it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                    // Number texts get the medium font at 0.87 opacity and savings texts the
                    // regular font at 0.54. The unnamed slots follow the same two styles, except
                    // slots 1 and 8, which get the medium font with no opacity call.
                    TypefaceAdapter.setFont(this.allItemNum, "graphik_medium.ttf");
                    TypefaceAdapter.setOpacity(this.allItemNum, 0.87f);
                    TypefaceAdapter.setFont(this.allItemSavings, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.allItemSavings, 0.54f);
                    TypefaceAdapter.setFont(this.completedItemNum, "graphik_medium.ttf");
                    TypefaceAdapter.setOpacity(this.completedItemNum, 0.87f);
                    TypefaceAdapter.setFont(this.completedItemSavings, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.completedItemSavings, 0.54f);
                    TypefaceAdapter.setFont(this.mboundView1, "graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.mboundView12, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.mboundView12, 0.54f);
                    TypefaceAdapter.setFont(this.mboundView2, "graphik_medium.ttf");
                    TypefaceAdapter.setOpacity(this.mboundView2, 0.87f);
                    TypefaceAdapter.setFont(this.mboundView5, "graphik_medium.ttf");
                    TypefaceAdapter.setOpacity(this.mboundView5, 0.87f);
                    TypefaceAdapter.setFont(this.mboundView8, "graphik_medium.ttf");
                    TypefaceAdapter.setFont(this.mboundView9, "graphik_medium.ttf");
                    TypefaceAdapter.setOpacity(this.mboundView9, 0.87f);
                    TypefaceAdapter.setFont(this.todoItemNum, "graphik_medium.ttf");
                    TypefaceAdapter.setOpacity(this.todoItemNum, 0.87f);
                    TypefaceAdapter.setFont(this.todoItemSavings, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.todoItemSavings, 0.54f);
        }
    }
}
