/*
 * Declares the typed view field and the load-type variable for the item_list_appliance layout,
 * along with the static entry points that create or attach it. The inflate overloads build the
 * layout through ViewDataBinding.inflateInternal, and the bind overloads attach to a view that
 * already holds the layout. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent to the deprecated ones that take it. A concrete subclass
 * must supply setLoadType and the binding logic; this class only stores the view and exposes
 * mLoadType.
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

/**
 * Holds the view references for item_list_appliance.
 */
public abstract class ItemListApplianceBinding extends ViewDataBinding {
  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView applianceTitle;

  @Bindable
  protected com.dordavio.blueprint.mqttdevices.device.LoadType mLoadType;

  /**
   * The subclass finds applianceTitle in the layout and passes it here. _localFieldCount is the
   * number of observable fields that subclass watches.
   */
  protected ItemListApplianceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.AppCompatTextView applianceTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applianceTitle = applianceTitle;
  }

  /**
   * Subclasses decide how a new load type is stored and rebound; getLoadType simply reads
   * mLoadType back.
   */
  public abstract void setLoadType(@Nullable com.dordavio.blueprint.mqttdevices.device.LoadType loadType);

  @Nullable
  public com.dordavio.blueprint.mqttdevices.device.LoadType getLoadType() {
    return mLoadType;
  }

  @NonNull
  public static ItemListApplianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: true adds the inflated view to root, and false only
    // uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListApplianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which layout is inflated, so this type can only wrap
    // item_list_appliance.
    return ViewDataBinding.<ItemListApplianceBinding>inflateInternal(inflater, R.layout.item_list_appliance, root, attachToRoot, component);
  }

  @NonNull
  public static ItemListApplianceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListApplianceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a container
    // itself.
    return ViewDataBinding.<ItemListApplianceBinding>inflateInternal(inflater, R.layout.item_list_appliance, null, false, component);
  }

  @NonNull
  public static ItemListApplianceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListApplianceBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view under this layout id and casts it to this type.
    return (ItemListApplianceBinding)bind(component, view, R.layout.item_list_appliance);
  }
}
