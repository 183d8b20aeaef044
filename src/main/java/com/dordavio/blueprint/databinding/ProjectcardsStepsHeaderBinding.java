/*
 * Abstract binding for the projectcards_steps_header layout. It holds the enclosing layout, the
 * skill/time/people layout, the header image and four text views for the title, cost, savings and
 * break-even values. Static inflate overloads build a new view tree from the layout, and bind
 * attaches to an existing one. The short forms pass DataBindingUtil's default component to the
 * deprecated long forms. The steps fragment binding keeps an instance of this type as its nested
 * header.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ProjectcardsStepsHeaderBinding extends ViewDataBinding {

	@NonNull
	public final LinearLayout enclosingLayout;
	@NonNull
	public final ImageView projectcardsListHeaderImage;
	@NonNull
	public final LinearLayout skillTimePeopleLayout;
	@NonNull
	public final TextView stepsBreakEvenText;
	@NonNull
	public final TextView stepsCostText;
	@NonNull
	public final TextView stepsSavingsText;
	@NonNull
	public final TextView stepsTitle;
	/**
	 * Assigned only by a subclass's setTypeface and returned as-is by getTypeface; null until set.
	 */
	@Bindable
	protected TypefaceAdapter mTypeface;

	/**
	 * Unlike the fragment binding, no contained binding is registered here; the implementing class
	 * passes 0 local fields because it observes no children.
	 */
	protected ProjectcardsStepsHeaderBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
	                                         final LinearLayout enclosingLayout, final ImageView projectcardsListHeaderImage,
	                                         final LinearLayout skillTimePeopleLayout, final TextView stepsBreakEvenText,
	                                         final TextView stepsCostText, final TextView stepsSavingsText,
	                                         final TextView stepsTitle) {
		super(_bindingComponent, _root, _localFieldCount);
		this.enclosingLayout = enclosingLayout;
		this.projectcardsListHeaderImage = projectcardsListHeaderImage;
		this.skillTimePeopleLayout = skillTimePeopleLayout;
		this.stepsBreakEvenText = stepsBreakEvenText;
		this.stepsCostText = stepsCostText;
		this.stepsSavingsText = stepsSavingsText;
		this.stepsTitle = stepsTitle;
	}

	/**
	 * Subclasses decide what storing the adapter does; the implementation here only assigns
	 * mTypeface.
	 */
	public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

	@Nullable
	public TypefaceAdapter getTypeface() {
		return mTypeface;
	}

	@NonNull
	public static ProjectcardsStepsHeaderBinding inflate(@NonNull final LayoutInflater inflater,
	                                                     @Nullable final ViewGroup root, final boolean attachToRoot) {
		// Delegates with the default component; attachToRoot controls whether the inflated view is
		// added to root.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static ProjectcardsStepsHeaderBinding inflate(@NonNull final LayoutInflater inflater,
	                                                     @Nullable final ViewGroup root, final boolean attachToRoot,
	                                                     @Nullable final Object component) {
		return ViewDataBinding.<ProjectcardsStepsHeaderBinding>inflateInternal(inflater, R.layout
				.projectcards_steps_header, root, attachToRoot, component);
	}

	@NonNull
	public static ProjectcardsStepsHeaderBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static ProjectcardsStepsHeaderBinding inflate(@NonNull final LayoutInflater inflater,
	                                                     @Nullable final Object component) {
		// Inflates detached with no parent, so the root element's layout attributes do not become
		// parent layout params.
		return ViewDataBinding.<ProjectcardsStepsHeaderBinding>inflateInternal(inflater, R.layout
				.projectcards_steps_header, null, false, component);
	}

	public static ProjectcardsStepsHeaderBinding bind(@NonNull final View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ProjectcardsStepsHeaderBinding bind(@NonNull final View view, @Nullable final Object component) {
		// The cast assumes the view was inflated from projectcards_steps_header.
		return (ProjectcardsStepsHeaderBinding)bind(component, view, R.layout.projectcards_steps_header);
	}
}
