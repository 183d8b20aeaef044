/*
 * Concrete header binding. It maps an eleven-slot view array, keeps the four views that have
 * bindings but no public field, and passes the named ones to the parent constructor. It observes
 * no child objects, so onFieldChange always returns false and only invalidateAll marks work as
 * pending. When executeBindings finds bit 0x2, it applies the regular font to seven text views and
 * sets opacity 0.54 on the three unnamed ones.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ProjectcardsStepsHeaderBindingImpl extends ProjectcardsStepsHeaderBinding  {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// The header includes no other layouts, so no include table is built.
		sIncludes = null;
		// Slots 8 to 10 hold views with ids but no expressions; slots 0 to 7 are found by the tags
		// mapBindings reads.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.projectcards_list_header_image, 8);
		sViewsWithIds.put(R.id.enclosingLayout, 9);
		sViewsWithIds.put(R.id.skillTimePeopleLayout, 10);
	}
	// views
	@NonNull
	private final androidx.cardview.widget.CardView mboundView0;
	@NonNull
	private final android.widget.TextView mboundView2;
	@NonNull
	private final android.widget.TextView mboundView4;
	@NonNull
	private final android.widget.TextView mboundView6;

	public ProjectcardsStepsHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
	}
	private ProjectcardsStepsHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Zero local fields. Slot order must match the layout mapping: 7 is break-even, 5 is cost,
		// 3 is savings and 1 is the title.
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[9]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.LinearLayout) bindings[10]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[5]
			, (android.widget.TextView) bindings[3]
			, (android.widget.TextView) bindings[1]
			);
		// Slot 0 is the card view at the root of the layout.
		this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
		this.mboundView0.setTag(null);
		this.mboundView2 = (android.widget.TextView) bindings[2];
		this.mboundView2.setTag(null);
		this.mboundView4 = (android.widget.TextView) bindings[4];
		this.mboundView4.setTag(null);
		this.mboundView6 = (android.widget.TextView) bindings[6];
		this.mboundView6.setTag(null);
		this.stepsBreakEvenText.setTag(null);
		this.stepsCostText.setTag(null);
		this.stepsSavingsText.setTag(null);
		this.stepsTitle.setTag(null);
		setRootTag(root);
		// Runs after every field is set, so the first pass can reach all seven text views.
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// 0x2 is the only bit executeBindings checks, so this alone decides whether fonts
				// are reapplied.
				mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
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

	/**
	 * There are no observed fields, so every change callback is ignored and nothing becomes dirty
	 * here.
	 */
	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Example: after the constructor the flags are 0x2, and 0x2 & 0x2 is nonzero, so all the
		// calls run once; afterwards the flags are 0 and nothing reruns until invalidateAll.
		if ((dirtyFlags & 0x2L) != 0) {
			TypefaceAdapter.setFont(this.mboundView2, "graphik_regular.ttf");
			// Opacity 0.54 goes only to the three unnamed text views; the four named ones get the
			// font call only.
			TypefaceAdapter.setOpacity(this.mboundView2, 0.54f);
			TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
			TypefaceAdapter.setOpacity(this.mboundView4, 0.54f);
			TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
			TypefaceAdapter.setOpacity(this.mboundView6, 0.54f);
			TypefaceAdapter.setFont(this.stepsBreakEvenText, "graphik_regular.ttf");
			TypefaceAdapter.setFont(this.stepsCostText, "graphik_regular.ttf");
			TypefaceAdapter.setFont(this.stepsSavingsText, "graphik_regular.ttf");
			TypefaceAdapter.setFont(this.stepsTitle, "graphik_regular.ttf");
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): typeface
        flag 1 (0x2L): null
    flag mapping end*/
}
