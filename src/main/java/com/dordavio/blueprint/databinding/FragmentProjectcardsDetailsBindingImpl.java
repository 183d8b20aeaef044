/*
 * Connects the project card details layout to four included card layouts and keeps them in step
 * with it. A static include table places the card bindings in slots 2 to 5 of a seven-slot array,
 * and the constructor passes them to the parent, which registers each as contained. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each fan out to the four cards, so
 * rebinding this screen also rebinds the cards. A change reported by a card sets its own bit in a
 * private dirty mask.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsDetailsBindingImpl extends FragmentProjectcardsDetailsBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Seven slots in all: 0 and 1 for tagged layouts, 2 to 5 for the includes, and 6 for the
    // scroll view found by id.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
    // The includes live inside the view in slot 1. The three arrays are parallel, so the first
    // entry puts the overview card layout into slot 2, the second puts the materials and tools
    // layout into slot 3, and so on.
    sIncludes.setIncludes(1, 
            new String[] {"fragment_projectcards_details_overview_card", "fragment_projectcards_details_materialstools", "fragment_projectcards_details_resources", "fragment_projectcards_details_steps"},
            new int[] {2, 3, 4, 5},
            new int[] {com.dordavio.blueprint.R.layout.fragment_projectcards_details_overview_card,
                    com.dordavio.blueprint.R.layout.fragment_projectcards_details_materialstools,
                    com.dordavio.blueprint.R.layout.fragment_projectcards_details_resources,
                    com.dordavio.blueprint.R.layout.fragment_projectcards_details_steps});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.dordavio.blueprint.R.id.scrollview, 6);
  }

  public FragmentProjectcardsDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The slot count of 7 matches the include table's size, and the private constructor's indexes
    // rely on it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FragmentProjectcardsDetailsBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 4, matching the four card cases in onFieldChange. The card slots
    // passed here must agree with the include table: materials and tools comes from slot 3 and
    // overview from slot 2.
    super(bindingComponent, root, 4
        , (com.dordavio.blueprint.widgetsnew.widget.layout.LazyLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsMaterialstoolsBinding) bindings[3]
        , (com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsOverviewCardBinding) bindings[2]
        , (com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsResourcesBinding) bindings[4]
        , (android.widget.ScrollView) bindings[6]
        , (com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsStepsBinding) bindings[5]
        );
    // Clears the layout tags on the two tagged views, then records this binding on root.
    this.lazyLayout.setTag(null);
    this.mainScrollviewChild.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x20 lies above the four card bits, 0x1 to 0x8. Assigning it drops any card bits, and the
      // cards then invalidate themselves.
      mDirtyFlags = 0x20L;
    }
    overviewCard.invalidateAll();
    materialsToolsCard.invalidateAll();
    resourcesCard.invalidateAll();
    stepsCard.invalidateAll();
    // The rebind is requested last, after every card has marked itself dirty.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (overviewCard.hasPendingBindings()) {
      return true;
    }
    if (materialsToolsCard.hasPendingBindings()) {
      return true;
    }
    if (resourcesCard.hasPendingBindings()) {
      return true;
    }
    if (stepsCard.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Accepts the typeface under id 16 and reports any other id as not set.
    if (16 == variableId) {
      setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTypeface(@Nullable TypefaceAdapter Typeface) {
    // Stores the adapter only. It is not forwarded to the cards, and no dirty bit is set.
    this.mTypeface = Typeface;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // The base class gets the owner first, then each card receives the same owner.
    super.setLifecycleOwner(lifecycleOwner);
    overviewCard.setLifecycleOwner(lifecycleOwner);
    materialsToolsCard.setLifecycleOwner(lifecycleOwner);
    resourcesCard.setLifecycleOwner(lifecycleOwner);
    stepsCard.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId selects the card: 0 steps, 1 materials and tools, 2 overview, 3 resources. Any
    // other id returns false.
    switch (localFieldId) {
      case 0: {
        return onChangeStepsCard((com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsStepsBinding) object, fieldId);
      }
      case 1: {
        return onChangeMaterialsToolsCard((com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsMaterialstoolsBinding) object, fieldId);
      }
      case 2: {
        return onChangeOverviewCard((com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsOverviewCardBinding) object, fieldId);
      }
      case 3: {
        return onChangeResourcesCard((com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsResourcesBinding) object, fieldId);
      }
    }
    return false;
  }

  /**
   * A fieldId of 0 sets bit 0x1 and returns true, and any other fieldId is ignored. The three
   * handlers below follow the same rule with bits 0x2, 0x4 and 0x8.
   */
  private boolean onChangeStepsCard(
      com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsStepsBinding stepsCard,
      int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeMaterialsToolsCard(
      com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsMaterialstoolsBinding materialsToolsCard,
      int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeOverviewCard(
      com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsOverviewCardBinding overviewCard,
      int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeResourcesCard(
      com.dordavio.blueprint.databinding.FragmentProjectcardsDetailsResourcesBinding resourcesCard,
      int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is cleared without being read, because this layout applies no expressions of its
    // own. The card passes below do the work.
    synchronized (this) {
      mDirtyFlags = 0;
    }
    // Each card runs its pending bindings in the same order the include table lists them.
    executeBindingsOn(overviewCard);
    executeBindingsOn(materialsToolsCard);
    executeBindingsOn(resourcesCard);
    executeBindingsOn(stepsCard);
  }
  /**
   * Every bit is set at first. The constructor's invalidateAll replaces this with 0x20.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
