/*
 * Concrete binding for the first-day typical schedule layout that applies fonts to three text
 * views. mapBindings fills ten slots. Slots 0 to 3 come from layout tags (root, hint, create
 * button, a text view with no public field), and slots 4 to 9 come from ids. The constructor keeps
 * references to the two views that have no public field, clears tags and calls invalidateAll so
 * one font pass is scheduled. In that pass the hint and create button get the regular font and the
 * untitled text view gets the medium font. The typeface variable is stored but unused.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class ActivityDayOneTypicalScheduleBindingImpl extends ActivityDayOneTypicalScheduleBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps views reached by id to slots: app bar 4, toolbar 5, content 6, comfort settings 7,
        // animation 8, animation view 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 5);
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.comfort_settings, 7);
        sViewsWithIds.put(R.id.animation, 8);
        sViewsWithIds.put(R.id.lottie, 9);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    public ActivityDayOneTypicalScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityDayOneTypicalScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reorders the slots into the superclass constructor's parameter order. For example, the
        // animation area in slot 8 goes first and the toolbar in slot 5 goes last.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[5]
            );
        this.createSchedule.setTag(null);
        this.hint.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This text view needs a font but has no public field, so the binding keeps a private
        // reference for executeBindings.
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Single dirty bit 0x2 covers all three font calls, so they are always redone
                // together.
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
        // Only id 16 is handled. Other ids return false, and this binding holds no other
        // variables.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and resets the flags under the lock before touching views, so invalidateAll during
        // the pass schedules another one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.createSchedule, "graphik_regular.ttf");
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.hint, "graphik_regular.ttf");
            // The medium weight is set here while the other two views get regular.
            com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.mboundView3, "graphik_medium.ttf");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
