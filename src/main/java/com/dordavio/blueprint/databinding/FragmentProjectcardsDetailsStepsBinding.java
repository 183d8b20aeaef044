/*
 * Holds typed references to the views of the project-card steps layout: the title, the skill, time
 * and people texts, the instructions button and the layouts that hold them and the step list.
 * Static inflate and bind helpers all pass fragment_projectcards_details_steps to ViewDataBinding
 * and cast the result to this abstract type, using the default component unless one is given. The
 * bindable typeface is kept in mTypeface and set through the abstract setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public abstract class FragmentProjectcardsDetailsStepsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout enclosingLayout;
    @NonNull
    public final Button instructionsButton;
    @NonNull
    public final TextView peopleText;
    @NonNull
    public final TextView skillText;
    /**
     * Container for the skill, time and people texts; the Impl finds it by id rather than by
     * binding tag.
     */
    @NonNull
    public final LinearLayout skillTimePeopleLayout;
    /**
     * Found by id; this class only exposes it, and adds no views to it.
     */
    @NonNull
    public final LinearLayout stepsList;
    @NonNull
    public final TextView stepsTitle;
    @NonNull
    public final TextView timeText;
    /**
     * Null until a subclass setter assigns it.
     */
    @Bindable
    protected TypefaceAdapter mTypeface;

    /**
     * Stores the eight views found by the subclass in parameter order; any change to that order
     * has to be matched in the Impl's super call.
     */
    protected FragmentProjectcardsDetailsStepsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout enclosingLayout, Button instructionsButton, TextView peopleText, TextView skillText,
            LinearLayout skillTimePeopleLayout, LinearLayout stepsList, TextView stepsTitle, TextView timeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.enclosingLayout = enclosingLayout;
        this.instructionsButton = instructionsButton;
        this.peopleText = peopleText;
        this.skillText = skillText;
        this.skillTimePeopleLayout = skillTimePeopleLayout;
        this.stepsList = stepsList;
        this.stepsTitle = stepsTitle;
        this.timeText = timeText;
    }

    /**
     * The Impl stores the adapter, which may be null.
     */
    public abstract void setTypeface(TypefaceAdapter typefaceAdapter);

    public TypefaceAdapter getTypeface() {
        return this.mTypeface;
    }

    /**
     * With z true the root is added to viewGroup; otherwise viewGroup only supplies layout
     * parameters.
     */
    public static FragmentProjectcardsDetailsStepsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsStepsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean z, Object obj) {
        return (FragmentProjectcardsDetailsStepsBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.fragment_projectcards_details_steps, viewGroup, z, obj);
    }

    /**
     * Inflates with no parent and without attaching, leaving placement to the caller.
     */
    public static FragmentProjectcardsDetailsStepsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsStepsBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (FragmentProjectcardsDetailsStepsBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.fragment_projectcards_details_steps, null, false, obj);
    }

    /**
     * Wraps a view already inflated from this layout, using the default component.
     */
    public static FragmentProjectcardsDetailsStepsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentProjectcardsDetailsStepsBinding bind(View view, Object obj) {
        return (FragmentProjectcardsDetailsStepsBinding) bind(obj, view, R.layout.fragment_projectcards_details_steps);
    }
}
