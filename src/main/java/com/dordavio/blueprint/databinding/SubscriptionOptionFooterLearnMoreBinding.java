/*
 * Abstract binding for a footer with a single "learn more" button and a typeface variable. The
 * inflate overloads inflate this footer layout, and the bind overloads wrap an already inflated
 * root. Each overload without a component fills in DataBindingUtil's default and delegates to its
 * component-taking counterpart. The subclass fills in the button and handles the typeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class SubscriptionOptionFooterLearnMoreBinding extends ViewDataBinding {
  /**
   * The only public view, taken from slot 1 of the subclass's bindings.
   */
  @NonNull
  public final AppCompatButton learnMore;

  @Bindable
  protected TypefaceAdapter mTypeface;

  protected SubscriptionOptionFooterLearnMoreBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton learnMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.learnMore = learnMore;
  }

  /**
   * Subclasses decide what storing a new adapter does.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static SubscriptionOptionFooterLearnMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates with the default component. The view is added to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionOptionFooterLearnMoreBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The returned binding's type is inferred from this method's return type.
    return ViewDataBinding.inflateInternal(inflater, R.layout.subscription_option_footer_learn_more, root, attachToRoot, component);
  }

  @NonNull
  public static SubscriptionOptionFooterLearnMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionOptionFooterLearnMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout parameters are applied.
    return ViewDataBinding.inflateInternal(inflater, R.layout.subscription_option_footer_learn_more, null, false, component);
  }

  public static SubscriptionOptionFooterLearnMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubscriptionOptionFooterLearnMoreBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing root of this layout. The cast holds only for a binding of this type.
    return (SubscriptionOptionFooterLearnMoreBinding)bind(component, view, R.layout.subscription_option_footer_learn_more);
  }
}
