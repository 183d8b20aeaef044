/*
 * Concrete binding for the steps fragment. The constructor maps the inflated tree into an
 * eight-slot array, passes the typed views to the parent constructor, clears their tags and marks
 * the binding dirty. Pending work is kept in mDirtyFlags under the object lock. invalidateAll sets
 * bit 0x4. executeBindings consumes that bit by applying the regular font to the error text and
 * the status button, then runs the header's bindings. The header binding is observed as local
 * field 0, and its field-0 change sets bit 0x1.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ProjectcardsStepsFragmentBindingImpl extends ProjectcardsStepsFragmentBinding  {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Eight slots cover indices 0 to 7; the view at slot 1 includes the header layout, and the
		// header binding is stored at slot 4.
		sIncludes = new ViewDataBinding.IncludedLayouts(8);
		sIncludes.setIncludes(1, 
				new String[] {"projectcards_steps_header"},
				new int[] {4},
				new int[] {R.layout.projectcards_steps_header});
		// Views with an id but no expression get fixed slots 5 to 7 so they can be handed to the
		// parent constructor.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.scrollview, 5);
		sViewsWithIds.put(R.id.projectcards_step_container, 6);
		sViewsWithIds.put(com.dteenergy.insight.R.id.progress, 7);
	}
	// views
	@NonNull
	private final FrameLayout mboundView0;
	@NonNull
	private final LinearLayout mboundView1;

	public ProjectcardsStepsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
	}
	private ProjectcardsStepsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The array indices must match the slots set in the static block, for example the scroll
		// view at 5 and the header binding at 4.
		super(bindingComponent, root, 1
			, (android.widget.ProgressBar) bindings[7]
			, (android.widget.LinearLayout) bindings[6]
			, (android.widget.TextView) bindings[3]
			, (com.dordavio.blueprint.databinding.ProjectcardsStepsHeaderBinding) bindings[4]
			, (android.widget.Button) bindings[2]
			, (android.widget.ScrollView) bindings[5]
			);
		this.mboundView0 = (android.widget.FrameLayout) bindings[0];
		// Clears the tag each bound view carried so mapBindings could find it.
		this.mboundView0.setTag(null);
		this.mboundView1 = (android.widget.LinearLayout) bindings[1];
		this.mboundView1.setTag(null);
		this.projectcardsStepsError.setTag(null);
		this.projectcardsStepsStatusButton.setTag(null);
		setRootTag(root);
		// Runs last, once every field is set; it replaces the all-ones start value with 0x4 so the
		// first pass applies the fonts.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				mDirtyFlags = 0x4L;
		}
		// The header is invalidated too, so both bindings reapply their fonts on the next pass.
		projectcardsStepsHeader.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Even when this binding's flags are 0, it still reports pending work while the header has
		// changes it has not yet executed.
		if (projectcardsStepsHeader.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		 // Only variable id 16 is accepted; any other id returns false and leaves mTypeface as it
		 // was.
		 if (16 == variableId) {
			setTypeface((TypefaceAdapter) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public void setTypeface(@Nullable TypefaceAdapter Typeface) {
		this.mTypeface = Typeface;
	}

	@Override
	public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Forwarded so the nested header binding follows the same lifecycle as this one.
		projectcardsStepsHeader.setLifecycleOwner(lifecycleOwner);
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
			case 0 :
				return onChangeProjectcardsStepsHeader((com.dordavio.blueprint.databinding.ProjectcardsStepsHeaderBinding) object, fieldId);
		}
		return false;
	}
	private boolean onChangeProjectcardsStepsHeader(ProjectcardsStepsHeaderBinding ProjectcardsStepsHeader, int fieldId) {
		switch (fieldId) {
			case 0: {
				// Only header field id 0 sets bit 0x1; any other field id returns false and marks
				// nothing.
				synchronized(this) {
						mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Copying and clearing under the lock means a flag set during this pass is kept for
			// the next pass and not lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Only bit 0x4 triggers the font calls. With flags 0x1 from a header change, 0x1 & 0x4 is
		// 0, so the fonts are skipped and only the header rebinds.
		if ((dirtyFlags & 0x4L) != 0) {
			TypefaceAdapter.setFont(this.projectcardsStepsError, "graphik_regular.ttf");
			TypefaceAdapter.setFont(this.projectcardsStepsStatusButton, "graphik_regular.ttf");
		}
		// Runs whatever bits were set here, so header changes are applied in the same pass.
		executeBindingsOn(projectcardsStepsHeader);
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): projectcardsStepsHeader
        flag 1 (0x2L): typeface
        flag 2 (0x4L): null
    flag mapping end*/
}
