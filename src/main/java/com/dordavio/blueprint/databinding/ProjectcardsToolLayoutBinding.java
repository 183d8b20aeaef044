/*
 * Abstract binding for the projectcards_tool_layout layout. It exposes an image button for extra
 * info and one text view. Static inflate overloads create the view tree from that layout, and bind
 * wraps a view that already exists. The short overloads pass DataBindingUtil's default component
 * to the deprecated ones, which call into ViewDataBinding.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ProjectcardsToolLayoutBinding extends ViewDataBinding {

	@NonNull
	public final ImageView extraInfoBtn;
	@NonNull
	public final TextView text;
	/**
	 * Set by a subclass's setTypeface and returned as-is by getTypeface; null until set.
	 */
	@Bindable
	protected TypefaceAdapter mTypeface;

	/**
	 * The implementing class passes 0 local fields, because this layout watches no child objects.
	 */
	protected ProjectcardsToolLayoutBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
	                                        final ImageView extraInfoBtn, final TextView text) {
		super(_bindingComponent, _root, _localFieldCount);
		this.extraInfoBtn = extraInfoBtn;
		this.text = text;
	}

	/**
	 * Left to subclasses; the implementation in this package only stores the argument.
	 */
	public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

	@Nullable
	public TypefaceAdapter getTypeface() {
		return mTypeface;
	}

	@NonNull
	public static ProjectcardsToolLayoutBinding inflate(@NonNull final LayoutInflater inflater,
	                                                    @Nullable final ViewGroup root, final boolean attachToRoot) {
		// Same as the four-argument form with the default component; attachToRoot decides whether
		// the view is added to root.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static ProjectcardsToolLayoutBinding inflate(@NonNull final LayoutInflater inflater,
	                                                    @Nullable final ViewGroup root, final boolean attachToRoot,
	                                                    @Nullable final Object component) {
		return ViewDataBinding.<ProjectcardsToolLayoutBinding>inflateInternal(inflater, R.layout
				.projectcards_tool_layout, root, attachToRoot, component);
	}

	@NonNull
	public static ProjectcardsToolLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static ProjectcardsToolLayoutBinding inflate(@NonNull final LayoutInflater inflater,
	                                                    @Nullable final Object component) {
		// Inflates detached with no parent, so the root's layout attributes do not become parent
		// layout params.
		return ViewDataBinding.<ProjectcardsToolLayoutBinding>inflateInternal(inflater, R.layout
				.projectcards_tool_layout, null, false, component);
	}

	public static ProjectcardsToolLayoutBinding bind(@NonNull final View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ProjectcardsToolLayoutBinding bind(@NonNull final View view, @Nullable final Object component) {
		// The cast assumes the view came from projectcards_tool_layout.
		return (ProjectcardsToolLayoutBinding)bind(component, view, R.layout.projectcards_tool_layout);
	}
}
