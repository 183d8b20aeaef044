/*
 * Fills the edit-schedule view holder from an inflated view tree and applies fonts to three of its
 * text views. Construction maps the tree into a 20-slot array, passes the slots to the parent
 * constructor, clears the temporary tags and schedules a first bind. One dirty bit, 0x2, links
 * invalidateAll to executeBindings: invalidation sets it under the object lock, and the bind pass
 * reads and clears it before calling the static font helper. The typeface variable is only stored
 * and takes no part in that cycle.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;

public class ActivityEditScheduleBindingImpl extends ActivityEditScheduleBinding {

    /**
     * No included layouts are declared, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot indices in the bindings array. The root (slot 0) and the views that
     * carry binding expressions (slots 1 to 3) are found by tag instead, so they do not appear
     * here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 5);
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.tab_layout_days, 7);
        sViewsWithIds.put(R.id.tab_item_mon, 8);
        sViewsWithIds.put(R.id.tab_item_tue, 9);
        sViewsWithIds.put(R.id.tab_item_wed, 10);
        sViewsWithIds.put(R.id.tab_item_thu, 11);
        sViewsWithIds.put(R.id.tab_item_fri, 12);
        sViewsWithIds.put(R.id.tab_item_sat, 13);
        sViewsWithIds.put(R.id.tab_item_sun, 14);
        sViewsWithIds.put(R.id.top_guideline, 15);
        sViewsWithIds.put(R.id.day_schedule, 16);
        sViewsWithIds.put(R.id.chevron, 17);
        sViewsWithIds.put(R.id.animation, 18);
        sViewsWithIds.put(R.id.lottie, 19);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;

    /**
     * The 20 is the slot count, covering indices 0 to 19; the highest index, 19, holds the lottie
     * view.
     */
    public ActivityEditScheduleBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 1 becomes copyDayPrompt, 2 becomes saveSchedule and 3 becomes loadingLabel; every other
     * slot matches the id table above, for example slot 7 for the weekday tab layout.
     */
    private ActivityEditScheduleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.tabs.TabItem) bindings[12]
            , (com.google.android.material.tabs.TabItem) bindings[8]
            , (com.google.android.material.tabs.TabItem) bindings[13]
            , (com.google.android.material.tabs.TabItem) bindings[14]
            , (com.google.android.material.tabs.TabItem) bindings[11]
            , (com.google.android.material.tabs.TabItem) bindings[9]
            , (com.google.android.material.tabs.TabItem) bindings[10]
            , (com.dordavio.blueprint.widgetsnew.widget.layout.WeekdaysTabLayout) bindings[7]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            );
        // Clears the lookup tags on the expression views once mapBindings has used them to fill
        // their slots.
        this.copyDayPrompt.setTag(null);
        this.loadingLabel.setTag(null);
        // The root coordinator is kept here only, because the parent class has no field for it.
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.saveSchedule.setTag(null);
        // Tags the root with this binding so that a later bind on the same view finds it instead
        // of mapping the tree again.
        setRootTag(root);
        // Sets the dirty bit and requests the first bind, so the fonts are applied even if no
        // variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole mask with 0x2 instead of OR-ing a bit in; 0x2 is the only bit
                // that executeBindings tests.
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
        // Variable id 16 is the only id routed to setTypeface, and a value of the wrong type fails
        // the cast. Any other id returns false and changes nothing.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Only stores the value: no dirty bit is set and no rebind is requested, so the fonts
        // already applied stay as they are.
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields, so no change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the mask and clears it under the lock, so an invalidation that
        // arrives during the font calls sets a fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction the mask is 0x2, so the first pass applies the medium font to the
        // prompt and the loading label and the regular font to the save label. A later pass with
        // mask 0 skips all three calls.
        if ((dirtyFlags & 0x2L) != 0) {
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.copyDayPrompt, "graphik_medium.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.loadingLabel, "graphik_medium.ttf");
                com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.saveSchedule, "graphik_regular.ttf");
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
