/*
 * Concrete binding for the tool layout. It maps a three-slot view array, clears the mapping tags
 * and marks the font work dirty. invalidateAll sets bit 0x2. executeBindings clears the flags
 * under the lock and, if that bit was set, applies the regular font and opacity 0.54 to the text
 * view.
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

public class ProjectcardsToolLayoutBindingImpl extends ProjectcardsToolLayoutBinding  {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Includes no other layouts, so no include table is built.
		sIncludes = null;
		sViewsWithIds = new SparseIntArray();
		// Only the info button needs a fixed slot; slot 0 is the root and slot 1 is the text view,
		// found by tag.
		sViewsWithIds.put(R.id.extra_info_btn, 2);
	}
	// views
	@NonNull
	private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

	public ProjectcardsToolLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private ProjectcardsToolLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Zero local fields; bindings[2] must be the image button and bindings[1] the text view.
		super(bindingComponent, root, 0
			, (android.widget.ImageView) bindings[2]
			, (android.widget.TextView) bindings[1]
			);
		this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
		this.mboundView0.setTag(null);
		this.text.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
				// 0x2 is the only bit executeBindings checks.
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
		// Example: after the constructor the flags are 0x2, so the font and opacity are applied
		// once; later passes with flags 0 do nothing.
		if ((dirtyFlags & 0x2L) != 0) {
			TypefaceAdapter.setFont(this.text, "graphik_regular.ttf");
			TypefaceAdapter.setOpacity(this.text, 0.54f);
		}
	}
	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
        flag 0 (0x1L): typeface
        flag 1 (0x2L): null
    flag mapping end*/
}
