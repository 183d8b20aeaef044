/*
 * Concrete binding for smart_action_item. It maps seven view slots, keeps the root RelativeLayout
 * in a private field separate from the public content view, and schedules one styling pass.
 * mDirtyFlags, locked on this, connects the methods: invalidateAll sets 0x2 and requests a rebind,
 * hasPendingBindings reports a non-zero value, and executeBindings consumes the bits before
 * setting fonts on title and summary and an opacity on summary. The typeface variable can be set
 * but does not affect that pass.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.widgetsnew.widget.SwitchCompat;

public class SmartActionItemBindingImpl extends SmartActionItemBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content, 3);
    sViewsWithIds.put(R.id.copy, 4);
    sViewsWithIds.put(R.id.toggle_rule, 5);
    // Four views are found by id, in slots 3 to 6 of the seven-slot array. Slots 0 to 2 hold the
    // tagged root, title and summary, and the casts in the private constructor depend on this
    // numbering.
    sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 6);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * -1 sets every bit, so a binding still in construction already reports pending work.
   */
  private long mDirtyFlags = -1L;

  public SmartActionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private SmartActionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (PercentRelativeLayout) bindings[3]
        , (LinearLayout) bindings[4]
        , (View) bindings[6]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (SwitchCompat) bindings[5]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the tags on the three tagged views only. The views found by id keep whatever tags
    // they have.
    this.mboundView0.setTag(null);
    this.summary.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Comes after every field is assigned, because the scheduled pass styles summary and title.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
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
      // Any other variable id returns false. Under id 16, a non-null value that is not a
      // TypefaceAdapter makes this cast throw.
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
    // There are no observed fields (count 0), so this callback never marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Reading and zeroing the flags under one lock means an invalidateAll that arrives during
      // styling sets 0x2 again for a later pass.
      mDirtyFlags = 0;
    }
    // Example: mDirtyFlags 0x2 gives 0x2 & 0x2 = 2, so the fonts and opacity are applied. With 0
    // the method returns without touching views.
    if ((dirtyFlags & 0x2L) != 0) {
      TypefaceAdapter.setFont(this.summary,"graphik_regular.ttf" );
      TypefaceAdapter.setOpacity(this.summary,0.54f);
      TypefaceAdapter.setFont(this.title,"graphik_regular.ttf" );
    }
  }
}
