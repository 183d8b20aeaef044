/*
 * Supplies the concrete binding for the push-notification layout: the public constructor collects
 * nine views with mapBindings and the private one passes them to the superclass in its parameter
 * order. It then clears the tags and queues the first pass through invalidateAll. mDirtyFlags,
 * guarded by synchronizing on this, is the only shared state. executeBindings takes and clears it
 * and, when bit 0x2 is set, gives the five text views one font file and four of them opacity 0.54.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

public class FragmentAddRuleActionPushNotificationBindingImpl extends FragmentAddRuleActionPushNotificationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 6 to 8 come from these ids; slots 0 to 5 are views found by binding tag. The
        // toolbar id is taken from another package's R class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 6);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 7);
        sViewsWithIds.put(R.id.linearLayoutCompat, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAddRuleActionPushNotificationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indexes 0 to 8; any lower count would make the bindings[8] cast fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAddRuleActionPushNotificationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to parameters as info 1, titleHint 2, title 3, messageHint 4, messageBody 5,
        // so reordering either list without the other binds the wrong views.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[8]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[7]
            );
        // Removes the binding tags that mapBindings used to find these views.
        this.info.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageBody.setTag(null);
        this.messageHint.setTag(null);
        this.title.setTag(null);
        this.titleHint.setTag(null);
        setRootTag(root);
        // Runs the first pass; without it no font or opacity is applied until another rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only bit executeBindings tests, and this replaces the all-ones
                // start value.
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
        // Only id 16 is handled and its value is cast to TypefaceAdapter, so a wrong type throws
        // ClassCastException; other ids return false.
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
        // no binding expression reads the typeface, so no rebind is requested
        this.mTypeface = Typeface;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets a request made during the view
            // updates schedule a new pass rather than be dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // For dirtyFlags 0x2, info gets only the font, while messageBody, messageHint, title and
        // titleHint get both the font and opacity 0.54; the order of the two calls per view
        // differs but both always run.
        if ((dirtyFlags & 0x2L) != 0) {
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.info, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.messageBody, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.messageBody, 0.54f);
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.messageHint, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.messageHint, 0.54f);
                    TypefaceAdapter.setOpacity(this.title, 0.54f);
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.title, "graphik_regular.ttf");
                    com.dordavio.blueprint.prettyprint.TypefaceAdapter.setFont(this.titleHint, "graphik_regular.ttf");
                    TypefaceAdapter.setOpacity(this.titleHint, 0.54f);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
