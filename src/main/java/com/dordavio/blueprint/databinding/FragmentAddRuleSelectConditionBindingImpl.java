package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;

/**
 * Fills the select-condition binding and styles its devices title. mapBindings fills a seven-slot
 * array: slot 0 is the root, slot 1 is devicesTitle, which has no id entry in the table, and slots
 * 2 to 6 are found through the id table. When the 0x2 bit is set, executeBindings applies a fixed
 * font and opacity to devicesTitle. invalidateAll sets that bit, and setTypeface never does.
 */
public class FragmentAddRuleSelectConditionBindingImpl extends FragmentAddRuleSelectConditionBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 0 and 1 are taken by the root and devicesTitle, so id slots start at 2, and the array
    // is sized 7.
    sViewsWithIds.put(R.id.app_bar, 2);
    sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 3);
    sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 4);
    sViewsWithIds.put(R.id.select_condition_recycler_view, 5);
    sViewsWithIds.put(R.id.select_condition_devices_recycler_view, 6);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentAddRuleSelectConditionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentAddRuleSelectConditionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.AppBarLayout) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[3]
        );
    this.devicesTitle.setTag(null);
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2L is the bit executeBindings tests, so each invalidateAll makes the next rebind apply
        // the title's font and opacity again.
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
    // Any id other than 16 returns false; a value of the wrong type for id 16 throws
    // ClassCastException at the cast.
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
    // Stores the value only, with no dirty bit and no rebind, so the title styling does not depend
    // on it.
    this.mTypeface = Typeface;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies the flags and clears them under the lock, so an invalidateAll that arrives after the
    // copy stays pending for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // After the constructor the flags are 0x2, and 0x2 & 0x2 is nonzero, so the title is styled; a
    // second pass with no invalidation sees 0 and skips this step.
    if ((dirtyFlags & 0x2L) != 0) {
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.devicesTitle, "graphik_regular.ttf");
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.devicesTitle, 0.54f);
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
