package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;

/**
 * Fills the select-action binding. The static table maps four view ids to slots, the public
 * constructor has mapBindings fill a five-slot array from the view tree, and the private
 * constructor passes those slots to the parent in field order. Setting the typeface only stores
 * it, and executeBindings writes nothing to any view; it only clears the dirty flags.
 */
public class FragmentAddRuleSelectActionBindingImpl extends FragmentAddRuleSelectActionBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 holds the root LinearLayout, so id slots are numbered from 1, and mapBindings is
    // sized 5 to cover slots 0 to 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.app_bar, 1);
    sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 2);
    sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 3);
    sViewsWithIds.put(R.id.select_action_list, 4);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentAddRuleSelectActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentAddRuleSelectActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        , (android.view.View) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The constructor calls this, which replaces the all-ones initial value with 0x2L so that
        // the binding counts as pending until the next rebind.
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
    // Only variable id 16 is accepted; any other id returns false. A non-TypefaceAdapter value for
    // id 16 fails the cast with ClassCastException.
    if (16 == variableId) {
      setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
    // Sets no dirty bit and requests no rebind, so the new value reaches no view.
    this.mTypeface = Typeface;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observed field exists to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole rebind here, so hasPendingBindings returns false
      // afterwards until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
