/*
 * Concrete binding for the thermostat-control layout. mapBindings collects 25 views into an array,
 * and the private constructor casts them into the base-class fields, clears the tags of the bound
 * views and calls invalidateAll. A dirty bitmask guarded by this carries requests: invalidateAll
 * sets 0x4, and executeBindings takes and clears the mask. When 0x4 is set, executeBindings
 * applies fonts and opacities to the text views and shows or hides the scheduling section from the
 * static Nucleus.hasZipGatewaySupport(). The typeface and nucleus setters, whether called directly
 * or through setVariable, only store their references.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ActivityThermostatControlBindingImpl extends ActivityThermostatControlBinding  {

    /**
     * Null because no other bound layouts are included.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots for the views found by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 9 to 24 come from these ids. Slots 0 to 8 are the tagged views (root, scheduling,
        // scheduleHeader, weeklySchedule, the inner ConstraintLayout, then four text views), and
        // those are the ones whose tags the constructor clears.
        sViewsWithIds.put(R.id.placeholder, 9);
        sViewsWithIds.put(R.id.placeholder2, 10);
        sViewsWithIds.put(R.id.placeholder3, 11);
        sViewsWithIds.put(R.id.app_bar, 12);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 13);
        sViewsWithIds.put(R.id.nested_scroller, 14);
        sViewsWithIds.put(R.id.tstat_cardview, 15);
        sViewsWithIds.put(R.id.cardview_tstat_contents, 16);
        sViewsWithIds.put(com.dteenergy.insight.R.id.view, 17);
        sViewsWithIds.put(R.id.schedule_layout, 18);
        sViewsWithIds.put(R.id.day_schedule, 19);
        sViewsWithIds.put(R.id.loadingStateSchedule, 20);
        sViewsWithIds.put(R.id.schedule_message_container, 21);
        sViewsWithIds.put(R.id.empty_schedule_short_line, 22);
        sViewsWithIds.put(R.id.hold_message_container, 23);
        sViewsWithIds.put(R.id.short_line, 24);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;

    public ActivityThermostatControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 slots: one more than 24, the highest slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityThermostatControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed. Each cast must match its slot; for
        // example, bindings[1] becomes scheduling and bindings[5] becomes emptyScheduleTitle.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.view.View) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout) bindings[20]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[24]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.view.View) bindings[17]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            );
        // Clears the binding marker left on each tagged view now that it has been found.
        this.emptyScheduleTitle.setTag(null);
        this.holdActionMessage.setTag(null);
        this.holdTitle.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 4 has no public field and is kept only as this private reference.
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.scheduleActionMessage.setTag(null);
        this.scheduleHeader.setTag(null);
        this.scheduling.setTag(null);
        this.weeklySchedule.setTag(null);
        // Ties this binding to the root view so a later lookup of the root finds it.
        setRootTag(root);
        // Replaces the all-ones initial mask with 0x4 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the bit executeBindings tests before updating any view.
                mDirtyFlags = 0x4L;
        }
        // Schedules a pass that ends in executeBindings instead of updating the views here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means pending, including the all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Two ids are accepted, 16 for the typeface and 8 for the nucleus. Any other id returns
        // false.
        if (16 == variableId) {
            setTypeface((com.dordavio.blueprint.prettyprint.TypefaceAdapter) variable);
        }
        else if (8 == variableId) {
            setNucleus((com.dordavio.blueprint.mqtt.nucleus.Nucleus) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTypeface(@Nullable com.dordavio.blueprint.prettyprint.TypefaceAdapter Typeface) {
        // Changes no dirty bit and requests no rebind.
        this.mTypeface = Typeface;
    }
    public void setNucleus(@Nullable com.dordavio.blueprint.mqtt.nucleus.Nucleus Nucleus) {
        // Also leaves mDirtyFlags untouched, so the views keep their state until the next full
        // invalidation.
        this.mNucleus = Nucleus;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so the result is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a bit set during the updates below is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mark which branch of Nucleus.hasZipGatewaySupport() applies
        if ((dirtyFlags & 0x4L) != 0) {
            // A static call on the class. Its result adds 0x10 (true) or 0x8 (false) to the local
            // copy of the flags only.
            if (Nucleus.hasZipGatewaySupport()) {
                dirtyFlags |= 0x10L;
            }
            else {
                dirtyFlags |= 0x8L;
            }
        }
        // Entered on the first pass and after each invalidateAll, since both leave 0x4 set.
        if ((dirtyFlags & 0x4L) != 0) {
                TypefaceAdapter.setFont(this.emptyScheduleTitle, "graphik_medium.ttf");
                TypefaceAdapter.setOpacity(this.emptyScheduleTitle, 0.54f);
                TypefaceAdapter.setFont(this.holdActionMessage, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.holdActionMessage, 0.54f);
                TypefaceAdapter.setFont(this.holdTitle, "graphik_medium.ttf");
                TypefaceAdapter.setOpacity(this.holdTitle, 0.54f);
                TypefaceAdapter.setFont(this.scheduleActionMessage, "graphik_regular.ttf");
                TypefaceAdapter.setOpacity(this.scheduleActionMessage, 0.54f);
                TypefaceAdapter.setFont(this.scheduleHeader, "graphik_medium.ttf");
                // Reads hasZipGatewaySupport again rather than reusing the bit set above. For
                // example, false on a pass makes scheduling GONE until a later full invalidation
                // runs this block again.
                this.scheduling.setVisibility(Nucleus.hasZipGatewaySupport() ? View.VISIBLE : View.GONE);
                TypefaceAdapter.setFont(this.weeklySchedule, "graphik_medium.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
