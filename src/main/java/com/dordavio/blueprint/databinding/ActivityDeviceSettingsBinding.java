/*
 * Binds the activity_device_settings layout to eight typed view fields: app bar, toolbar, static
 * device icon, state text, state button, loader item, pull-to-refresh container and settings list.
 * It also exposes one bindable typeface variable. The static inflate and bind methods hand the
 * layout resource to the data binding library. The library builds the concrete subclass, which
 * passes the mapped views into the protected constructor in a fixed parameter order. Because the
 * fields are final and public, callers such as the activity use the views directly instead of
 * looking them up by id.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.badger.BadgedImageView;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widget.button.DeviceStateButton;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDeviceSettingsBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final BadgedImageView deviceIconStatic;
    /**
     * Text view whose font the concrete binding sets during executeBindings.
     */
    @NonNull
    public final AppCompatTextView deviceState;
    @NonNull
    public final DeviceStateButton deviceStateIcon;
    /**
     * Typed as a plain View, so callers can only use generic View operations on it, such as
     * visibility, without casting.
     */
    @NonNull
    public final View loaderItem;
    @NonNull
    public final RecyclerView settings;
    /**
     * Pull-to-refresh container; the settings list is reached through its own field, not through
     * this one.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Marked bindable so the layout can refer to it as a variable; it stays null until a subclass
     * assigns it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Arguments arrive in alphabetical field order, not layout order, so subclasses must match
     * this parameter list exactly.
     */
    protected ActivityDeviceSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            AppBarLayout appBar, BadgedImageView deviceIconStatic, AppCompatTextView deviceState,
                                            DeviceStateButton deviceStateIcon, View loaderItem, RecyclerView settings,
                                            SwipeRefreshLayout swipeRefresh, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.deviceIconStatic = deviceIconStatic;
        this.deviceState = deviceState;
        this.deviceStateIcon = deviceStateIcon;
        this.loaderItem = loaderItem;
        this.settings = settings;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    /**
     * The concrete binding implements this. getTypeface only returns the stored value.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    @NonNull
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                        boolean attachToRoot) {
        // Uses the library's default binding component, which is null unless one was registered
        // beforehand.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                        boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library builds the binding that belongs to this layout
        // resource.
        return (ActivityDeviceSettingsBinding) ViewDataBinding.<ActivityDeviceSettingsBinding>inflateInternal(inflater, R.layout.activity_device_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and attachToRoot false, so the returned root view is detached and
        // layout params from a parent are not applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable Object component) {
        return (ActivityDeviceSettingsBinding) ViewDataBinding.<ActivityDeviceSettingsBinding>inflateInternal(inflater, R.layout.activity_device_settings, null, false, component);
    }

    public static ActivityDeviceSettingsBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDeviceSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityDeviceSettingsBinding) bind(component, view, R.layout.activity_device_settings);
    }
}
