package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.view.IndeterminateProgressImageView;

/**
 * Entry point to the generated databinding layout.
 */
public abstract class FragmentEbsetupWifiBinding extends ViewDataBinding {
    /**
     * Each view reference is final and assigned once, in the constructor. Together they cover the
     * Wi-Fi step's list, refresh container and status views.
     */
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final SwipeRefreshLayout refreshList;
    @NonNull
    public final IndeterminateProgressImageView stateIcon;
    @NonNull
    public final TextView status;
    @NonNull
    public final LinearLayout swipeRefreshHint;
    @NonNull
    public final ImageView wifiIcon;
    @NonNull
    public final RecyclerView wifiNetworks;
    /**
     * Holds the adapter last passed to setTypeface, or null before any call.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Views are matched to fields by position, not name. A subclass must pass them in this exact
     * order, since swapping two views of the same type still compiles.
     */
    protected FragmentEbsetupWifiBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         AppCompatButton actionButton,
                                         CoordinatorLayout coordinator,
                                         SwipeRefreshLayout refreshList,
                                         IndeterminateProgressImageView stateIcon,
                                         TextView status,
                                         LinearLayout swipeRefreshHint,
                                         ImageView wifiIcon,
                                         RecyclerView wifiNetworks) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.coordinator = coordinator;
        this.refreshList = refreshList;
        this.stateIcon = stateIcon;
        this.status = status;
        this.swipeRefreshHint = swipeRefreshHint;
        this.wifiIcon = wifiIcon;
        this.wifiNetworks = wifiNetworks;
    }

    /**
     * Storing the adapter is left to the subclass. Setting it is not shown to change any view.
     */
    public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

    /**
     * Returns null until an adapter has been set.
     */
    @Nullable
    public TypefaceAdapter getTypeface() {
        return mTypeface;
    }

    /**
     * This method receives the specified {@code inflater} and {@code root} as parameters and
     * internally calls {@link #inflate(android.view.LayoutInflater, android.view.ViewGroup, boolean, Object)}.
     */
    @NonNull
    public static FragmentEbsetupWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the View hierarchy rooted at {@code root} and sets up the DataBinding object for it.
     *
     * @param inflater        The LayoutInflater object.
     * @param root            The {@link ViewGroup} whose child Views will be bound.
     * @param attachToRoot    {@code true} to attach the included View hierarchy as a child of {@code root}; {@code false} otherwise.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @NonNull
    @Deprecated
    public static FragmentEbsetupWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because this layout id belongs to this binding type. With
        // attachToRoot false, root only supplies layout parameters and nothing is attached.
        return (FragmentEbsetupWifiBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ebsetup_wifi, root, attachToRoot, bindingComponent);
    }

    /**
     * This method receives the specified {@code inflater} as a parameter and internally calls
     * {@link #inflate(android.view.LayoutInflater, Object)}.
     */
    @NonNull
    public static FragmentEbsetupWifiBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the View hierarchy and sets up the DataBinding object for it.
     *
     * @param inflater        The LayoutInflater object.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @NonNull
    @Deprecated
    public static FragmentEbsetupWifiBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The hierarchy is inflated with no parent. The caller must add the root view to a
        // container.
        return (FragmentEbsetupWifiBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_ebsetup_wifi, null, false, bindingComponent);
    }

    /**
     * This method receives the specified {@code view} as a parameter and internally calls
     * {@link #bind(android.view.View, Object)}.
     */
    public static FragmentEbsetupWifiBinding bind(@NonNull View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Bind an inflated View to the DataBinding object and set up a DataBinding object for it.
     *
     * @param view            The root view of the inflated hierarchy. This view must have been
     *                        inflated with the same layout that was used to inflate this binding.
     * @param bindingComponent The components that will be used to construct the binding class.
     * @return The generated DataBinding object.
     */
    @Deprecated
    public static FragmentEbsetupWifiBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must be the root of fragment_ebsetup_wifi. A root inflated from any other
        // layout cannot be bound to this type.
        return (FragmentEbsetupWifiBinding)bind(bindingComponent, view, R.layout.fragment_ebsetup_wifi);
    }
}
