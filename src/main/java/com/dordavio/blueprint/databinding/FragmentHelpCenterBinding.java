/*
 * Declares the help center screen's binding: eight final view references (one button and seven
 * text views), a bindable typeface slot, and static factories tied to the fragment_help_center
 * layout. Callers get an instance through inflate, optionally attaching it to a parent, or through
 * bind on an existing view. Each short overload fills in DataBindingUtil's default component and
 * delegates to the longer one. Subclasses implement setTypeface, and getTypeface returns whatever
 * was last stored.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentHelpCenterBinding extends ViewDataBinding {
  @NonNull
  public final Button supportCenterBtnStartChat;

  @NonNull
  public final TextView supportCenterTvAccountNumber;

  @NonNull
  public final TextView supportCenterTvAccountNumberTitle;

  @NonNull
  public final TextView supportCenterTvContactNumber;

  @NonNull
  public final TextView supportCenterTvContactUsTitle;

  @NonNull
  public final TextView supportCenterTvEmailOption;

  @NonNull
  public final TextView supportCenterTvIntro;

  @NonNull
  public final TextView supportCenterTvOpeningHours;

  @Bindable
  protected TypefaceAdapter mTypeface;

  /**
   * Parameters come in alphabetical field order, and a subclass must pass each view in the
   * matching position. All but the button are TextView, so a swap would still compile but would
   * bind the wrong view.
   */
  protected FragmentHelpCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button supportCenterBtnStartChat, TextView supportCenterTvAccountNumber,
      TextView supportCenterTvAccountNumberTitle, TextView supportCenterTvContactNumber,
      TextView supportCenterTvContactUsTitle, TextView supportCenterTvEmailOption,
      TextView supportCenterTvIntro, TextView supportCenterTvOpeningHours) {
    super(_bindingComponent, _root, _localFieldCount);
    this.supportCenterBtnStartChat = supportCenterBtnStartChat;
    this.supportCenterTvAccountNumber = supportCenterTvAccountNumber;
    this.supportCenterTvAccountNumberTitle = supportCenterTvAccountNumberTitle;
    this.supportCenterTvContactNumber = supportCenterTvContactNumber;
    this.supportCenterTvContactUsTitle = supportCenterTvContactUsTitle;
    this.supportCenterTvEmailOption = supportCenterTvEmailOption;
    this.supportCenterTvIntro = supportCenterTvIntro;
    this.supportCenterTvOpeningHours = supportCenterTvOpeningHours;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through: when true the inflated layout is added to root, and when
    // false root still supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentHelpCenterBinding)ViewDataBinding.<FragmentHelpCenterBinding>inflateInternal(inflater, R.layout.fragment_help_center, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is returned detached and without layout parameters taken
    // from a parent.
    return (FragmentHelpCenterBinding)ViewDataBinding.<FragmentHelpCenterBinding>inflateInternal(inflater, R.layout.fragment_help_center, null, false, component);
  }

  public static FragmentHelpCenterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpCenterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_help_center.
    return (FragmentHelpCenterBinding)bind(component, view, R.layout.fragment_help_center);
  }
}
