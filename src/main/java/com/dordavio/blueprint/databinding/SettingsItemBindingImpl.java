/*
 * Concrete binding for settings_item. The constructor finds the views, clears their binding tags
 * and then marks the binding dirty, so the first executeBindings pass styles the two text views.
 * Dirty state lives in mDirtyFlags and is guarded by synchronized(this). invalidateAll sets bit
 * 0x2 and schedules a rebind, hasPendingBindings reports whether any bit is set, and
 * executeBindings takes the bits, clears them, and applies fonts to title and summary and an
 * opacity to summary. The stored typeface variable is not read while binding.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class SettingsItemBindingImpl extends SettingsItemBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Divider is found by its id and lands in slot 3 of the four-slot array that mapBindings
    // fills. Slots 0 to 2 come from the layout's binding tags and must match the casts in the
    // private constructor.
    sViewsWithIds.put(R.id.divider, 3);
  }

  /**
   * Starts at -1 (all bits set), so the binding counts as pending even before the constructor's
   * invalidateAll narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public SettingsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private SettingsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (View) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.content.setTag(null);
    this.summary.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Runs last, after the fields are assigned, because the rebind it schedules writes to summary
    // and title.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Assigns the value rather than OR-ing it in; 0x2 is the only bit executeBindings tests.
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
      // Any other id returns false and leaves the binding unchanged. A non-null value of another
      // type under id 16 throws ClassCastException here.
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
    // The binding was built with a local field count of 0, so no observed field exists that could
    // mark it dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Takes and clears the bits under the lock. An invalidateAll that arrives after this point
      // sets 0x2 again and gets its own pass, so it is not lost.
      mDirtyFlags = 0;
    }
    // After invalidateAll the snapshot is 0x2, and 0x2 & 0x2 = 2, so the styling runs. A later
    // call with no new invalidation sees 0 and changes nothing.
    if ((dirtyFlags & 0x2L) != 0) {
      TypefaceAdapter.setFont(this.summary,"graphik_regular.ttf" );
      TypefaceAdapter.setOpacity(this.summary,0.54f);
      TypefaceAdapter.setFont(this.title,"graphik_regular.ttf" );
    }
  }
}
