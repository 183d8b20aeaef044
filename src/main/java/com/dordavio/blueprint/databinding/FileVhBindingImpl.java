/*
 * Implements the file card binding by showing a file item's name and path and routing card clicks
 * to a popup. The constructor maps four views, creates a click callback with id 1 that calls back
 * into this object, and calls invalidateAll, which sets bit 0x10. setModel, setItem and setOwner
 * each set their own bit (0x1, 0x2, 0x8), notify their property id and request a rebind;
 * setTypeface only stores its value. executeBindings updates the texts when the item or everything
 * is dirty, and attaches the listener and fixed styling only on full invalidation. The click
 * handler reads the current fields when the click happens.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class FileVhBindingImpl extends FileVhBinding implements com.dordavio.blueprint.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The icon is found by id into slot 3; card, name and path are the tagged slots 0 to 2.
        sViewsWithIds.put(R.id.file_icon, 3);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public FileVhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FileVhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.card.setTag(null);
        this.fileName.setTag(null);
        this.filePath.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.dordavio.blueprint.generated.callback.OnClickListener(this, 1);
        // Runs after the click callback is created, because the rebind it requests attaches that
        // callback to the card.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with just 0x10, the full-invalidation bit.
                mDirtyFlags = 0x10L;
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
        // 7: model, 5: item, 16: typeface, 9: owner
        if (7 == variableId) {
            setModel((com.dordavio.blueprint.tools.cache.CacheViewerViewModel) variable);
        }
        else if (5 == variableId) {
            setItem((com.dordavio.blueprint.tools.cache.FileItem) variable);
        }
        else if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (9 == variableId) {
            setOwner((androidx.appcompat.app.AppCompatActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.dordavio.blueprint.tools.cache.CacheViewerViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 marks the model; no text depends on it, and the click handler reads mModel
            // itself at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.dordavio.blueprint.tools.cache.FileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 makes the next pass recompute the name and path texts.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }
    @Override
    public void setOwner(@Nullable androidx.appcompat.app.AppCompatActivity Owner) {
        this.mOwner = Owner;
        synchronized(this) {
            // Bit 0x8 marks the owner; like the model it is read at click time rather than in
            // executeBindings.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dordavio.blueprint.tools.cache.CacheViewerViewModel model = mModel;
        com.dordavio.blueprint.tools.cache.FileItem item = mItem;
        androidx.appcompat.app.AppCompatActivity owner = mOwner;
        java.lang.String itemRelativeFilepathToGrandparent = null;
        java.lang.String itemName2 = null;

        // 0x12 is 0x2 (item set) or 0x10 (full invalidation); for example, after only setItem the
        // flags are 0x2, so both texts are recomputed, while the listener and fonts are left as
        // they are.
        if ((dirtyFlags & 0x12L) != 0) {
                // read FileItemBindings.relativeFilePath(item)
                itemRelativeFilepathToGrandparent = com.dordavio.blueprint.tools.cache.FileItemBindings.relativeFilePath(item);
                // read FileItemBindings.fileName(item)
                itemName2 = com.dordavio.blueprint.tools.cache.FileItemBindings.fileName(item);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Attached only on full invalidation; once set, the listener keeps working when the
            // item, model or owner changes later.
            this.card.setOnClickListener(mCallback1);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.fileName, "graphik_medium.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.fileName, 0.87f);
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.filePath, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.filePath, 0.87f);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fileName, itemName2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filePath, itemRelativeFilepathToGrandparent);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fields are read when the click happens, so the latest model, item and owner are used
        // even if no rebind has run since they changed; sourceId is not checked.
        com.dordavio.blueprint.tools.cache.CacheViewerViewModel model = mModel;
        com.dordavio.blueprint.tools.cache.FileItem item = mItem;

        // Owner, item and model may still be null here if they were never set; the card view is
        // passed along with them.
        com.dordavio.blueprint.tools.cache.FileItemBindings.popup(mOwner, item, model, card);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
