/*
 * Concrete binding for the action_item layout. The constructor collects the layout's views into an
 * eight-slot array via mapBindings, hands them to ActionItemBinding, and schedules a first binding
 * pass. A long dirty-flag word, guarded by synchronized(this), records what needs rebinding:
 * invalidateAll sets bit 0x2, and executeBindings consumes the flags and, when that bit is set,
 * applies fixed fonts and opacities to three text views. The binding pass never reads the typeface
 * variable, which is only stored.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActionItemBindingImpl extends ActionItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views located by id, mapped to slots 4 to 7; the private constructor reads slots 0 to 3
        // for the root and the three text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.not_chosen_layout, 4);
        sViewsWithIds.put(R.id.imageView2, 5);
        sViewsWithIds.put(R.id.chosen_layout, 6);
        sViewsWithIds.put(R.id.imageView3, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActionItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count, covering indexes 0 to 7 read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: slot 2 holds the action type text, slot 3 the
        // value text and slot 1 the select-action text.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[5]
            , (ImageView) bindings[7]
            , (RelativeLayout) bindings[4]
            );
        // Clears the tags on the views that were not located by id once they are resolved.
        this.addRuleActionType.setTag(null);
        this.addRuleActionValue.setTag(null);
        this.addRuleSelectAction.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the first bind as pending so executeBindings applies the fonts on the next pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, leaving only bit 0x2, the single bit executeBindings
                // tests.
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
        // variable id of the typeface variable
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
            // Any other id returns false, telling the caller that this binding has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        // Only stores the value: no dirty bit is set and no rebind is requested.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (local field count 0), so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear the flags under the lock, so an invalidate that arrives during
            // this pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
                // The font file names are fixed here rather than taken from mTypeface.
                TypefaceAdapter.setFont(this.addRuleActionType, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.addRuleActionType, 0.87f);
                TypefaceAdapter.setFont(this.addRuleActionValue, "graphik_regular.ttf");
                TypefaceAdapter.setFont(this.addRuleSelectAction, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.addRuleSelectAction, 0.87f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
