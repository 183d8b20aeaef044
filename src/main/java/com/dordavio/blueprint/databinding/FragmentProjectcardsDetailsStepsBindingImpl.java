/*
 * Binds the steps layout by resolving a 12-slot array of views, giving eight to the parent's
 * fields and keeping the root card and three text views privately. On a binding pass it applies
 * graphik_regular.ttf to the button and text views, adding opacity 0.54 to the three private
 * texts. mDirtyFlags, guarded by synchronized(this), holds the pending work: 2 after
 * invalidateAll, cleared by executeBindings before it styles anything. setVariable accepts only id
 * 16, which goes to setTypeface.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentProjectcardsDetailsStepsBindingImpl extends FragmentProjectcardsDetailsStepsBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 9 to 11 come from these ids; slots 0 to 8 come from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;
    @NonNull
    private final CardView mboundView0;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView6;

    static {
        sViewsWithIds.put(R.id.skillTimePeopleLayout, 9);
        sViewsWithIds.put(R.id.enclosingLayout, 10);
        sViewsWithIds.put(R.id.steps_list, 11);
    }

    public FragmentProjectcardsDetailsStepsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 12 slots, with slot 0 being the root CardView.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private FragmentProjectcardsDetailsStepsBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The slots must match the parent's parameter order: e.g. instructionsButton is slot 8,
        // stepsTitle slot 1 and timeText slot 5; a wrong index gives the wrong view or a
        // ClassCastException.
        super(bindingComponent, root, 0, (LinearLayout) bindings[10], (Button) bindings[8], (TextView) bindings[7],
                (TextView) bindings[3], (LinearLayout) bindings[9], (LinearLayout) bindings[11],
                (TextView) bindings[1], (TextView) bindings[5]);
        // -1 sets every bit while the fields are being set; invalidateAll narrows it to 2.
        this.mDirtyFlags = -1;
        // Clears the binding tags that mapBindings read to find these views.
        this.instructionsButton.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.peopleText.setTag(null);
        this.skillText.setTag(null);
        this.stepsTitle.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // Must follow every assignment, since the rebind it requests runs executeBindings on these
        // fields.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so only bit 2 stays pending.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings and after each invalidateAll.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Routes id 16 to setTypeface and returns false for any other id; a value of the wrong type
     * for id 16 throws ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the adapter only; no flag is set and no rebind is requested.
     */
    public void setTypeface(@Nullable TypefaceAdapter Typeface) {
        this.mTypeface = Typeface;
    }

    /**
     * Always false, since no local fields are observed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear in one locked step, so an invalidateAll that comes afterwards is
            // not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Example: flags of 2 give 2 & 2 = 2, so the styling runs once; with 0 the pass does
        // nothing.
        if ((2 & dirtyFlags) != 0) {
            TypefaceAdapter.setFont(this.instructionsButton, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.mboundView2, "graphik_regular.ttf");
            // Only the three private texts get opacity; the button and the named text fields get
            // the font alone.
            TypefaceAdapter.setOpacity(this.mboundView2, 0.54f);
            TypefaceAdapter.setFont(this.mboundView4, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView4, 0.54f);
            TypefaceAdapter.setFont(this.mboundView6, "graphik_regular.ttf");
            TypefaceAdapter.setOpacity(this.mboundView6, 0.54f);
            TypefaceAdapter.setFont(this.peopleText, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.skillText, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.stepsTitle, "graphik_regular.ttf");
            TypefaceAdapter.setFont(this.timeText, "graphik_regular.ttf");
        }
    }
}
