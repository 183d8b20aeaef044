/*
 * Typed holder for the label, progress text and seek bar of the channel row layout, plus a
 * typeface variable. Static factories either inflate R.layout.channel_row or wrap a view that was
 * already inflated from it. Every factory goes through ViewDataBinding.inflateInternal or bind
 * with that layout id. When no binding component is given, the factories use the default from
 * DataBindingUtil. The subclass supplies setTypeface and fills the three view fields through the
 * protected constructor.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ChannelRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final SeekBar seekbar;
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * The view arguments are positional, and the subclass passes them from its bindings array in
     * this order.
     */
    protected ChannelRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView label, TextView progressText, SeekBar seekbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.progressText = progressText;
        this.seekbar = seekbar;
    }

    /**
     * The subclass implements this by writing mTypeface.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        // Returns null until setTypeface has been called.
        return mTypeface;
    }

    @NonNull
    public static ChannelRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the row to root. With false, root only supplies layout
        // parameters, which suits a container that adds the row itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChannelRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return ViewDataBinding.<ChannelRowBinding>inflateInternal(inflater, R.layout.channel_row, root, attachToRoot, component);
    }

    @NonNull
    public static ChannelRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChannelRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With root null and attachToRoot false, the row comes back detached and has no container
        // layout parameters.
        return ViewDataBinding.<ChannelRowBinding>inflateInternal(inflater, R.layout.channel_row, null, false, component);
    }

    @NonNull
    public static ChannelRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ChannelRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Only valid for the root view of a channel_row layout, because the cast assumes the
        // binding for that layout id.
        return (ChannelRowBinding)bind(component, view, R.layout.channel_row);
    }
}
