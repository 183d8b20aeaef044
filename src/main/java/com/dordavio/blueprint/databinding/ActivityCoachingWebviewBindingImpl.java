/*
 * Concrete binding for the coaching web view layout that sets up the web view on each full rebind.
 * The constructor lets mapBindings fill a five-slot array, passes the slots to the superclass,
 * clears view tags and calls invalidateAll so a first executeBindings pass is scheduled. That pass
 * attaches an analytics hook to the web view and sets a user agent with the app version appended.
 * The typeface variable is stored, but no binding step reads it.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class ActivityCoachingWebviewBindingImpl extends ActivityCoachingWebviewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps views found by id to their slot in the bindings array: container 2, toolbar 3,
        // animation view 4. Slots 0 and 1 come from tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 3);
        sViewsWithIds.put(R.id.lottie, 4);
    }

    public ActivityCoachingWebviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCoachingWebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[3]
            );
        // Clears the tags the runtime used to find these views, so the views keep no leftover tag.
        this.coachingWebview.setTag(null);
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag executeBindings tests, so this one value schedules the
                // whole web view setup again.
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
        // Variable id 16 is the only one accepted. Any other id returns false, which tells the
        // caller the variable was not set.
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
        // Reads and clears the flags under the lock. An invalidateAll that arrives during the
        // setup below therefore survives for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            com.dordavio.blueprint.extensions.WebViewExtensions.addAnalyticsWebHook(coachingWebview, true);
            com.dordavio.blueprint.extensions.WebViewExtensions.setUserAgentForWebview(coachingWebview, com.dordavio.blueprint.extensions.WebViewExtensions.appVersionAppendedUserAgent());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
