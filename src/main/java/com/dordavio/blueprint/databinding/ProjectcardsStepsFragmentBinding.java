/*
 * Abstract binding for the projectcards_steps_fragment layout. It holds final references to the
 * progress bar, the step container, the error text, the status button, the scroll view and the
 * nested header binding. Static factories either inflate the layout or attach to a view that is
 * already inflated. Each inflate path and each bind path ends in a ViewDataBinding call with the
 * same layout resource. The short overloads supply DataBindingUtil's default component. What
 * setting a typeface does is decided by the subclass.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class ProjectcardsStepsFragmentBinding extends ViewDataBinding {

	@NonNull
	public final ProgressBar progress;
	@NonNull
	public final LinearLayout projectcardsStepContainer;
	@NonNull
	public final TextView projectcardsStepsError;
	@NonNull
	public final ProjectcardsStepsHeaderBinding projectcardsStepsHeader;
	@NonNull
	public final Button projectcardsStepsStatusButton;
	@NonNull
	public final ScrollView scrollview;
	/**
	 * Set only through a subclass's setTypeface; getTypeface returns it as stored, and it stays
	 * null until one is set.
	 */
	@Bindable
	protected TypefaceAdapter mTypeface;

	/**
	 * _localFieldCount is the number of observed children the base class tracks; the implementing
	 * class passes 1 because the header binding is watched as local field 0.
	 */
	protected ProjectcardsStepsFragmentBinding(final Object _bindingComponent, final View _root, final int _localFieldCount,
	                                           final ProgressBar progress, final LinearLayout projectcardsStepContainer,
	                                           final TextView projectcardsStepsError, final ProjectcardsStepsHeaderBinding
			                                           projectcardsStepsHeader, final Button projectcardsStepsStatusButton,
	                                           final ScrollView scrollview) {
		super(_bindingComponent, _root, _localFieldCount);
		this.progress = progress;
		this.projectcardsStepContainer = projectcardsStepContainer;
		this.projectcardsStepsError = projectcardsStepsError;
		this.projectcardsStepsHeader = projectcardsStepsHeader;
		// Must run after the field is assigned, since it reads this.projectcardsStepsHeader; it
		// makes this binding the container of the header binding, so rebinds the header requests
		// go through this one.
		setContainedBinding(this.projectcardsStepsHeader);
		this.projectcardsStepsStatusButton = projectcardsStepsStatusButton;
		this.scrollview = scrollview;
	}

	/**
	 * Subclasses decide what storing the adapter does; the implementation in this package only
	 * assigns mTypeface.
	 */
	public abstract void setTypeface(@Nullable TypefaceAdapter typeface);

	@Nullable
	public TypefaceAdapter getTypeface() {
		return mTypeface;
	}

	@NonNull
	public static ProjectcardsStepsFragmentBinding inflate(@NonNull final LayoutInflater inflater,
	                                                       @Nullable final ViewGroup root, final boolean attachToRoot) {
		// Same as the four-argument form with the default component; attachToRoot decides whether
		// the new view is added to root or root only supplies layout params.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static ProjectcardsStepsFragmentBinding inflate(@NonNull final LayoutInflater inflater,
	                                                       @Nullable final ViewGroup root, final boolean attachToRoot,
	                                                       @Nullable final Object component) {
		return ViewDataBinding.<ProjectcardsStepsFragmentBinding>inflateInternal(inflater, R.layout
				.projectcards_steps_fragment, root, attachToRoot, component);
	}

	@NonNull
	public static ProjectcardsStepsFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static ProjectcardsStepsFragmentBinding inflate(@NonNull final LayoutInflater inflater,
	                                                       @Nullable final Object component) {
		// Inflates with no parent and no attaching, so the root element's layout attributes are
		// not turned into parent layout params.
		return ViewDataBinding.<ProjectcardsStepsFragmentBinding>inflateInternal(inflater, R.layout
				.projectcards_steps_fragment, null, false, component);
	}

	public static ProjectcardsStepsFragmentBinding bind(@NonNull final View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ProjectcardsStepsFragmentBinding bind(@NonNull final View view, @Nullable final Object component) {
		// The cast assumes the view came from projectcards_steps_fragment; any other layout gives
		// a binding of a different type.
		return (ProjectcardsStepsFragmentBinding)bind(component, view, R.layout.projectcards_steps_fragment);
	}
}
