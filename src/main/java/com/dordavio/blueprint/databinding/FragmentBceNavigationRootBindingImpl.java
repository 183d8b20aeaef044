/*
 * Concrete binding for fragment_bce_navigation_root. The static block maps three views by id,
 * mapBindings fills a 5-slot array, and the private constructor hands typed slots to the parent. A
 * long of dirty bits, read and cleared under the lock, controls executeBindings. Its only work is
 * configuring bceWebview with addAnalyticsWebHook and a user agent from
 * appVersionAppendedUserAgent when bit 0x2 is set. No fields are observed, so only invalidateAll
 * schedules that work.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavio.blueprint.R;

public class FragmentBceNavigationRootBindingImpl extends FragmentBceNavigationRootBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 4 come from ids, while slot 0 (the coordinator root) and slot 1 (the web
        // view) are found by tag.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(com.dteenergy.insight.R.id.toolbar, 3);
        sViewsWithIds.put(com.dteenergy.insight.R.id.progress, 4);
    }

    public FragmentBceNavigationRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the highest slot index, 4, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentBceNavigationRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 0, so onFieldChange has nothing to route and returns false.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[4]
            , (com.dordavio.blueprint.widgetsnew.widget.Toolbar) bindings[3]
            );
        // Only the two views found by tag have their tags reset; views found by id keep theirs.
        this.bceWebview.setTag(null);
        this.coordinatorLayout.setTag(null);
        // Records this binding on the root view before invalidateAll queues the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites all bits with 0x2, so the next executeBindings runs the web view
                // setup.
                mDirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // With no included bindings, the local flags alone decide the answer.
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
        // 16 is the variable id of typeface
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
        // Stores the adapter only; no dirty bit is set and no rebind is requested.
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
            // Copy and clear under the lock, so a bit set after the copy survives to the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: after construction the flags are 0x2, so the setup runs on the first pass. A
        // later pass with flags 0 skips it until invalidateAll is called again.
        if ((dirtyFlags & 0x2l) != 0) {
            com.dordavio.blueprint.extensions.WebViewExtensions.addAnalyticsWebHook(this.bceWebview, true);
            com.dordavio.blueprint.extensions.WebViewExtensions.setUserAgentForWebview(this.bceWebview, com.dordavio.blueprint.extensions.WebViewExtensions.appVersionAppendedUserAgent());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
    /* flag mapping
        flag 0 (0x1l): typeface
        flag 1 (0x2l): null
    flag mapping end*/
}
