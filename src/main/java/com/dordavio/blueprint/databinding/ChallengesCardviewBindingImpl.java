/*
 * Concrete binding for the challenges card that finds the card's views once, at construction, and
 * keeps a dirty-flag word that drives rebinding. The public constructor maps ids to array slots.
 * The private constructor casts each slot into the parent's typed fields, registers the root and
 * calls invalidateAll, which sets dirty bit 0x2 and requests a rebind. executeBindings only clears
 * the flags and sets nothing on the views. setTypeface stores its value without marking anything
 * dirty.
 */
package com.dordavio.blueprint.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class ChallengesCardviewBindingImpl extends ChallengesCardviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array. Slot 0 is the root card and has no entry
        // here, which makes ten slots and explains the 10 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.challenge_header, 1);
        sViewsWithIds.put(R.id.challenge_icon, 2);
        sViewsWithIds.put(R.id.completion_status, 3);
        sViewsWithIds.put(R.id.points_descriptor, 4);
        sViewsWithIds.put(R.id.point_total, 5);
        sViewsWithIds.put(R.id.challenge_description, 6);
        sViewsWithIds.put(R.id.challenge_title, 7);
        sViewsWithIds.put(R.id.challenge_summary, 8);
        sViewsWithIds.put(R.id.challenge_status_types_parent, 9);
    }

    public ChallengesCardviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns a 10-element array indexed by the
        // slots listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ChallengesCardviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must line up with the parent constructor's parameters. For example, slot
        // 6 (challenge_description) goes to challengeDescription and slot 1 (challenge_header)
        // goes to challengeHeader.
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            );
        // mapBindings has already used the root's tag to find it, so clearing the tag leaves it
        // free for other use.
        this.challengeCard.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit this class sets. Any nonzero value keeps hasPendingBindings
                // true until executeBindings runs.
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
        if (16 == variableId) {
            setTypeface((TypefaceAdapter) variable);
        }
        else {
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
        // The constructor registers no observable fields (local field count 0), so there is never
        // a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
