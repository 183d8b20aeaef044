/*
 * Binds the materials and tools card. The CardView in slot 0 is kept privately, while the title in
 * slot 1 and the list in slot 2 go to the parent. A single dirty bit, set by invalidateAll, makes
 * executeBindings apply the regular font to the title. The typeface variable is stored but not
 * read here.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsDetailsMaterialstoolsBindingImpl extends FragmentProjectcardsDetailsMaterialstoolsBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // The list is found by id into slot 2. Slots 0 and 1 come from layout tags, giving three slots
    // in all.
    sViewsWithIds.put(com.dordavio.blueprint.R.id.materials_tools_list, 2);
  }

  /**
   * The card root is held here because the parent class exposes no field for it.
   */
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  public FragmentProjectcardsDetailsMaterialstoolsBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentProjectcardsDetailsMaterialstoolsBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so onFieldChange has nothing to handle and returns false.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    this.materialsToolsTitle.setTag(null);
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // executeBindings checks only bit 0x2, so setting it guarantees the title font is applied on
      // the next pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (16 == variableId) {
      setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
    } else {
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
    // Reads and clears the mask together under the lock, so a change made during binding leaves a
    // bit for the next pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    if ((dirtyFlags & 0x2L) != 0) {
      TypefaceAdapter.setFont(this.materialsToolsTitle, "graphik_regular.ttf");
    }
  }
  /**
   * Every bit is set at first. The constructor's invalidateAll replaces this with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
