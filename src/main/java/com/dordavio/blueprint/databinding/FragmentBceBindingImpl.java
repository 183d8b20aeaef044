/*
 * Concrete binding for fragment_bce. mapBindings fills a 3-slot array, the private constructor
 * passes it to the parent, and a long of dirty bits decides what executeBindings does. Its only
 * work is web view setup, run when bit 0x2 is set: it adds a hook through addAnalyticsWebHook and
 * sets the user agent from appVersionAppendedUserAgent. No fields are observed, so only
 * invalidateAll schedules that work.
 */
package com.dordavio.blueprint.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dteenergy.insight.R;

public class FragmentBceBindingImpl extends FragmentBceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes. Only the progress bar is found by id (slot 2); slots 0 and 1 are found by
        // tag.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress, 2);
    }

    public FragmentBceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentBceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field count 0 means this binding observes nothing, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[2]
            , (android.webkit.WebView) bindings[1]
            );
        // Tags on the two views found by tag are reset now that fields hold them.
        this.coordinatorLayout.setTag(null);
        this.webview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only 0x2 set, the bit that triggers the web view setup on the next pass.
                mDirtyFlags = 0x2l;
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
        // Stores the adapter only; no flag is set, so no rebind follows.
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
            // Read and clear under the lock, so a bit set after the copy is kept for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: after construction the flags are 0x2, so the hook and user agent are applied on
        // the first pass. Later passes with flags 0 skip this until invalidateAll runs again.
        if ((dirtyFlags & 0x2l) != 0) {
            com.dordavio.blueprint.extensions.WebViewExtensions.addAnalyticsWebHook(this.webview, true);
            com.dordavio.blueprint.extensions.WebViewExtensions.setUserAgentForWebview(this.webview, com.dordavio.blueprint.extensions.WebViewExtensions.appVersionAppendedUserAgent());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffl;
    /* flag mapping
        flag 0 (0x1l): typeface
        flag 1 (0x2l): null
    flag mapping end*/
}
