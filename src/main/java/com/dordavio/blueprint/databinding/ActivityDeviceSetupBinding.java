/*
 * Binds the activity_device_setup layout to a toolbar, a view pager and one bindable typeface
 * variable. The static inflate and bind methods pass the layout resource to the data binding
 * library. The library builds the concrete subclass, which passes the mapped views into the
 * protected constructor. The typeface is stored in a protected field that the subclass writes and
 * getTypeface reads.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.NonSwipeableViewPager;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

public abstract class ActivityDeviceSetupBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    /**
     * Pager from the inflated layout; the constructor assigns it once and it cannot be replaced
     * later.
     */
    @NonNull
    public final NonSwipeableViewPager viewPager;
    /**
     * Marked bindable so the layout can refer to it as a variable; it stays null until a subclass
     * assigns it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Subclasses must pass the toolbar first and the pager second; swapping them would fail when
     * the values are assigned to these typed fields.
     */
    protected ActivityDeviceSetupBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar,
                                         NonSwipeableViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.viewPager = viewPager;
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
    public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        // Uses the library's default binding component, which is null unless one was registered
        // beforehand.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot, @Nullable Object component) {
        // The cast holds because the library builds the binding that belongs to this layout
        // resource.
        return (ActivityDeviceSetupBinding) ViewDataBinding.<ActivityDeviceSetupBinding>inflateInternal(inflater, R.layout.activity_device_setup, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the caller must attach the returned root view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object component) {
        return (ActivityDeviceSetupBinding) ViewDataBinding.<ActivityDeviceSetupBinding>inflateInternal(inflater, R.layout.activity_device_setup, null, false, component);
    }

    public static ActivityDeviceSetupBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDeviceSetupBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityDeviceSetupBinding) bind(component, view, R.layout.activity_device_setup);
    }
}
