/*
 * Concrete binding for snackbar_view. The constructor maps three view slots, clears the tags of
 * the two tagged views and invalidates, so the first rebind sets a font on the message text.
 * mDirtyFlags, guarded by synchronized(this), is the only state the methods share. invalidateAll
 * sets 0x2 and requests a rebind, hasPendingBindings tests for non-zero, and executeBindings takes
 * and clears the bits before styling. The action button and background get no styling.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class SnackbarViewBindingImpl extends SnackbarViewBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The action button is located by id in slot 2 of three. The root (slot 0) and message text
    // (slot 1) come from binding tags instead.
    sViewsWithIds.put(R.id.snackbar_action, 2);
  }

  /**
   * All bits start set, so hasPendingBindings is true from the moment the object exists.
   */
  private long mDirtyFlags = -1L;

  public SnackbarViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private SnackbarViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (SnackbarContentLayout) bindings[0]
        , (Button) bindings[2]
        , (TextView) bindings[1]
        );
    this.bg.setTag(null);
    this.snackbarText.setTag(null);
    setRootTag(root);
    // Placed after the fields are set, because the pass it schedules reads snackbarText.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Overwrites the flags with the single bit that executeBindings checks.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 16 is the binding id of the "typeface" variable
    if (16 == variableId) {
      // Only id 16 is accepted. Other ids return false, and a value of the wrong type under id 16
      // throws ClassCastException.
      setTypeface((TypefaceAdapter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setTypeface(@Nullable TypefaceAdapter Typeface) {
    this.mTypeface = Typeface;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields (count 0), nothing reaches this callback that could trigger a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing inside the lock ensures an invalidation that arrives after the snapshot is kept
      // for the next pass instead of being erased.
      mDirtyFlags = 0;
    }
    // Example: the first pass sees 0x2, and 0x2 & 0x2 is non-zero, so the font is set. A repeat
    // call sees 0 and does nothing.
    if ((dirtyFlags & 0x2L) != 0) {
      TypefaceAdapter.setFont(this.snackbarText,"graphik_regular.ttf" );
    }
  }
}
