/*
 * Gives typed access to the views of the activity_chat layout and to three bindable variables: a
 * typeface adapter, a UserProfile and a Passthrough. The inflate and bind factories produce a
 * subclass instance whose constructor fills the twelve public view fields. Callers then set the
 * variables through the abstract setters, and the subclass decides which views each one refreshes.
 * The getters return the backing fields as last stored, which are null until set.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.dordavio.blueprint.zendesksupport.chat.UserProfile;

/**
 * Abstract with a protected constructor, so instances come from a subclass; each view field is
 * final and is assigned once.
 */
public abstract class ActivityChatBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout chatFragmentContainer;

  @NonNull
  public final ConstraintLayout preFormClContainer;

  @NonNull
  public final EditText preFormEtUserEmailValue;

  @NonNull
  public final EditText preFormEtUserIssueValue;

  @NonNull
  public final EditText preFormEtUserNameValue;

  @NonNull
  public final TextView preFormTvEmptyMessageError;

  @NonNull
  public final TextView preFormTvUserEmailMessage;

  @NonNull
  public final TextView preFormTvUserEmailTitle;

  @NonNull
  public final TextView preFormTvUserIssueTitle;

  @NonNull
  public final TextView preFormTvUserNameTitle;

  @NonNull
  public final Button supportCenterBtnStartChat;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The three bindable fields are written by the subclass setters and read by the getters here;
   * the subclass binding pass reads mProfile and mPassthrough.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  @Bindable
  protected UserProfile mProfile;

  @Bindable
  protected Passthrough mPassthrough;

  /**
   * The argument order must match the subclass call. The three EditText and five TextView
   * parameters share types, so swapping two still compiles but binds the wrong view to a field.
   */
  protected ActivityChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout chatFragmentContainer, ConstraintLayout preFormClContainer,
      EditText preFormEtUserEmailValue, EditText preFormEtUserIssueValue,
      EditText preFormEtUserNameValue, TextView preFormTvEmptyMessageError,
      TextView preFormTvUserEmailMessage, TextView preFormTvUserEmailTitle,
      TextView preFormTvUserIssueTitle, TextView preFormTvUserNameTitle,
      Button supportCenterBtnStartChat, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatFragmentContainer = chatFragmentContainer;
    this.preFormClContainer = preFormClContainer;
    this.preFormEtUserEmailValue = preFormEtUserEmailValue;
    this.preFormEtUserIssueValue = preFormEtUserIssueValue;
    this.preFormEtUserNameValue = preFormEtUserNameValue;
    this.preFormTvEmptyMessageError = preFormTvEmptyMessageError;
    this.preFormTvUserEmailMessage = preFormTvUserEmailMessage;
    this.preFormTvUserEmailTitle = preFormTvUserEmailTitle;
    this.preFormTvUserIssueTitle = preFormTvUserIssueTitle;
    this.preFormTvUserNameTitle = preFormTvUserNameTitle;
    this.supportCenterBtnStartChat = supportCenterBtnStartChat;
    this.toolbar = toolbar;
  }

  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  /**
   * The subclass implements this by recording the change in its dirty flags and scheduling a
   * rebind.
   */
  public abstract void setProfile(@Nullable UserProfile profile);

  @Nullable
  public UserProfile getProfile() {
    return mProfile;
  }

  public abstract void setPassthrough(@Nullable Passthrough passthrough);

  @Nullable
  public Passthrough getPassthrough() {
    return mPassthrough;
  }

  /**
   * Passes DataBindingUtil's default component, which is null when none has been set.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_chat into root, attaching it only if attachToRoot is true, and
    // returns the binding for the inflated view.
    return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, root, attachToRoot, component);
  }

  /**
   * Parentless form: the overload below passes a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatBinding>inflateInternal(inflater, R.layout.activity_chat, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_chat, using the default component.
   */
  public static ActivityChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind returns a ViewDataBinding for the layout id, hence the cast.
    return (ActivityChatBinding)bind(component, view, R.layout.activity_chat);
  }
}
