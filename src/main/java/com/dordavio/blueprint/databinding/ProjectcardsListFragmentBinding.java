/*
 * Declares the view references of the project cards list screen: a header held as its own nested
 * binding, a lazy layout, a "no projects" text, a recycler view and a nested scroll view. It also
 * offers static ways to get a binding, by inflating R.layout.projectcards_list_fragment or by
 * binding an already inflated view. A concrete subclass supplies the resolved views and the header
 * binding through the constructor and implements setTypeface. Overloads without a component
 * argument fetch DataBindingUtil's default component and forward.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout;

public abstract class ProjectcardsListFragmentBinding extends ViewDataBinding {
  /**
   * Unlike the other fields, this holds a binding for an included layout rather than a view, so
   * the header's own views are reached through it.
   */
  @NonNull
  public final FragmentProjectcardsListHeaderBinding header;

  @NonNull
  public final LazyLayout lazyLayout;

  @NonNull
  public final TextView noProjectsFound;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Binding property written by subclasses in setTypeface; null until set.
   */
  @Bindable
  protected TypefaceAdapter mTypeface;

  protected ProjectcardsListFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentProjectcardsListHeaderBinding header, LazyLayout lazyLayout,
      TextView noProjectsFound, RecyclerView recyclerView, NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    // Registers the header as a contained binding so its pending bindings are carried out with
    // this binding's rather than on their own; this runs before any other field is set.
    setContainedBinding(this.header);
    this.lazyLayout = lazyLayout;
    this.noProjectsFound = noProjectsFound;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  /**
   * Implementations store the adapter in mTypeface, which getTypeface returns.
   */
  public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

  @Nullable
  public TypefaceAdapter getTypeface() {
    return mTypeface;
  }

  @NonNull
  public static ProjectcardsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectcardsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true, and returns the binding for
    // this layout, header included.
    return ViewDataBinding.<ProjectcardsListFragmentBinding>inflateInternal(inflater, R.layout.projectcards_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectcardsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectcardsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation with no attachment; the caller places the view.
    return ViewDataBinding.<ProjectcardsListFragmentBinding>inflateInternal(inflater, R.layout.projectcards_list_fragment, null, false, component);
  }

  public static ProjectcardsListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectcardsListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from projectcards_list_fragment, since that layout id
    // picks the binding class.
    return (ProjectcardsListFragmentBinding)bind(component, view, R.layout.projectcards_list_fragment);
  }
}
