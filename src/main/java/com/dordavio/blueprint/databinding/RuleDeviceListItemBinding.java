/*
 * Abstract binding for the rule_device_list_item layout. It exposes a header section (its layout
 * and title), a row section (its layout, image, title and checkmark button), a divider layout and
 * a gap view. The factories either inflate the layout fresh or bind a view that already exists.
 * The short forms delegate to the deprecated ones using DataBindingUtil's default component. What
 * setTypeface does is left to a subclass; this class only holds the adapter field and returns it
 * from getTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class RuleDeviceListItemBinding extends ViewDataBinding {

	@NonNull
	public final ImageButton checkmark;
	@NonNull
	public final LinearLayout dividerLayout;
	/**
	 * Typed as a plain View, so callers get no widget-specific methods on it.
	 */
	@NonNull
	public final View gap;
	@NonNull
	public final LinearLayout headerLayout;
	@NonNull
	public final TextView headerTitle;
	@NonNull
	public final ImageView rowImage;
	@NonNull
	public final LinearLayout rowLayout;
	/**
	 * Typed as AppCompatTextView, unlike headerTitle, which is a plain TextView.
	 */
	@NonNull
	public final AppCompatTextView rowTitle;
	/**
	 * Null until a subclass's setTypeface stores an adapter.
	 */
	@Bindable
	protected TypefaceAdapter mTypeface;

	/**
	 * Arguments are assigned in order to the final fields; passing two views of the same type in
	 * swapped positions would compile but wire them to the wrong fields.
	 */
	protected RuleDeviceListItemBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
	                                    final ImageButton checkmark, final LinearLayout dividerLayout, final View gap,
	                                    final LinearLayout headerLayout, final TextView headerTitle, final ImageView rowImage,
	                                    final LinearLayout rowLayout, final AppCompatTextView rowTitle) {
		super(_bindingComponent, _root, _localFieldCount);
		this.checkmark = checkmark;
		this.dividerLayout = dividerLayout;
		this.gap = gap;
		this.headerLayout = headerLayout;
		this.headerTitle = headerTitle;
		this.rowImage = rowImage;
		this.rowLayout = rowLayout;
		this.rowTitle = rowTitle;
	}

	public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

	@Nullable
	public TypefaceAdapter getTypeface() {
		return mTypeface;
	}

	@NonNull
	public static RuleDeviceListItemBinding inflate(@NonNull final LayoutInflater inflater,
	                                                @Nullable final ViewGroup root, final boolean attachToRoot) {
		// Delegates with the default component; attachToRoot controls whether the item view is
		// added to root or root only supplies layout params.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static RuleDeviceListItemBinding inflate(@NonNull final LayoutInflater inflater,
	                                                @Nullable final ViewGroup root, final boolean attachToRoot,
	                                                @Nullable final Object component) {
		return ViewDataBinding.<RuleDeviceListItemBinding>inflateInternal(inflater, R.layout.rule_device_list_item, root,
				attachToRoot, component);
	}

	@NonNull
	public static RuleDeviceListItemBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static RuleDeviceListItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object component) {
		// Inflates with no parent and no attaching, so the root element's layout attributes are
		// not turned into parent layout params.
		return ViewDataBinding.<RuleDeviceListItemBinding>inflateInternal(inflater, R.layout.rule_device_list_item, null,
				false, component);
	}

	public static RuleDeviceListItemBinding bind(@NonNull final View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static RuleDeviceListItemBinding bind(@NonNull final View view, @Nullable final Object component) {
		// The cast assumes the view was inflated from rule_device_list_item.
		return (RuleDeviceListItemBinding)bind(component, view, R.layout.rule_device_list_item);
	}
}
