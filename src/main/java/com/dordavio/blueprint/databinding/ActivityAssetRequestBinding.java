/*
 * Gives typed access to the views of the activity_asset_request layout and to one bindable
 * typeface variable, and leaves the binding logic to a concrete subclass. The static inflate
 * methods inflate that layout through the data binding library. The bind methods wrap a view that
 * was already inflated from it. Each route ends in a subclass instance whose constructor fills the
 * public view fields, which callers then use directly. The subclass also decides what setting the
 * typeface variable does.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.widgetsnew.widget.reveal.RevealPercentFrameLayout;

/**
 * Abstract with a protected constructor, so instances come from a subclass; every public field
 * below is final and is assigned exactly once in the constructor.
 */
public abstract class ActivityAssetRequestBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton alreadyHave;

  @NonNull
  public final ImageView assetImage;

  @NonNull
  public final ConstraintLayout entryParent;

  @NonNull
  public final Guideline fiftyFive;

  @NonNull
  public final Guideline fourFive;

  @NonNull
  public final RevealPercentFrameLayout frame;

  @NonNull
  public final AppCompatTextView headerMeta;

  @NonNull
  public final AppCompatTextView headerTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final EditText requestAddress;

  @NonNull
  public final EditText requestAddress2;

  @NonNull
  public final EditText requestCity;

  @NonNull
  public final EditText requestFirstName;

  @NonNull
  public final EditText requestLastName;

  @NonNull
  public final ConstraintLayout requestParent;

  @NonNull
  public final EditText requestZipcode;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView sendDeviceTo;

  @NonNull
  public final AppCompatButton sendRequest;

  @NonNull
  public final AppCompatSpinner stateSpinner;

  @NonNull
  public final RelativeLayout stateSpinnerParent;

  @NonNull
  public final AppCompatCheckedTextView tc;

  @NonNull
  public final LinearLayout tcParent;

  @NonNull
  public final Guideline test;

  @NonNull
  public final Guideline test2;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Guideline topContainerGD;

  /**
   * Stays null until setTypeface stores a value; getTypeface returns it unchanged.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Takes each view the subclass has already located and stores it in the matching field. The
   * argument order must match the subclass call, because parameters of the same type (the
   * EditTexts, the Guidelines) can be swapped without a compile error while binding the wrong view
   * to a field. _localFieldCount goes to the superclass as the number of observable fields it
   * tracks.
   */
  protected ActivityAssetRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton alreadyHave, ImageView assetImage, ConstraintLayout entryParent,
      Guideline fiftyFive, Guideline fourFive, RevealPercentFrameLayout frame,
      AppCompatTextView headerMeta, AppCompatTextView headerTitle, ProgressBar progress,
      EditText requestAddress, EditText requestAddress2, EditText requestCity,
      EditText requestFirstName, EditText requestLastName, ConstraintLayout requestParent,
      EditText requestZipcode, ConstraintLayout root, TextView sendDeviceTo,
      AppCompatButton sendRequest, AppCompatSpinner stateSpinner, RelativeLayout stateSpinnerParent,
      AppCompatCheckedTextView tc, LinearLayout tcParent, Guideline test, Guideline test2,
      Toolbar toolbar, Guideline topContainerGD) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alreadyHave = alreadyHave;
    this.assetImage = assetImage;
    this.entryParent = entryParent;
    this.fiftyFive = fiftyFive;
    this.fourFive = fourFive;
    this.frame = frame;
    this.headerMeta = headerMeta;
    this.headerTitle = headerTitle;
    this.progress = progress;
    this.requestAddress = requestAddress;
    this.requestAddress2 = requestAddress2;
    this.requestCity = requestCity;
    this.requestFirstName = requestFirstName;
    this.requestLastName = requestLastName;
    this.requestParent = requestParent;
    this.requestZipcode = requestZipcode;
    this.root = root;
    this.sendDeviceTo = sendDeviceTo;
    this.sendRequest = sendRequest;
    this.stateSpinner = stateSpinner;
    this.stateSpinnerParent = stateSpinnerParent;
    this.tc = tc;
    this.tcParent = tcParent;
    this.test = test;
    this.test2 = test2;
    this.toolbar = toolbar;
    this.topContainerGD = topContainerGD;
  }

  /**
   * The subclass implements this; the getter below returns whatever it last stored in mTypeface.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * Convenience form that passes DataBindingUtil's default component, which is null when none has
   * been set.
   */
  @NonNull
  public static ActivityAssetRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssetRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_asset_request into root, attaching it only when
    // attachToRoot is true, and returns the binding created for the inflated view.
    return ViewDataBinding.<ActivityAssetRequestBinding>inflateInternal(inflater, R.layout.activity_asset_request, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent: the overload below passes a null root and attachToRoot false, so no
   * parent layout params are applied.
   */
  @NonNull
  public static ActivityAssetRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAssetRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAssetRequestBinding>inflateInternal(inflater, R.layout.activity_asset_request, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_asset_request, using the default component.
   */
  public static ActivityAssetRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssetRequestBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind looks up the binding for the layout id and returns it as a
    // ViewDataBinding, hence the cast.
    return (ActivityAssetRequestBinding)bind(component, view, R.layout.activity_asset_request);
  }
}
