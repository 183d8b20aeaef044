package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;

/**
 * Fills the moisture binding, including the nested time-condition header. The static tables
 * describe a 16-slot array: tagged views in slots 0 to 6, the include in slot 7 and id-found views
 * in slots 8 to 15. Dirty bit 0x4 means a full rebind and bit 0x1 means the header changed. Each
 * invalidate, pending check, lifecycle owner and executeBindings pass also reaches the header, and
 * executeBindings applies fixed fonts and one opacity when 0x4 is set.
 */
public class FragmentAddRuleSensorMoistureBindingImpl extends FragmentAddRuleSensorMoistureBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized 16 to match the bindings array; setIncludes says the layout in slot 3,
    // timeConditionLayout, holds an include of rule_time_condition_header whose binding lands in
    // slot 7.
    sIncludes = new IncludedLayouts(16);
    sIncludes.setIncludes(3, 
            new String[] {"rule_time_condition_header"},
            new int[] {7},
            new int[] {R.layout.rule_time_condition_header});
    sViewsWithIds = new SparseIntArray();
    // Id slots start at 8 because slots 0 to 7 hold the root, the tagged views and the include.
    sViewsWithIds.put(R.id.app_bar, 8);
    sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 9);
    sViewsWithIds.put(com.dteenergy.insight.R.id.divider, 10);
    sViewsWithIds.put(R.id.sensor_controls_layout, 11);
    sViewsWithIds.put(R.id.time_selector_container, 12);
    sViewsWithIds.put(R.id.duration_edit, 13);
    sViewsWithIds.put(R.id.apply_to_which_lights_layout, 14);
    sViewsWithIds.put(R.id.add_condition_moisture_recycler, 15);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView4;
  @NonNull
  private final android.widget.TextView mboundView6;

  public FragmentAddRuleSensorMoistureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private FragmentAddRuleSensorMoistureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 lets the base class observe the header binding as local field 0,
    // which onFieldChange handles.
    super(bindingComponent, root, 1
        , (androidx.recyclerview.widget.RecyclerView) bindings[15]
        , (com.google.android.material.appbar.AppBarLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[14]
        , (android.view.View) bindings[10]
        , (android.widget.ImageButton) bindings[13]
        , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[1]
        , (com.dordavio.blueprint.widgetsnew.widget.button.CheckableAppCompatButton) bindings[2]
        , (com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[12]
        , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[9]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView6 = (android.widget.TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.moistureDetectedButton.setTag(null);
    this.moistureNotDetectedButton.setTag(null);
    this.selectedTimeDisplay.setTag(null);
    this.timeConditionLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4L is the full-rebind bit executeBindings tests; 0x1 is kept for header changes.
        mDirtyFlags = 0x4L;
    }
    // Invalidates the header as well, so that both bindings rebind together.
    ruleTimeConditionHeader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Reports pending work if either this binding or the included header has any.
    if (ruleTimeConditionHeader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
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
    this.mTypeface = Typeface;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwards the owner so that the header binding observes with the same lifecycle as its
    // parent.
    ruleTimeConditionHeader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Local field 0 is the header binding; any other local field returns false.
        return onChangeRuleTimeConditionHeader((com.dordavio.blueprint.databinding.RuleTimeConditionHeaderBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRuleTimeConditionHeader(RuleTimeConditionHeaderBinding ruleTimeConditionHeader, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            // Records a header change in bit 0x1 and returns true, which tells the base class that
            // a rebind is needed.
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // A header change sets only 0x1, and 0x1 & 0x4 is 0, so the fonts are not reapplied; after
    // invalidateAll the flags are 0x4 and they are.
    if ((dirtyFlags & 0x4L) != 0) {
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setOpacity(this.mboundView4, 0.87f);
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.moistureDetectedButton, "graphik_regular.ttf");
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.moistureNotDetectedButton, "graphik_regular.ttf");
      com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.selectedTimeDisplay, "graphik_regular.ttf");
    }
    // Runs the header's own pending bindings on every pass, after the parent's styling, whether or
    // not any bit was set.
    executeBindingsOn(ruleTimeConditionHeader);
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
