/*
 * Declares the binding for a file card: the card itself, an icon, and name and path text views. It
 * has four bindable variables: owner activity, view model, typeface and file item. The subclass
 * shows the item's name and path and, on a card click, hands owner, item, model and card to a
 * popup routine. Instances come from static inflate and bind factories for the file_vh layout,
 * with the shorter overloads supplying the default binding component. The getters return the
 * stored fields directly.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.tools.cache.CacheViewerViewModel;
import com.dordavio.blueprint.tools.cache.FileItem;

public abstract class FileVhBinding extends ViewDataBinding {
    @NonNull
    public final CardView card;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView fileIcon;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView fileName;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView filePath;
    /**
     * Activity passed to the popup when the card is clicked; may be null until set.
     */
    @Bindable
    protected androidx.appcompat.app.AppCompatActivity mOwner;
    /**
     * Passed along with the item when the card is clicked; no displayed text depends on it.
     */
    @Bindable
    protected CacheViewerViewModel mModel;
    @Bindable
    protected TypefaceAdapter mTypeface;
    /**
     * The file whose name and relative path the card shows.
     */
    @Bindable
    protected FileItem mItem;

    /**
     * The subclass maps and supplies all four views before this runs; they are stored as non-null
     * final fields.
     */
    protected FileVhBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView card, androidx.appcompat.widget.AppCompatImageView fileIcon, androidx.appcompat.widget.AppCompatTextView fileName, androidx.appcompat.widget.AppCompatTextView filePath) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.fileIcon = fileIcon;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public abstract void setOwner(@Nullable androidx.appcompat.app.AppCompatActivity owner);

    @Nullable
    public androidx.appcompat.app.AppCompatActivity getOwner() {
        return mOwner;
    }

    public abstract void setModel(@Nullable CacheViewerViewModel model);

    @Nullable
    public CacheViewerViewModel getModel() {
        return mModel;
    }

    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * Implemented by the subclass; setting an item schedules a rebind of the name and path texts.
     */
    public abstract void setItem(@Nullable FileItem item);

    @Nullable
    public FileItem getItem() {
        return mItem;
    }

    @NonNull
    public static FileVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FileVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FileVhBinding)ViewDataBinding.<FileVhBinding>inflateInternal(inflater, R.layout.file_vh, root, attachToRoot, component);
    }

    @NonNull
    public static FileVhBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FileVhBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false inflate the card detached, with no parent layout parameters.
        return (FileVhBinding)ViewDataBinding.<FileVhBinding>inflateInternal(inflater, R.layout.file_vh, null, false, component);
    }

    public static FileVhBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FileVhBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding found or created for view under file_vh; view is expected to be the
        // root of that layout.
        return (FileVhBinding)bind(component, view, R.layout.file_vh);
    }
}
