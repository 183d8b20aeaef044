/*
 * Concrete binding for state_province_selector. It maps two view slots, the root parent and the
 * spinner found by id, clears the parent's binding tag and invalidates once. The dirty flags
 * follow the same lock-guarded protocol as the other bindings. Here, though, executeBindings only
 * resets them and changes no view, so a rebind just ends the pending state. setVariable accepts
 * only the typeface id, and the stored value is not used while binding.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dteenergy.insight.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class StateProvinceSelectorBindingImpl extends StateProvinceSelectorBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The spinner is found by id in slot 1 of the two-slot array. Slot 0 is the tagged root
    // RelativeLayout.
    sViewsWithIds.put(R.id.state_spinner, 1);
  }

  /**
   * -1 marks the binding pending until the first executeBindings resets it.
   */
  private long mDirtyFlags = -1L;

  public StateProvinceSelectorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private StateProvinceSelectorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatSpinner) bindings[1]
        , (RelativeLayout) bindings[0]
        );
    this.stateSpinnerParent.setTag(null);
    setRootTag(root);
    // Schedules a pass that only clears mDirtyFlags, so hasPendingBindings becomes false after it
    // runs.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
      // Sets the one bit used by this family of bindings. executeBindings here resets the flags
      // without testing bits.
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
      // Any other id returns false. A non-TypefaceAdapter value under id 16 throws on this cast.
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
    // The local field count is 0, so no observed field exists to report changes.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Reset under the same lock as invalidateAll, so the two never interleave on the flag value.
      mDirtyFlags = 0;
    }
  }
}
