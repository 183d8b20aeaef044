/*
 * Binds the door-lock rule action layout. The constructor collects its views into slots, hands
 * them to the parent binding and clears their binding tags; the first rebind then gives the
 * buttons and text views one font and dims the warning. All state is one dirty-flag word guarded
 * by this object's monitor: invalidateAll sets it, executeBindings reads and clears it, and
 * hasPendingBindings tests it. The typeface variable is only stored and is not read when the views
 * are updated.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleActionDoorLocksBindingImpl extends FragmentAddRuleActionDoorLocksBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.app_bar, 5);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 6);
        sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 7);
        sViewsWithIds.put(R.id.on_off_controls_layout, 8);
        sViewsWithIds.put(R.id.apply_to_which_locks_layout, 9);
        sViewsWithIds.put(R.id.add_action_locks_recycler, 10);
        sViewsWithIds.put(R.id.warning_parent, 11);
        sViewsWithIds.put(androidx.media.R.id.icon, 12);
    }
    // views
    @NonNull
    private final android.widget.TextView boundTextView3;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentAddRuleActionDoorLocksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count, so valid indices run from 0 to 12, matching the highest slot used
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleActionDoorLocksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which is why onFieldChange never reports a change. Arguments
        // must follow the parent's field order; two of them are CheckableAppCompatButton, so
        // swapping slots 1 and 2 would still compile.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[6]
            , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Each tagged view's binding tag is cleared once its slot has been read.
        this.lockButton.setTag(null);
        this.lockWarning.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.boundTextView3 = (android.widget.TextView) bindings[3];
        this.boundTextView3.setTag(null);
        this.unlockButton.setTag(null);
        setRootTag(root);
        // Forces the first binding pass so the fonts are applied even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites, rather than ORs into, the all-ones start value, so only bit 0x2
                // remains; that is the one bit executeBindings tests.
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
        // Only variable id 16 is accepted. Any other id leaves the binding untouched and returns
        // false so the caller knows it was not taken.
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
        // Stores the adapter for getTypeface; the dirty flags are left unchanged.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock means an invalidateAll arriving during this pass sets
        // the bit again for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                    TypefaceAdapter.setFont(this.lockButton, "graphik_regular.ttf");
                    // An alpha of 0.54 dims the warning text; its font is then set on the same
                    // view.
                    TypefaceAdapter.setOpacity(this.lockWarning, 0.54f);
                    TypefaceAdapter.setFont(this.lockWarning, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.boundTextView3, "graphik_regular.ttf");
                    TypefaceAdapter.setFont(this.unlockButton, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
