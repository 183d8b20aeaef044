/*
 * Binds the channel row. It locates the label, the progress text, the seek bar and the root
 * PercentRelativeLayout, then on a rebind applies a fixed font and 0.54 opacity to the two text
 * views. Construction maps the views, clears their tags, registers the root and calls
 * invalidateAll, which sets dirty bit 0x2 and requests a rebind. executeBindings takes and clears
 * the flags under the lock, and styles the texts only when bit 0x2 was set.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ChannelRowBindingImpl extends ChannelRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the seek bar is listed by id. mapBindings finds root slot 0 and slots 1 and 2 (the
        // label and the progress text) without an entry here, which gives the 4 slots passed
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.seekbar, 3);
    }
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public ChannelRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChannelRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the parent's parameters: slot 1 is the label, slot 2 is the
        // progress text and slot 3 is the seek bar.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (SeekBar) bindings[3]
            );
        // mapBindings has already used these tags to find the views, so clearing them leaves the
        // tags free for other use.
        this.label.setTag(null);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit that executeBindings tests, so calling invalidateAll is what
                // makes the font and opacity get applied.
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
        // Only variable id 16 is recognised, and it goes to setTypeface. Any other id returns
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
        // Stores the value only. It sets no dirty bit, and executeBindings never reads mTypeface,
        // so the styling does not depend on this value.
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
            // Copying and clearing under the same lock means that a bit set by invalidateAll after
            // this point survives and is handled by the rebind that invalidateAll requests.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The test passes with the initial all-ones word or after invalidateAll sets 0x2. After a
        // pass has cleared the word to 0, a later executeBindings skips the styling.
        if ((dirtyFlags & 0x2L) != 0) {
            TypefaceAdapter.setFont(this.label, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.label, 0.54f);
            TypefaceAdapter.setFont(this.progressText, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.progressText, 0.54f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
